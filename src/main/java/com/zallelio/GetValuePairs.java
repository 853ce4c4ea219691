package com.zallelio;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 把请求参数转换成表单的键值对
 */
public class GetValuePairs {

    public static List<NameValuePair> getNameValuePair(Map<String, String> hashMap) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        if (hashMap != null) {
            for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
        }
        return pairs;
    }
}
