// Stand-in for the Tencent X5 (TBS) web view SDK, which no registry serves. There is no X5 core to
// download: the system web view is used, so initialisation reports at once that it is ready.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    public enum WebviewInitType { FIRSTUSE_AND_PRELOAD }

    public interface PreInitCallback {
        void onCoreInitFinished();
        void onViewInitFinished(boolean x5Core);
    }

    public static void setTbsListener(TbsListener listener) {
    }

    public static void allowThirdPartyAppDownload(boolean allow) {
    }

    public static void initX5Environment(Context context, WebviewInitType type, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
