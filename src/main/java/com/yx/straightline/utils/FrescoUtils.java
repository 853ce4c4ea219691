package com.yx.straightline.utils;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Fresco 相关的工具方法。
 */
public class FrescoUtils {

    /**
     * 界面销毁时释放 SimpleDraweeView 持有的图片：断开并移除它的 controller，
     * 图片引用随之释放，内存由 Fresco 的缓存回收。
     */
    public static void release(SimpleDraweeView view) {
        if (view == null) {
            return;
        }
        DraweeController controller = view.getController();
        if (controller != null) {
            controller.onDetach();
        }
        view.setController(null);
    }
}
