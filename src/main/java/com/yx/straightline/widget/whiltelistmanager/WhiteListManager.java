package com.yx.straightline.widget.whiltelistmanager;

/**
 * 网页能否打开：地址含有白名单（CGetWhiteList 拉取后存于 whileListTable）中的某个地址
 */
public class WhiteListManager {
    private static WhiteListManager instance;

    public static synchronized WhiteListManager getInstance() {
        if (instance == null) {
            instance = new WhiteListManager();
        }
        return instance;
    }

    public boolean isInWhiteList(String url) {
        return url != null && "1".equals(WhiteListDBManager.isInWhiteList(url));
    }

    public boolean isAllowed(String url) {
        return isInWhiteList(url);
    }

    public boolean isWhiteList(String url) {
        return isInWhiteList(url);
    }
}
