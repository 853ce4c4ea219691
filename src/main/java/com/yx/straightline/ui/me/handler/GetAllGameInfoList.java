/*
 * Fetches the game catalogue for a user and stores it in the database. getAllGame starts a
 * GetAllGameInfoTask on the AsyncTask thread pool with reply codes 6 and -6, and schedules a
 * cancel ten seconds later. MyHandler gets the reply, rebuilds the singleton's list from the JSON
 * and passes it to DBManager.insertGameInfoList. The cancel reaches MyHandler as -6 only if the
 * task had not finished by then.
 */
package com.yx.straightline.ui.me.handler;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.GameInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAllGameInfoList {
    private static final String Tag = "GetAllGameInfoList";

    private static GetAllGameInfoList getAllGameInfoList;

    private ArrayList<GameInfo> list;
    private GetAllGameInfoTask getAllGameInfoTask;

    public static GetAllGameInfoList getInstance() {
        if (getAllGameInfoList == null) {
            getAllGameInfoList = new GetAllGameInfoList();
        }
        return getAllGameInfoList;
    }

    private GetAllGameInfoList() {
        list = new ArrayList<GameInfo>();
    }

    private MyHandler myHandler = new MyHandler(this);

    public void getAllGame(String userId) {
        getAllGameInfoTask = new GetAllGameInfoTask(myHandler, userId, 6, -6);
        getAllGameInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        final GetAllGameInfoTask task = getAllGameInfoTask;

        // The delayed Handler binds to the calling thread's looper, so getAllGame must be called
        // on a looper thread; cancelling a task that has already finished has no effect.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                task.cancel(true);
            }
        }, 10 * 1000);
    }

    static class MyHandler extends Handler{
        WeakReference<GetAllGameInfoList> getAllGameInfoListWeakReference;

        public MyHandler(GetAllGameInfoList getAllGameInfoList){
            getAllGameInfoListWeakReference = new WeakReference<GetAllGameInfoList>(getAllGameInfoList);
        }

        @Override
        public void handleMessage(Message msg) {
            GetAllGameInfoList getAllGameInfoList = getAllGameInfoListWeakReference.get();
            switch (msg.what) {
                case -6:
                    Log.i(Tag, "获取游戏信息失败" + msg.obj.toString());
                    break;
                case 6:
                    // The list is cleared only on success, so after a -6 reply it still holds the
                    // previous catalogue.
                    if(getAllGameInfoList.list != null && getAllGameInfoList.list.size() > 0){
                        getAllGameInfoList.list.clear();
                    }
                    Log.i(Tag, "获取游戏信息成功" + msg.obj.toString());

                    JSONObject obj = (JSONObject)msg.obj;
                    try {
                        JSONArray jsonArray = obj.getJSONArray("gameInfoList");
                        Log.i(Tag, "拉取的游戏的个数：        " + jsonArray.length());
                        for(int i =0; i<jsonArray.length(); i++){
                            JSONObject jsonObject1 = (JSONObject)jsonArray.get(i);

                            GameInfo gameInfo = new GameInfo();
                            gameInfo.setName(jsonObject1.getString("GameName"));
                            gameInfo.setLink(jsonObject1.getString("Link"));
                            // The "#" prefix is the marker the avatar loaders check before
                            // downloading; GetGameAvaterThread removes it again to get the URL.
                            gameInfo.setFilepath("#" + jsonObject1.getString("IconUrl"));
                            gameInfo.setIntroduction("暂无简介");
                            gameInfo.setRemark(jsonObject1.getString("Remark"));
                            getAllGameInfoList.list.add(gameInfo);
                        }

                        // The database insert sits inside the try after the loop. If the second of
                        // three entries lacks "Link", getString throws, the list keeps only the
                        // first entry and nothing is written.
                        if(getAllGameInfoList.list != null && getAllGameInfoList.list.size() > 0){
                            DBManager.insertGameInfoList(getAllGameInfoList.list);
                        } else {
                            Log.i(Tag, "获取的游戏列表的size为0");
                        }
                    } catch (Exception e) {
                        Log.i(Tag, "json 解析异常");
                    }
                    break;
                default:
                    break;
            }

        }
    }
}
