/*
 * Groups two callback interfaces that report start, success and failure, one for sending and one
 * for loading an image into an ImageView.
 */
package com.yx.straightline.widget;

import android.widget.ImageView;

public class InterFace {
    public interface ITFSendState {
        void onStartSend();
        void onSendSuccess();
        void onSendFail();
    }

    public interface ITFLoadImageState {

        void onGetStart(ImageView iv);
        void onGetSuccess(ImageView iv,String filePath);
        void onGetFail(ImageView iv);
    }

}
