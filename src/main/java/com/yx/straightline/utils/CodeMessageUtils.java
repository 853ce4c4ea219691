package com.yx.straightline.utils;

/**
 * 二维码的内容：用户为用户 id，群为 "g" 加群 id（与扫码后的解析一致）
 */
public class CodeMessageUtils {

    public static String generateCodeMessage(String userId) {
        return userId;
    }

    public static String createCodeMessage(String groupId) {
        return "g" + groupId;
    }
}
