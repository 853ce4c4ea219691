/*
 * An ImageView that draws its current bitmap rotated about the view's centre by the angle x. A
 * background thread started in the constructor waits 500 ms. Then, while start() is in effect, it
 * adds 10 degrees every 30 ms and requests a redraw, so one turn takes 36 steps, about 1.1
 * seconds. The loop runs until BlueToothConnectActivity.isDsetory becomes true, and stop() only
 * pauses the turning.
 */
package com.yx.straightline.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.DrawableContainer;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.yx.straightline.ui.medical.BlueToothConnectActivity;

public class RotateImageView extends ImageView implements Runnable
{
    private Matrix panRotate = new Matrix();//矩阵
    private Bitmap panpic;//圆盘图片
    int x;//角度
    private boolean ifRotate = false;//是否旋转
    private Thread th = new Thread(this);//线程
    public RotateImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        th.start();//线程开启
    }

    protected void onDraw(Canvas canvas)//重画
    {
        // The drawable must be a DrawableContainer whose current child is a BitmapDrawable, such
        // as a selector or level list of bitmaps; any other drawable makes these casts throw.
        DrawableContainer bb = (DrawableContainer) getDrawable();
        panpic = ((BitmapDrawable) bb.getCurrent()).getBitmap();//获取图片
        panRotate.setRotate(x, getMeasuredWidth() / 2, getMeasuredHeight() / 2);//设置旋转矩阵的角度
        canvas.drawBitmap(panpic, panRotate, null);//画旋转后的图片
    }

    public void run()
    {
        try {
            Thread.sleep(500);
            while(!BlueToothConnectActivity.isDsetory){//蓝牙界面销毁之前一直运行
                if (ifRotate)
                {
                    x+=10;
                    postInvalidate();//更新图的状态
                    Thread.sleep(30);//停顿30毫秒
                }
            }
            Log.i("bluetooth"," isDsetory is true");
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void start()//开始旋转
    {
        ifRotate = true;
    }

    public void stop()//停止旋转
    {
        ifRotate = false;
    }
}
