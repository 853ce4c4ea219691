/*
 * Fetches the main page list by posting the base parameter map to a relative action through the
 * inherited Volley helper, then handles the reply in the onSuccess or onFail callback. A
 * successful reply with message "1" is parsed into SourceItem objects, which replace the main page
 * list stored by DBManager, and an "insertMainPageService" broadcast is sent. An empty reply is
 * reported as code "-1". Callers construct the object, which builds the parameters, and then call
 * request().
 */
package com.cyvatix;

import android.content.Context;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.rennotro.CircleBaseMap;
import com.rennotro.RennoTro;
import com.rennotro.ResultProcessCode;
import com.evvovio.EvvoVio;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.main.SourceItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CGetMainPageList extends RennoTro {
    private String url = "mainPageList.action";
    private String message;
    private List<SourceItem> pageList;
    private Map<String,String> params;
    private Context context;
    private static final String TAG = "CGetMainPageList";

    public CGetMainPageList(Context context){
        this.context=context;
        initParams();
    }
    /**
     * The post goes out only while url is non-empty, with the map built in the constructor.
     */
    public  void request(){
        if(!"".equals(url)){
            executeVolleyPost(context,url,TAG,getParams());
        }
    }
    private Map<String, String> getParams() {
        return params;
    }
    @Override
    public void onFail(VolleyError volleyError) {
        EvvoVio.circleLog(TAG, "" + volleyError);
    }
    @Override
    public void onSuccess(String content) {
        if (content != null && content.length() > 0) {
            EvvoVio.circleLog(TAG,content);
            pageList=new ArrayList<>();
            try {
                //首先清空数据
                DBManager.clearMainPageList();
                // The stored list is already cleared at this point, so a malformed reply or a
                // message other than "1" leaves the table empty.
                JSONObject jsonObject = new JSONObject(content);
                message=jsonObject.getString("message");
                if(message.equals("1")){
                    JSONArray jsonArray=jsonObject.getJSONArray("mainPageList");
                    for (int i = 0; i <jsonArray.length() ; i++) {
                        JSONObject jsonObject1=jsonArray.getJSONObject(i);
                        SourceItem sourceItem=new SourceItem();
                        sourceItem.setImgUrl(jsonObject1.getString("ImgUrl"));
                        // Index arrives as text; a non-numeric value makes parseInt throw, which
                        // the catch below takes, skipping the remaining items, the insert and the
                        // broadcast.
                        sourceItem.setIndex(Integer.parseInt(jsonObject1.getString("Index")));
                        sourceItem.setDesc(jsonObject1.getString("Desc"));
                        sourceItem.setLink(jsonObject1.getString("Link"));
                        pageList.add(sourceItem);
                        EvvoVio.circleLog(TAG,sourceItem.toString());
                    }
                    if(pageList.size()>0)
                        //只有当数据集合不为空的时候，才插入数据
                        DBManager.insertMainPageList(pageList);
                    // Sent whenever message is "1", even when the array was empty and nothing was
                    // inserted.
                    context.sendBroadcast(new Intent("insertMainPageService"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A null or zero-length reply is reported as code "-1" and logged through
            // logErrorCode.
            message = "-1";
            ResultProcessCode.resultCode(TAG, message);
            logErrorCode();
        }

    }
    private void initParams() {
        params = CircleBaseMap.getMap();
    }

    /**
     * 打印错误码
     */
    private void logErrorCode() {
        EvvoVio.circleLog(TAG, "返回的错误码:" + message);
    }
}
