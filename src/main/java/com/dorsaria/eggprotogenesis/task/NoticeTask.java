package com.dorsaria.eggprotogenesis.task;

import android.content.Context;
import android.os.Handler;
import com.dorsaria.eggprotogenesis.EggDataCache;
import org.json.JSONArray;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/** 最新中奖广播（最多 num 条）：存入 EggDataCache.getNotices() */
public class NoticeTask extends EggTask {

    public NoticeTask(Context context, String num, Handler handler, int okCode, int failCode) {
        super(context, handler, okCode, failCode, "eggNotice.action");
        params.put("num", num);
    }

    @Override
    Object parse(JSONObject jo) throws JSONException {
        JSONArray arr = jo.getJSONArray("list");
        List<String> notices = EggDataCache.getInstance().getNotices();
        notices.clear();
        for (int i = 0; i < arr.length(); i++) {
            notices.add(arr.getString(i));
        }
        return null;
    }
}
