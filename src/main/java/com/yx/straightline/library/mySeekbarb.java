/*
 * Compound view that inflates layout_myseekbarb, a SeekBar with a label, and maps progress 0 to
 * 100 linearly onto the float range from startPro to endPro. Dragging writes the mapped value to
 * the label: to one decimal when type is 0, or rounded to a whole when type is 1. setCurrentPro
 * and setiCurrentPro move the thumb from a value. Both bounds must be set before either setter or
 * a drag, since the mapping unboxes them. A failure during a drag is only printed.
 */
package com.yx.straightline.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.yx.straightline.R;

import java.math.BigDecimal;

public class mySeekbarb extends RelativeLayout {

    private SeekBar seekBar;
    private TextView tv_show_msg;
    private Context mContext;
    private Float startPro;
    private Float endPro;
    private Float currentPro;
    private int iCurrentPro;
    private View view;
    private int type = 0;

    public int getiCurrentPro() {
        return iCurrentPro;
    }

    /**
     * Stores the int, labels it and places the thumb; range 0 to 50 with value 20 gives 20 / 50 ×
     * 100 = progress 40.
     */
    public void setiCurrentPro(int currentPro) {
        iCurrentPro = currentPro;
        tv_show_msg.setText(""+currentPro);
        float pr = ((float)currentPro - startPro)/(endPro-startPro);
        pr = pr*100;
        seekBar.setProgress((int)pr);
    }

    /**
     * Without initView this view has no bar or label, so the setters and getText would fail.
     */
    public mySeekbarb(Context context) {
        super(context);
        this.mContext = context;
    }

    public mySeekbarb(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mContext = context;
        initView();
    }

    public void initView() {
        LayoutInflater factory = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        factory.inflate(R.layout.layout_myseekbarb, this);

        seekBar = (SeekBar) findViewById(R.id.seekBar_warm);
        tv_show_msg = (TextView) findViewById(R.id.tv_show_progress);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    // The float result is wrapped with its exact binary value, which the next step
                    // rounds to one decimal.
                    BigDecimal cur = new BigDecimal((progress/100.0f)* (getEndPro() - getStartPro())+getStartPro());
                    // 四舍五入
                    cur = cur.setScale(1,BigDecimal.ROUND_HALF_UP);
                    // Rounds the one-decimal value to a whole, so 20.9 displays as 21 when type is 1.
                    int i = cur.setScale(0,BigDecimal.ROUND_HALF_UP).intValue();
                    if(type == 0)
                        tv_show_msg.setText(cur.toString());
                    else if(type == 1)
                        tv_show_msg.setText(""+i);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
    public Float getStartPro() {
        return startPro;
    }

    public void setStartPro(Float startPro) {
        this.startPro = startPro;
    }

    public Float getEndPro() {
        return endPro;
    }

    public void setEndPro(Float endPro) {
        this.endPro = endPro;
    }


    public String getText() {
        return tv_show_msg.getText().toString();
    }

    /**
     * Throws NumberFormatException when the label has a decimal point, as after a type-0 drag or
     * setCurrentPro.
     */
    public String getIText(){
        int i = Integer.parseInt(tv_show_msg.getText().toString());
        return String.valueOf(i);
    }

    public Float getCurrentPro() {
        return currentPro;
    }

    public void setCurrentPro(Float currentPro) {
        this.currentPro = currentPro;
        // The label shows Float.toString, for example 15.0, not the rounded drag format.
        tv_show_msg.setText(currentPro.toString());

        this.currentPro = currentPro;
        float pr = (currentPro-startPro)/(endPro-startPro);
        pr = pr*100;
        seekBar.setProgress((int)pr);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
