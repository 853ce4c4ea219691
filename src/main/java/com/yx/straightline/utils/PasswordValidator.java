package com.yx.straightline.utils;

import java.util.regex.Pattern;

/**
 * 密码规则：6-20 位，只能由英文字母和数字组成。
 */
public class PasswordValidator {

    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,20}$");

    public static boolean isValid(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }
}
