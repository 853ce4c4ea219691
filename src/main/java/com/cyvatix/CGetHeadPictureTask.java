/*
 * Fetches one user's avatar description from the server, makes the avatar available locally, and
 * then notifies the caller's Handler with its success or fail code. onSuccess and onFail only post
 * 1 or -1 to the inner MyHandler, which does the work on the thread that built the task. For type
 * "2" it stores a numbered avatar in the database and the key cache and reports at once. For other
 * types it stores the remote URL, downloads the image with GetPictureThread and saves it as a PNG.
 * It then points the database row at that file and refreshes the bitmap memory cache before
 * reporting.
 */
package com.cyvatix;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;

import com.android.volley.VolleyError;
import com.normeno.GetPictureThread;
import com.rennotro.CircleActions;
import com.rennotro.RennoTro;
import com.rennotro.CircleBaseMap;
import com.rennotro.ResultProcessCode;
import com.evvovio.EvvoVio;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.FriendAvatarInfo;
import com.yx.straightline.imageutils.ImageUtils;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.utils.BitmapUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * 获取一个用户的头像
 * </pre>
 * 
 */
public class CGetHeadPictureTask extends RennoTro {

    private Map<String, String> params;// 访问服务器的参数
    private String Tag = "CGetHeadPictureTask";
    private String Action = CircleActions.ONEPERSIONHEADPICTURE;
    private String resultCode;
    private Context context;
    private String userId;
    private Handler handler;
    private int fail;
    private int success;
    private JSONObject origJson;
    /**
     * Filled in by MyHandler, written to the database, and used again when the download finishes.
     */
    FriendAvatarInfo friendAvatarInfo = new FriendAvatarInfo();
    private MyHandler mHandler;

    public CGetHeadPictureTask(Context context, String userId, Handler handler,
            int success, int fail) {
        this.context = context;
        this.userId = userId;
        this.handler = handler;
        this.fail = fail;
        this.success = success;
        params = CircleBaseMap.getMap();
        params.put("zx_id", userId);
        // Built last, on the calling thread, so handleMessage runs on that thread's Looper.
        mHandler = new MyHandler(this);
    }

    public void excute() {
        String currTag = Tag + "_" + Action;
        executeVolleyPost(context, Action, currTag, getParams());
    }

    private Map<String, String> getParams() {
        return params;
    }

    @Override
    public void onFail(VolleyError error) {
        EvvoVio.circleLog(Tag, error.toString());
        sendToFailMessage();
    }

    @Override
    public void onSuccess(String response) {
        if (response != null) {
            EvvoVio.circleLog(Tag, response);
            try {
                origJson = new JSONObject(response);
                resultCode = origJson.getString("message");
                if ("1".equals(resultCode)) {
                    sendToSuccessMessage();
                } else {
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

    private void sendToSuccessMessage() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(1);
        }
    }

    private void sendToFailMessage() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(-1);
        }
    }

    static class MyHandler extends Handler {

        WeakReference<CGetHeadPictureTask> cGetHeadPictureTaskWeakReference;

        public MyHandler(CGetHeadPictureTask cGetHeadPictureTask) {
            super();
            cGetHeadPictureTaskWeakReference = new WeakReference<CGetHeadPictureTask>(cGetHeadPictureTask);
        }

