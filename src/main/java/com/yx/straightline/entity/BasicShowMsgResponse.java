package com.yx.straightline.entity;

/**
 * 交给界面的处理结果：在 BaseHttpResponse 之外带一个附加值（验证码、用户 id、头像信息等）。
 */
public class BasicShowMsgResponse extends BaseHttpResponse {

    private Object extra;

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }
}
