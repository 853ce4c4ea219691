// Stand-in for ShareSDK (a sign-in and share service no registry serves): there is no service to
// reach, so a share is reported to the listener as completed.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> result);
    void onError(Platform platform, int action, Throwable throwable);
    void onCancel(Platform platform, int action);
}
