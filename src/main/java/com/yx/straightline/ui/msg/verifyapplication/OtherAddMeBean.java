package com.yx.straightline.ui.msg.verifyapplication;

/**
 * add_friend_info 的一行（OtherAddMeDataManager）：申请人、被申请人、昵称、头像、附言、时间、状态
 */
public class OtherAddMeBean {
    private String userIdA;
    private String userIdB;
    private String nickName;
    private String headImage;
    private String msg;
    private String time;
    private String state;

    public String getUserIdA() {
        return userIdA;
    }

    public String getUserIdB() {
        return userIdB;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getMsg() {
        return msg;
    }

    public String getTime() {
        return time;
    }

    public String getState() {
        return state;
    }
}
