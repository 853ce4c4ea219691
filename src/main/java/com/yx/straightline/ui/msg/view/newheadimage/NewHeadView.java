/*
 * Avatar view that loads images through ImageLoader, from HeadImageCache URLs, given URLs or
 * drawable resources, falling back to new_default. While attached to a window it listens for
 * "HeadImageBroadCast" broadcasts. When a broadcast's userId equals the view's tag, it reloads
 * from the broadcast url at the size saved by the last sized load. Callers must set the tag to the
 * userId to get these live updates. Most load methods do nothing when userId is null, leaving the
 * previous image in place.
 */
package com.yx.straightline.ui.msg.view.newheadimage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;

import com.evvovio.EvvoVio;
import com.image.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yx.straightline.R;

public class NewHeadView extends SimpleDraweeView {
    private Context context;
    private HeadImageReceiver receiver; // 提示的注册广播
    /**
     * This 50×50 default is what a broadcast reload uses if no sized load has run yet.
     */
    private int imageWidth = 50;
    private int imageHeight = 50;

    public NewHeadView(Context context) {
        super(context);
        this.context = context;
    }

    public NewHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public NewHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * 加载图片，记录指定的宽度和高度，收到头像更新广播时按此尺寸重新加载
     */
    public void loadImageWithSize(String userId, int width, int height) {
        if (userId != null) {
            // The size is only saved here; the load below has no size. The size takes effect only
            // when a broadcast triggers a reload.
            imageWidth = width;
            imageHeight = height;
            String url = HeadImageCache.getInstance().getHeadUrl(userId);
            if (url != null && url.length() > 0) {
                ImageLoader.getInstance().loadUrl(context, this, url);
            } else {
                ImageLoader.getInstance().loadDrawable(this, R.drawable.new_default);
            }
        }
    }

    /**
     * 根据userId加载头像，没有地址时显示默认的图片
     */
    public void setImage(String userId) {
        if (userId != null) {
            String url = HeadImageCache.getInstance().getHeadUrl(userId);
            if (url != null && url.length() > 0) {
                ImageLoader.getInstance().loadUrl(context, this, url);
            } else {
                ImageLoader.getInstance().loadDrawable(this, R.drawable.new_default);
            }
        }
    }

    /**
     * The parameters shadow the fields, so the sizes used here are not saved for broadcast
     * reloads.
     */
    public void showDefaultImage(int imageWidth,int imageHeight){
        ImageLoader.getInstance().loadDrawableWithSize(this,R.drawable.new_default,imageWidth,imageHeight);
    }

    /**
     * 按给定地址和尺寸加载图片
     */
    public void loadLocalImage(String userId, String url, int width, int height) {
        if (userId != null) {
            imageWidth = width;
            imageHeight = height;
            if (url != null && url.length() > 0) {
                EvvoVio.circleLog("NewHeadView", "\u672c\u5730\u6709\u56fe\u7247 = " + url);
                ImageLoader.getInstance().loadUrlWithSize(context,this,url,width,height);
            } else {
                ImageLoader.getInstance().loadDrawableWithSize(this,R.drawable.new_default,width,height);
            }
        }
    }

    public void loadImageUrl(String userId, String url) {
        if (userId != null) {
            if (url != null && url.length() > 0) {
                ImageLoader.getInstance().loadUrl(context,this,url);
            } else {
                ImageLoader.getInstance().loadDrawable(this, R.drawable.new_default);
            }
        }
    }

    /**
     * 加载drawable的背景图片
     */
    public void loadDrawableImage(String userId, int drawableId, int width, int height) {
        if (userId != null) {
            // The size is saved even though a resource is shown, so a later matching broadcast
            // replaces the resource with the URL at this size.
            imageWidth = width;
            imageHeight = height;
            ImageLoader.getInstance().loadDrawableWithSize(this,drawableId,width,height);
        }
    }

    public void showResourceImage(String userId,int resourceId) {
        if (userId != null) {
            ImageLoader.getInstance().loadDrawable(this,resourceId);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach means the receiver is live only while
        // the view is on screen. Registration failures are printed and ignored.
        try {
            registerImageReceiver(); // 注册广播
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            unregisterImageReceiver(); // 注销广播
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册关于头像更新的广播
     */
    private void registerImageReceiver() {
        if (context != null) {
            // Each attach creates a new receiver and replaces the field, so detach always
            // unregisters the one most recently registered.
            receiver = new HeadImageReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("HeadImageBroadCast");
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * 注销关于头像更新的广播
     */
    private void unregisterImageReceiver() {
        if (context != null && receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    class HeadImageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            EvvoVio.circleLog("NewHeadView", "\u63d0\u793a\u72b6\u6001\u53d1\u751f\u53d8\u5316\u4e86");
            String getUserId = intent.getStringExtra("userId");
            String url = intent.getStringExtra("url");
            EvvoVio.circleLog("NewHeadView", "getUserId = " + getUserId);
            EvvoVio.circleLog("NewHeadView", "url = " + url);
            // equals against getTag() matches only when the tag is a String equal to the broadcast
            // userId. The url extra goes to the loader unchecked.
            if (getUserId != null && getUserId.equals(getTag())) {
                ImageLoader.getInstance().loadUrlWithSize(context,NewHeadView.this,url,imageWidth,imageHeight);
            }
        }
    }


}
