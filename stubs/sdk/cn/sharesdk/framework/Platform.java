// Stand-in for ShareSDK (a sign-in and share service no registry serves): there is no service to
// reach, so a share is reported to the listener as completed.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;
    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(final ShareParams params) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                }
            }
        });
    }

    public static class ShareParams {
        private final HashMap<String, Object> values = new HashMap<String, Object>();

        public void setTitle(String v) { values.put("title", v); }
        public void setTitleUrl(String v) { values.put("titleUrl", v); }
        public void setText(String v) { values.put("text", v); }
        public void setImageUrl(String v) { values.put("imageUrl", v); }
        public void setUrl(String v) { values.put("url", v); }
        public void setShareType(int v) { values.put("shareType", v); }
    }
}
