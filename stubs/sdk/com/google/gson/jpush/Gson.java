/*
 * Stand-in for the Gson shaded inside the JPush SDK (com.google.gson.jpush); hands on to the real com.google.gson.Gson: only the members the first commit's cn/jpush parts call.
 */
package com.google.gson.jpush;

public final class Gson {
    private final com.google.gson.Gson gson;

    Gson(com.google.gson.Gson gson) {
        this.gson = gson;
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public String toJson(Object src) {
        return gson.toJson(src);
    }
}

