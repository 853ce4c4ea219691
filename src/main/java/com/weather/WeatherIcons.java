package com.weather;

import com.yx.straightline.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 天气文字到首页天气图标的对应
 */
public class WeatherIcons {

    public static Map<String, Integer> getIconMap() {
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("晴", R.drawable.weather_sunny);
        map.put("多云", R.drawable.weather_cloudy);
        map.put("阴", R.drawable.weather_overcast);
        map.put("阵雨", R.drawable.weather_rain);
        map.put("雷阵雨", R.drawable.weather_rain);
        map.put("小雨", R.drawable.weather_rain);
        map.put("中雨", R.drawable.weather_rain);
        map.put("大雨", R.drawable.weather_rain);
        map.put("雨夹雪", R.drawable.weather_snow);
        map.put("小雪", R.drawable.weather_snow);
        map.put("中雪", R.drawable.weather_snow);
        map.put("大雪", R.drawable.weather_snow);
        map.put("雾", R.drawable.weather_fog);
        map.put("霾", R.drawable.weather_fog);
        return map;
    }
}
