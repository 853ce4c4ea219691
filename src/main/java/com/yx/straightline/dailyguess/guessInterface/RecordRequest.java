package com.yx.straightline.dailyguess.guessInterface;

import android.content.Context;
import android.os.Handler;

import com.android.volley.VolleyError;
import com.rennotro.CircleBaseMap;
import com.rennotro.RennoTro;
import com.yx.straightline.dailyguess.DailyGuessDB.DailyGuessDB;
import com.yx.straightline.dailyguess.RecordItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 拉取自己在 time 之前的中奖记录，最多 count 条（guessWinRecords.action），新的存入 winnerRecordTable；
 * 成功发 okWhat，失败发 failWhat（obj 为原因）
 */
public class RecordRequest extends RennoTro {
    private final Context context;
    private final Map<String, String> params;
    private final Handler handler;
    private final int okWhat;
    private final int failWhat;

    public RecordRequest(Context context, String time, String count, Handler handler, int okWhat, int failWhat) {
        this.context = context;
        this.handler = handler;
        this.okWhat = okWhat;
        this.failWhat = failWhat;
        params = CircleBaseMap.getMap();
        params.put("time", time);
        params.put("count", count);
    }

    public void request() {
        executeVolleyPost(context, "guessWinRecords.action", "RecordRequest", params);
    }

    @Override
    public void onSuccess(String result) {
        try {
            JSONObject json = new JSONObject(result);
            String code = json.getString("message");
            if (!"1".equals(code)) {
                handler.obtainMessage(failWhat, code).sendToTarget();
                return;
            }
            JSONArray array = json.getJSONArray("recordList");
            List<RecordItem> list = new ArrayList<RecordItem>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                String date = o.getString("Date");
                if ("0".equals(DailyGuessDB.isWinnerRecordExist(date))) {
                    list.add(new RecordItem(date, o.getString("ProductName"), o.getString("Price"),
                            o.getString("ImgUrl"), o.getString("RewardCoin")));
                }
            }
            DailyGuessDB.saveWinnerRecordList(list);
            handler.sendEmptyMessage(okWhat);
        } catch (Exception e) {
            e.printStackTrace();
            handler.obtainMessage(failWhat, e.toString()).sendToTarget();
        }
    }

    @Override
    public void onFail(VolleyError volleyError) {
        handler.obtainMessage(failWhat, String.valueOf(volleyError)).sendToTarget();
    }
}
