/*
 * Shows a dialog with three age-range buttons. The button highlighted on open follows
 * GlobalParams.selectAgeRange. A click stores 0, 1 or 2 as the choice, closes the dialog and
 * passes the choice to the SaveAgeStateListener given to the three-argument constructor.
 */
package com.yx.straightline.ui.me.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.pelnorel.GlobalParams;
import com.yx.straightline.R;

public class AgeChooseDialog extends Dialog {
    
    /**
     * Callback that receives the chosen index: 0 for the first button, 1 for the second, 2 for the
     * third.
     */
    public interface SaveAgeStateListener {
        void saveAgeState(int whichAgeChoose);
    }

    private ImageButton age1ImageButton, age2ImageButton, age3ImageButton;
    /**
     * Starts at 1, but each button click overwrites it before the listener reads it, so the
     * listener never sees this default.
     */
    private int whichAgeChoose = 1;
    private SaveAgeStateListener saveAgeStateListener;
    
    public int getWhichAgeChoose() {
        return whichAgeChoose;
    }

    public void setWhichAgeChoose(int whichAgeChoose) {
        this.whichAgeChoose = whichAgeChoose;
    }
    
    public AgeChooseDialog(Context context, int theme) {
        super(context, theme);
    }
    
    /**
     * This is the only constructor that sets the listener, and onClick calls that listener on
     * every age button.
     */
    public AgeChooseDialog(Context context, int theme, SaveAgeStateListener saveAgeStateListener) {
        super(context, theme);
        this.saveAgeStateListener = saveAgeStateListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView adds content, because
        // Android rejects window features requested after that point.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.age_choose_dialog);
        
        age1ImageButton = (ImageButton) findViewById(R.id.age1ImageButton);
        age2ImageButton = (ImageButton) findViewById(R.id.age2ImageButton);
        age3ImageButton = (ImageButton) findViewById(R.id.age3ImageButton);
        
        age1ImageButton.setOnClickListener(new ImageButtonListener());
        age2ImageButton.setOnClickListener(new ImageButtonListener());
        age3ImageButton.setOnClickListener(new ImageButtonListener());
        
        // Comparing the constant against the value also handles a null selectAgeRange. "0"
        // highlights the first button and "1" the second. Any other value, including null or "2",
        // falls to the else branch and highlights the third.
        if("0".equals(GlobalParams.selectAgeRange)) {
            age1ImageButton.setBackgroundResource(R.drawable.age1_pressed);
            age2ImageButton.setBackgroundResource(R.drawable.age2_btn);
            age3ImageButton.setBackgroundResource(R.drawable.age3_btn);
        }else if("1".equals(GlobalParams.selectAgeRange)) {
            age2ImageButton.setBackgroundResource(R.drawable.age2_pressed);
            age1ImageButton.setBackgroundResource(R.drawable.age1_btn);
            age3ImageButton.setBackgroundResource(R.drawable.age3_btn);
        }else {
            age1ImageButton.setBackgroundResource(R.drawable.age1_btn);
            age2ImageButton.setBackgroundResource(R.drawable.age2_btn);
            age3ImageButton.setBackgroundResource(R.drawable.age3_pressed);
        }
    }
    
    private class ImageButtonListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            // Each case follows the same order: store the index, dismiss, then notify. The
            // listener therefore runs after the dialog has closed and reads the value just stored.
            case R.id.age1ImageButton:
                setWhichAgeChoose(0);
                dismiss();
                saveAgeStateListener.saveAgeState(getWhichAgeChoose());
                break;
            case R.id.age2ImageButton:
                setWhichAgeChoose(1);
                dismiss();
                saveAgeStateListener.saveAgeState(getWhichAgeChoose());
                break;
            case R.id.age3ImageButton:
                setWhichAgeChoose(2);
                dismiss();
                saveAgeStateListener.saveAgeState(getWhichAgeChoose());
                break;
            default:
                break;
            }
        }
        
    }
    
    /**
     * Returns the same value as getWhichAgeChoose, which is the last index set by a click or by
     * setWhichAgeChoose.
     */
    public int whichAgeChoose() {
        return getWhichAgeChoose();
    }

}
