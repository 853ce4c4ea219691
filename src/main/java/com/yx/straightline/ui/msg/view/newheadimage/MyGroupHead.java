/*
 * Avatar view that picks its image source from a type code. Type "0" takes a URL from
 * HeadImageCache2 and loads it at 200×200. Type "1" takes a URL from HeadImageCache and loads it
 * without a size. Type "2" shows the given drawable resource. Any other type, or a null userId or
 * type, shows new_default.
 */
package com.yx.straightline.ui.msg.view.newheadimage;

import android.content.Context;
import android.util.AttributeSet;

import com.image.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yx.straightline.R;

public class MyGroupHead extends SimpleDraweeView {

    private Context context;
    /**
     * Holds the same reference as this. It is passed to the loader as the target view.
     */
    private MyGroupHead self;

    public MyGroupHead(Context context) {
        super(context);
        this.context = context;
        self = this;
    }

    public MyGroupHead(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        self = this;
    }

    public MyGroupHead(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        self = this;

    }

    /**
     *
     * @param userId
     * @param type  "0"、"1"、"2" 对应不同的头像来源，其他情况显示默认头像
     * @param localId 当type为"2"时采用的本地id
     */
    public void setHead(final String userId ,final String type,int localId){
        if (userId==null||type==null){
            ImageLoader.getInstance().loadDrawable(self,R.drawable.new_default);
        }else if("0".equals(type)){
            String url = HeadImageCache2.getInstance().getHeadUrl(context,userId);
            // This branch checks only for null, so an empty URL from HeadImageCache2 still goes to
            // the loader. Type "1" instead falls back to the default image on an empty URL.
            if (url!=null){
                ImageLoader.getInstance().loadUrlWithSize(context,self,url,200,200);
            }else{
                ImageLoader.getInstance().loadDrawable(self,R.drawable.new_default);
            }

        }else if("1".equals(type)){
            String url = HeadImageCache.getInstance().getHeadUrl(userId);
            if (url!=null&&url.length()>0){
                ImageLoader.getInstance().loadUrl(context,self,url);
            }else{
                ImageLoader.getInstance().loadDrawable(self,R.drawable.new_default);
            }

        }else if ("2".equals(type)){
            // For type "2", userId is not used beyond the null check; localId is passed to the
            // loader as a drawable resource id.
            ImageLoader.getInstance().loadDrawable(self,localId);
        }else{
            ImageLoader.getInstance().loadDrawable(self,R.drawable.new_default);
        }
    }


}
