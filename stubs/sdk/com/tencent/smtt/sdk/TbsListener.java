// Stand-in for the Tencent X5 (TBS) web view SDK, which no registry serves: the core download listener.
package com.tencent.smtt.sdk;

public interface TbsListener {
    void onDownloadFinish(int code);
    void onInstallFinish(int code);
    void onDownloadProgress(int progress);
}
