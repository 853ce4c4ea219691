/*
 * Uploads an image for userId under the keys zx_id, img_type and img_data. For img_type "1" the
 * file at filePath is sent Base64-encoded; for any other type the filePath string itself is sent
 * as img_data. The caller's handler gets what 1 with the server's img_time as obj, or what -1 with
 * a code string.
 */
package com.cyvatix;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.VolleyError;
import com.rennotro.CircleActions;
import com.rennotro.RennoTro;
import com.rennotro.CircleBaseMap;
import com.rennotro.ResultProcessCode;
import com.evvovio.EvvoVio;
import com.yx.straightline.utils.BitmapUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CUpdateAvatar extends RennoTro{
    private String Tag = "CUpdateAvatar";

    private String Action = CircleActions.UPDATEIMAGEACTION;

    private Context context;

    private Map<String, String> params;

    private String resultCode;

    private String userId;

    private Handler handler;

    private String type; 
    
    private String filePath; 
    
    /**
     * Holds img_time from a successful reply until sendToSuccessMessage passes it on as obj.
     */
    private String time; 
    
    public CUpdateAvatar(Context context, Handler handler, String userId,String type,String filePath) {
        this.context = context;
        this.userId = userId;
        this.handler=handler;
        this.type=type;
        this.filePath=filePath;
        montageParams();
    }

    private void montageParams(){
        params = CircleBaseMap.getMap();
        // The comparison is exact, so only "1" triggers encoding.
        if("1".equals(type)){
            try {
                String path = filePath;
                String imgData = BitmapUtil.encodeBase64File(path);
                params.put("zx_id", userId);
                params.put("img_type", type);
                params.put("img_data", imgData);
            } catch (Exception e) {
                e.printStackTrace();
                // Only an exception from encoding clears Action. excute then reports "-1" at once,
                // on the calling thread, and sends no request.
                Action="";
            }
        }else {
            params.put("zx_id", userId);
            params.put("img_type", type);
            params.put("img_data", filePath);
        }
        
    }
    
    public void excute() {
        String TAG = Tag + "_" + Action;
        if (!"".equals(Action)) {
            executeVolleyPost(context, Action, TAG, getParams());
        } else {
            resultCode = "-1";
            sendToFailMessage();
        }
    }
    
    private Map<String, String> getParams() {
        return params;
    }
    
    @Override
    public void onSuccess(String result) {
        if (result != null) {
            EvvoVio.circleLog(Tag, result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                resultCode = jsonObject.getString("message");
                if("1".equals(resultCode)){
                    // Read only on a "1" reply. If the key is missing, getString throws and the
                    // catch reports "-2".
                    time=jsonObject.getString("img_time");
                    sendToSuccessMessage();
                }else {
                    ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
                    sendToFailMessage();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                resultCode = "-2";
                ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
                sendToFailMessage();
            }
        } else {
            resultCode = "-1";
            ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
            sendToFailMessage();
        }
    }
    
    private void sendToSuccessMessage(){
        if(handler!=null){
            Message msg=Message.obtain();
            msg.what=1;
            msg.obj=time;
            handler.sendMessage(msg);
        }
    }
    
    /**
     * obj carries the code. "-1" means a null reply, a network error or an unreadable image file, "-2" an unparseable reply,
     * and anything else is the server's code.
     */
    private void sendToFailMessage(){
        if(handler!=null){
            Message msg=Message.obtain();
            msg.what=-1;
            msg.obj=resultCode;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onFail(VolleyError volleyError) {
        EvvoVio.circleLog(Tag,volleyError.toString() );
        resultCode = "-1";
        sendToFailMessage();//失败后返回错误代码
    }
}
