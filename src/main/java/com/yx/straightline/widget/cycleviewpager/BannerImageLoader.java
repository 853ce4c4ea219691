package com.yx.straightline.widget.cycleviewpager;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 轮播图的图片控件：Fresco 按地址加载（并缓存）图片
 */
public class BannerImageLoader {

    public static ImageView getImageView(Context context, String url) {
        SimpleDraweeView imageView = new SimpleDraweeView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (url != null && url.length() > 0) {
            imageView.setImageURI(Uri.parse(url));
        }
        return imageView;
    }

    public static ImageView createImageView(Context context, String url) {
        return getImageView(context, url);
    }
}
