/*
 * Lazily created singleton that also lazily creates one MessageBitmapCache to share.
 * loadMessageImage builds a new ImageLoader on the application's request queue for each call and
 * hands it the Volley listener produced by a MyImageLoaderListener.
 */
package com.telrobex;

import android.content.Context;

import com.android.volley.toolbox.ImageLoader;
import com.yx.straightline.ui.main.MainApplication;

public class MessageImageUtils {
    private static MessageImageUtils messageImageUtils = null;
    private MessageBitmapCache messageBitmapCache;
    private Context context;

    private MessageImageUtils() {

    }

    /**
     * Created on the first call. Later calls return the same instance.
     */
    public static MessageImageUtils getInstance() {
        if(messageImageUtils==null)
            messageImageUtils = new MessageImageUtils();
        return messageImageUtils;
    }

    /**
     * Created on the first call and then reused, so callers that pass this into loadMessageImage
     * share one cache.
     */
    public MessageBitmapCache getMessageBitmapCache() {
        if (messageBitmapCache == null) {
            messageBitmapCache = new MessageBitmapCache();
            return messageBitmapCache;
        } else {
            return messageBitmapCache;
        }
    }

    /**
     * Uses the cache argument, not the field, so sharing depends on what the caller passes in.
     */
    public void loadMessageImage(String url, MessageBitmapCache messageBitmapCache, MyImageLoaderListener myImageLoaderListener) {
        ImageLoader image = new ImageLoader(MainApplication.getHttpQueues(), messageBitmapCache);
        ImageLoader.ImageListener listener = myImageLoaderListener.getImageListener();
        image.get(url, listener);
    }
}
