/*
 * Contract for views that take a text message and player to display it.
 */
package com.yx.straightline.ui.msg.model.TextModel;

import android.media.MediaPlayer;

public interface TextModelInterFace {

    public void initTextData(String groupId,MediaPlayer mediaPlayer,String userId,String date,String text,String sex);

}
