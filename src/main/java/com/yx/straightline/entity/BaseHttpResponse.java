package com.yx.straightline.entity;

/**
 * HandleHttper 的请求结果：error 为状态码（100 成功，-101 失败），message 为服务器返回的 JSON 文本。
 */
public class BaseHttpResponse {

    private int error;
    private String message;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
