package com.torvelix;

/**
 * 交易详情的一项：馆名与金额
 */
public class DetailItem {
    private String key;
    private String value;

    public String getKey() { return key; }

    public void setKey(String key) { this.key = key; }

    public String getValue() { return value; }

    public void setValue(String value) { this.value = value; }
}
