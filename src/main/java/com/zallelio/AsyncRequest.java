/*
 * AsyncTask that posts a map as a UTF-8 form to CircleBaseUrl.BASE_URL plus a relative path and
 * reports the outcome through an AsyncInterface. The callbacks are invoked inside doInBackground,
 * so they run on a background thread, not the UI thread. The HTTP client's connection manager is
 * shut down on each handled path.
 */
package com.zallelio;

import android.content.Context;
import android.os.AsyncTask;

import com.rennotro.CircleBaseUrl;
import com.evvovio.EvvoVio;

import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class AsyncRequest extends AsyncTask<Object, Void, Object> {
    private Context context;
    private String url;
    private Map<String, String> hashMap;
    private int timeout;
    private AsyncInterface asyncInterface;
    private String tag;

    AsyncRequest(Context context, String url, Map<String, String> hashMap, int timeout, AsyncInterface asyncInterface, String tag) {
        this.context = context;
        this.url = url;
        this.hashMap = hashMap;
        this.timeout = timeout;
        this.asyncInterface = asyncInterface;
        this.tag = tag;
    }

    @Override
    protected Object doInBackground(Object... params) {
        HttpClient httpClient = new DefaultHttpClient();

        try {

            HttpPost httpPost = new HttpPost(CircleBaseUrl.BASE_URL + url);

            httpPost.setEntity(new UrlEncodedFormEntity(GetValuePairs.getNameValuePair(hashMap), HTTP.UTF_8));
            // Sets only the connection timeout, in milliseconds for this parameter; no read
            // timeout is set here.
            httpClient.getParams().setParameter("http.connection.timeout", timeout);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            // Any status other than exactly 200 is reported as failure without reading the body.
            if (httpResponse.getStatusLine().getStatusCode() != 200) {
                asyncInterface.onFail();
            } else {
                String info = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
                // onSuccess runs inside the try, so an exception it throws is caught below and
                // also produces an onFail call.
                asyncInterface.onSuccess(info);
            }
            httpClient.getConnectionManager().shutdown();
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            EvvoVio.circleLog(tag, "超时连接");
            httpClient.getConnectionManager().shutdown();
            asyncInterface.onTimeOut();
        } catch (Exception e) {
            e.printStackTrace();
            httpClient.getConnectionManager().shutdown();
            asyncInterface.onFail();
        } catch (UnknownError e) {
            e.printStackTrace();
            httpClient.getConnectionManager().shutdown();
            asyncInterface.onFail();
        }
        return null;
    }
}
