/*
 * Compound view that inflates a SeekBar with a label and maps the bar's progress linearly onto the
 * float range from startPro to endPro, with progress 100 standing for endPro. Dragging writes the
 * mapped value to the label: to one decimal when type is 0, or rounded to a whole when type is 1.
 * The setters work the other way and place the thumb from a value. setStartPro and setEndPro must
 * be called before any setter or drag, because the mapping unboxes both bounds.
 */
package com.yx.straightline.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.yx.straightline.R;

import java.math.BigDecimal;

/**
 * 自定义SeekBar
 * type 0代表浮点数  1 代表 整数
 */
public class mySeekbar extends RelativeLayout {

    private SeekBar seekBar;
    private TextView tv_show_msg;
    private Context mContext;
    private Float startPro;
    private Float endPro;
    private Float currentPro;
    /**
     * Set only by setiCurrentPro; dragging changes neither this field nor currentPro.
     */
    private int iCurrentPro;
    private View view;
    private int type = 0;

    public int getiCurrentPro() {
        return iCurrentPro;
    }

    public void setiCurrentPro(int currentPro) {
        iCurrentPro = currentPro;
        tv_show_msg.setText(""+currentPro);
        // Range 10 to 30 with value 15 gives (15 − 10) / 20 = 0.25, which scales to progress 25;
        // the int cast truncates any fraction.
        float pr = ((float)currentPro - startPro)/(endPro-startPro);
        pr = pr*100;
        seekBar.setProgress((int)pr);
    }

    /**
     * This constructor skips initView, so seekBar and tv_show_msg stay null until initView is
     * called.
     */
    public mySeekbar(Context context) {
        super(context);
        this.mContext = context;
    }

    public mySeekbar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mContext = context;
        initView();
    }

    public void initView() {
        LayoutInflater factory = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        factory.inflate(R.layout.layout_myseekbar, this);

        seekBar = (SeekBar) findViewById(R.id.seekBar_warm);
        tv_show_msg = (TextView) findViewById(R.id.tv_show_progress);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    // Progress 40 on range 10 to 30 gives 0.4 × 20 + 10 = 18. The BigDecimal keeps
                    // the float's exact binary value until it is rounded below.
                    BigDecimal cur = new BigDecimal((progress/100.0f)* (getEndPro() - getStartPro())+getStartPro());
                    // 四舍五入
                    cur = cur.setScale(1,BigDecimal.ROUND_HALF_UP);
                    // Rounded again to a whole, so 15.7 shows as 16 in integer mode.
                    int i = cur.setScale(0,BigDecimal.ROUND_HALF_UP).intValue();
                    // Any other type leaves the label unchanged.
                    if(type == 0) {
                        tv_show_msg.setText(cur.toString());
                    }
                    else if(type == 1){
                        tv_show_msg.setText(""+i);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Log.i("mySekbar",String.valueOf(startPro)+"----"+String.valueOf(endPro));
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

    public String getIText(){
        // Parses the label as an int, so it only works while the label holds a whole number, as in
        // type 1 or after setiCurrentPro.
        int i = Integer.parseInt(tv_show_msg.getText().toString());
        return String.valueOf(i);
    }

    public Float getCurrentPro() {
        return currentPro;
    }

    public void setCurrentPro(Float currentPro) {
        this.currentPro = currentPro;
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