        @Override
        public void handleMessage(Message msg) {
            CGetHeadPictureTask cGetHeadPictureTask = cGetHeadPictureTaskWeakReference.get();
            // A collected task gets no further handling, and the caller then hears nothing.
            if (cGetHeadPictureTask == null) {
                return;
            }
            switch (msg.what) {
            case 1:
                try {
                    cGetHeadPictureTask.friendAvatarInfo.setUserId(cGetHeadPictureTask.userId);
                    cGetHeadPictureTask.friendAvatarInfo.setAvatarType(cGetHeadPictureTask.origJson.getString("imgType"));
                    cGetHeadPictureTask.friendAvatarInfo.setMd5(cGetHeadPictureTask.origJson.getString("imgTime"));
                    // imgType and imgTime are read first, so a missing key in either sends fail
                    // before any database write.
                    if ("2".equals(cGetHeadPictureTask.friendAvatarInfo.getAvatarType())) {
                        // An empty imgNum falls back to path "1": imgNum "" stores "1", while
                        // imgNum "4" stores "4". The key cache below always uses the raw value, so
                        // "" gives "moRen" and "4" gives "moRen4".
                        if ("".equals(cGetHeadPictureTask.origJson.getString("imgNum"))) {
                            cGetHeadPictureTask.friendAvatarInfo.setAvatarPath("1");
                        } else {
                            cGetHeadPictureTask.friendAvatarInfo.setAvatarPath(cGetHeadPictureTask.origJson.getString("imgNum"));
                        }
                        DBManager.insertFriendAvatar(cGetHeadPictureTask.friendAvatarInfo);
                        // This user's entry in the key cache is overwritten with the "moRen" key
                        // built from imgNum.
                        LruCache<String, String> hashMap = ImageUtils.getInstance().GetKeyHashMap();
                        hashMap.put(cGetHeadPictureTask.userId, "moRen" + cGetHeadPictureTask.origJson.getString("imgNum"));
                        if (cGetHeadPictureTask.handler != null) {
                            cGetHeadPictureTask.handler.sendEmptyMessage(cGetHeadPictureTask.success);
                        }
                    } else {
                        cGetHeadPictureTask.friendAvatarInfo.setAvatarPath(cGetHeadPictureTask.origJson.getString("imgUrl"));
                        String url = cGetHeadPictureTask.origJson.getString("imgUrl");
                        // The anonymous callback holds the task strongly through the captured
                        // local, so the task stays reachable while the callback object is
                        // referenced.
                        new GetPictureThread(cGetHeadPictureTask.context, url) {
                            @Override
                            public void getSuccess(Bitmap bitmap) {
                                if (bitmap != null) {
                                    String u_id = cGetHeadPictureTask.userId;
                                    // The database path is built as AVATARFILEPATH/userId.png, so
                                    // user "42" gives AVATARFILEPATH/42.png. That path must match
                                    // where saveBitmap2file writes the file.
                                    boolean saveBitmap2file = BitmapUtil.saveBitmap2file(bitmap, u_id); // 保存文件
                                    if (saveBitmap2file) {
                                        DBManager.updateFriendAvatar(u_id,
                                                MainApplication.getInstance().AVATARFILEPATH
                                                        + File.separator
                                                        + u_id + ".png");
                                        android.util.LruCache<String, Bitmap> mMemoryCache = ImageUtils.getInstance().getmMemoryCache();
                                        // Any stale bitmap for this user is dropped and replaced
                                        // by the fresh download.
                                        if (mMemoryCache.get(u_id) != null) {
                                            mMemoryCache.remove(u_id);
                                        }
                                        mMemoryCache.put(u_id, bitmap); // 添加进缓存
                                        if (cGetHeadPictureTask.handler != null) {
                                            cGetHeadPictureTask.handler.sendEmptyMessage(cGetHeadPictureTask.success);
                                        }
                                    } else {
                                        if (cGetHeadPictureTask.handler != null) {
                                        cGetHeadPictureTask.handler.sendEmptyMessage(cGetHeadPictureTask.fail);
                                        }
                                    }
                                    
                                } else {
                                    if (cGetHeadPictureTask.handler != null) {
                                        cGetHeadPictureTask.handler.sendEmptyMessage(cGetHeadPictureTask.fail);
                                    }
                                }
                            }
                            
                            @Override
                            public void getFail() {
                                if (cGetHeadPictureTask.handler != null) {
                                    cGetHeadPictureTask.handler.sendEmptyMessage(cGetHeadPictureTask.fail);
                                }
                            }
                        }.excute();
                        // This row holds the remote URL as its path. The success callback above
                        // rewrites that path to the local file through updateFriendAvatar.
                        DBManager.insertFriendAvatar(cGetHeadPictureTask.friendAvatarInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (cGetHeadPictureTask.handler != null) {
                        cGetHeadPictureTask.handler.sendEmptyMessage(cGetHeadPictureTask.fail);
                    }
                }  
                break;
 
            case -1:
                // Covers network errors, null bodies, codes other than "1" and unparsable
                // responses alike.
                if (cGetHeadPictureTask.handler != null) {
                    cGetHeadPictureTask.handler.sendEmptyMessage(cGetHeadPictureTask.fail);
                }
                break;
            default:
                break;
            }
        }
    }
}
