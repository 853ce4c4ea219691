/*
 * Lists the device's JPEG and PNG images grouped by the name of their parent folder, and opens
 * SelectPictureActivity for the folder the user taps. onCreate shows a progress dialog and starts
 * a worker thread that queries MediaStore, fills mGruopMap and posts SCAN_OK or SCAN_ERROR to
 * MyHandler. On the main thread MyHandler closes the dialog and, on success, turns the map into
 * ImageModel rows for AlbumListAdapter. A row tap looks up that folder's path list by name and
 * sends it as the "data" extra. The static PPTActivity lets SelectPictureActivity finish this
 * screen too.
 */
package com.yx.straightline.ui.msg;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.msg.adapter.AlbumListAdapter;
import com.yx.straightline.ui.msg.model.ImageModel;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SelectPictureTotalActivity extends BaseActivity {

    private static final int SCAN_OK = 1;
    private static final int SCAN_ERROR = 2;
    private ProgressDialog mProgressDialog;

    /**
     * Maps a folder name to its image paths in cursor order. The key is the folder's own name, not
     * its full path, so /a/Camera/x.jpg and /b/Camera/y.jpg land in the same "Camera" list.
     */
    private HashMap<String, List<String>> mGruopMap = new HashMap<String, List<String>>();
    /**
     * Rows shown by the adapter; the tapped list position indexes this list to find the folder
     * name.
     */
    private List<ImageModel> list = new ArrayList<ImageModel>();
    private ListView mListView;
    //标题
    private LinearLayout ll_title_back;
    private TextView tv_title;
    private MyHandler mHandler;
    static Context PPTActivity;
    private AlbumListAdapter adapter;
    /**
     * The intent that started this screen is reused to start SelectPictureActivity, so its extras
     * travel on together with "data".
     */
    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_picture_total);
        // Created before getImages so the worker thread has a handler to post to.
        mHandler = new MyHandler(this);
        PPTActivity = this;

        // The scan result is only handled by MyHandler on the main thread after onCreate returns,
        // so initView has set mListView by then.
        getImages();
        //activity之间传值
        mIntent = getIntent();
        //构建UI组件
        initView();
    }

    @Override
    protected void onPause() {
        // Dismisses the dialog created in getImages whenever the screen pauses, even while the
        // scan is still running.
        mProgressDialog.dismiss();
        super.onPause();
    }

    /**
     * 构建UI组件
     */
    private void initView() {
        mListView = (ListView) findViewById(R.id.pick_picture_total_list_view);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //由文件夹的名字获取List<String>(文件下的所有图片的路径)
                List<String> childList = mGruopMap.get(list.get(position).getFolderName());
                // Each tap overwrites "data" on the same reused intent with the tapped folder's
                // list.
                mIntent.setClass(SelectPictureTotalActivity.this, SelectPictureActivity.class);
                //将路径集合放进intent中传递
                mIntent.putStringArrayListExtra("data", (ArrayList<String>) childList);
                startActivity(mIntent);
            }
        });
        /**
         * 标题返回
         */
        ll_title_back = (LinearLayout) this.findViewById(R.id.ll_title_back);
        ll_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title = (TextView) this.findViewById(R.id.tv_title);
        tv_title.setText("选择相册");
    }

    /**
     * 利用ContentProvider扫描手机中的图片，因为this是UI线程，所以开启一个多线程来操作
     */
    private void getImages() {
        //显示进度
        mProgressDialog = ProgressDialog.show(this, null, "正在加载");
        //开启多线程扫描所有照片
        new Thread(new Runnable() {
            // The selection binds image/jpeg and image/png to its two placeholders. Sorting by
            // DATE_MODIFIED with no direction gives ascending order, so each folder list starts
            // with its oldest image.
            @Override
            public void run() {
                //图片地址的Uri
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                //得到一个内容解析者
                ContentResolver mContentResolver = SelectPictureTotalActivity.this.getContentResolver();
                //Cursor指针对于MediaStore.Images.Media 查询扫描所有jpeg和png的照片并按照日期排序
                Cursor mCursor = mContentResolver.query(mImageUri, null,
                        MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);


                //若查询失败(cursor为null；当前为空cursor.size()=0)发送消息给调用线程进行提示
                if (mCursor == null) {
                    // A null cursor and a query with no rows both end in SCAN_ERROR; only the
                    // second has a cursor to close.
                    mHandler.sendEmptyMessage(SCAN_ERROR);
                    return;
                }
                if (mCursor.getCount() == 0) {
                    mCursor.close();
                    mHandler.sendEmptyMessage(SCAN_ERROR);
                    return;
                }

                //从查询结果的Cursor中获取图片路径
                while (mCursor.moveToNext()) {


                    //逐行获取图片的地址并赋值给 path
                    String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    //获取该图片的父文件夹路径
                    File parentFile;
                    try {
                        // A null path or a file with no parent throws here, and the catch skips
                        // just that row, so the scan goes on.
                        parentFile = new File(path).getParentFile();
                        //获取父文件夹名称
                        String parentName = parentFile.getName();
                        //如果父文件夹名字为新建的，则创建新的，若已存在，则直接使用
                        if (!mGruopMap.containsKey(parentName)) {
                            List<String> chileList = new ArrayList<String>();
                            chileList.add(path);
                            mGruopMap.put(parentName, chileList);
                        } else {
                            mGruopMap.get(parentName).add(path);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //关掉Cursor指针
                mCursor.close();
                //发送主线程
                mHandler.sendEmptyMessage(SCAN_OK);
            }
        }).start();
    }

    /**
     * Turns each map entry into an ImageModel with the folder name, the path count and the first
     * path; an empty map gives null. For example "Camera" with [x, y] becomes name Camera, count
     * 2, top image x. Row order follows HashMap iteration, not the date order.
     */
    private List<ImageModel> subGroupOfImage(HashMap<String, List<String>> mGruopMap) {
        //若父文件夹集合长度为0，返回空值
        if (mGruopMap.size() == 0) {
            return null;
        }
        //若父文件夹存在，进行遍历
        List<ImageModel> list = new ArrayList<ImageModel>();
        Iterator<Map.Entry<String, List<String>>> it = mGruopMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, List<String>> entry = it.next();
            ImageModel mImageBean = new ImageModel();
            String key = entry.getKey();
            List<String> value = entry.getValue();

            mImageBean.setFolderName(key);
            mImageBean.setImageCounts(value.size());
            // Safe because each list is created holding its first path.
            mImageBean.setTopImagePath(value.get(0));//获取该组的第一张图片

            list.add(mImageBean);
        }
        return list;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mListView = null;
        ll_title_back = null;
        tv_title = null;
    }
    //避免handler导致的内存泄漏
    static class MyHandler extends Handler {
        /**
         * Held weakly so a queued message does not keep a finished activity in memory.
         */
        WeakReference<SelectPictureTotalActivity> selectPictureTotalActivityWeakReference;

        public MyHandler(SelectPictureTotalActivity selectPictureTotalActivity) {
            selectPictureTotalActivityWeakReference = new WeakReference<SelectPictureTotalActivity>
                    (selectPictureTotalActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            SelectPictureTotalActivity selectPictureTotalActivity = selectPictureTotalActivityWeakReference.get();
            //关闭进度条
            if (selectPictureTotalActivity.mProgressDialog != null && selectPictureTotalActivity.mProgressDialog.
                    isShowing()) {
                // The dialog is closed for both scan outcomes before the switch.
                selectPictureTotalActivity.mProgressDialog.dismiss();
            }
            switch (msg.what) {
                case SCAN_OK:
                    // onDestroy nulls mListView, so a SCAN_OK that arrives after it is ignored.
                    if (selectPictureTotalActivity.mListView == null) {
                        return;
                    }
                    selectPictureTotalActivity.list = selectPictureTotalActivity.subGroupOfImage(selectPictureTotalActivity.mGruopMap);
                    selectPictureTotalActivity.adapter = new AlbumListAdapter(selectPictureTotalActivity,
                            selectPictureTotalActivity.list, selectPictureTotalActivity.mListView);
                    selectPictureTotalActivity.mListView.setAdapter(selectPictureTotalActivity.adapter);
                    break;
                case SCAN_ERROR:
                    // Uses the static PPTActivity as the Toast context.
                    Toast.makeText(PPTActivity, "sdcard尚未准备好", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
