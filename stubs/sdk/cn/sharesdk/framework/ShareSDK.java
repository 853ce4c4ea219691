// Stand-in for ShareSDK (a sign-in and share service no registry serves): there is no service to
// reach, so a share is reported to the listener as completed.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(Context context, String name) {
        return new Platform(name);
    }
}
