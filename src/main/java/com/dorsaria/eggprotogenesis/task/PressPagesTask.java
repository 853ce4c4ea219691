package com.dorsaria.eggprotogenesis.task;

import android.content.Context;
import android.os.Handler;
import com.dorsaria.eggprotogenesis.EggDataCache;
import org.json.JSONArray;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/** 画廊图片：地址存入 EggDataCache.getPressPages() */
public class PressPagesTask extends EggTask {

    public PressPagesTask(Context context, Handler handler, int okCode, int failCode) {
        super(context, handler, okCode, failCode, "eggPressPage.action");
    }

    @Override
    Object parse(JSONObject jo) throws JSONException {
        JSONArray arr = jo.getJSONArray("list");
        List<String> pages = EggDataCache.getInstance().getPressPages();
        pages.clear();
        for (int i = 0; i < arr.length(); i++) {
            pages.add(arr.getString(i));
        }
        return null;
    }
}
