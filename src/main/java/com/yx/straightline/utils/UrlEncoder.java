package com.yx.straightline.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** URL 参数按 UTF-8 编码（null 为空串） */
public class UrlEncoder {

    public static String encode(String s) {
        try {
            return s == null ? "" : URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
