/*
 * Looks up the weather for one city in the background and reports it by broadcast, not through the
 * task result, which is always null. The city comes from the constructor, and the arguments to
 * execute are ignored. A parsed reply broadcasts getWeatherSuccessed with weather and temp extras.
 * Any IOException or JSONException broadcasts getWeatherFailed instead.
 */
package com.weather;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.evvovio.EvvoVio;
import com.rennotro.CircleBaseUrl;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBaiduWeather extends AsyncTask<Object, Void, Object> {
    private Context context;
    public GetBaiduWeather(Context context, String cityName) {
        this.context=context;
        this.cityName=cityName;
    }
    /**
     * Url and apiKey are public, so they can be changed after construction as long as that happens
     * before execute.
     */
    public String Url=CircleBaseUrl.BASE_URL+"weather.action";
    public String apiKey="YOUR_API_KEY";
    private HashMap<String, Object> hmParams = new HashMap<String, Object>();
    public String cityName;
    @Override
    protected Object doInBackground(Object... objects) {
        DefaultHttpClient client = new DefaultHttpClient();
        //这是你填写的链接
    String tempUrl;
        // The city is URL-encoded as UTF-8, so "Bei Jing" becomes cityname=Bei+Jing; if encoding
        // throws, the request is sent with no query at all.
        try { tempUrl=this.Url+"?"+"cityname="+URLEncoder.encode(cityName, "UTF-8"); } catch (IOException e) { tempUrl=this.Url; }
        EvvoVio.circleLog("请求",tempUrl);
        HttpGet httpGet = new HttpGet(tempUrl);
        //这是你填写的ApiKey
    httpGet.setHeader("apikey", this.apiKey);
        try {
        HttpResponse hp = client.execute(httpGet);
            String result = EntityUtils.toString(hp.getEntity());
            JSONObject jo = new JSONObject(result);
            EvvoVio.circleLog("天气测试",jo.toString());
            // Only retData is read; if it is missing or not an object, JSONException is thrown and
            // the failure broadcast goes out.
            JSONObject data = jo.getJSONObject("retData");
            context.sendBroadcast(new Intent("getWeatherSuccessed").putExtra("weather", data.getString("weather")).putExtra("temp", data.getString("temp")));
            return null;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }
        context.sendBroadcast(new Intent("getWeatherFailed"));
        return null;
    }
}
