/*
 * Shows the image paths of one album in a grid, lets the user tick images and passes the chosen
 * paths on to a chat screen. The paths arrive in the "data" extra from SelectPictureTotalActivity.
 * That screen's static PPTActivity lets both pickers close together on back or send. On send, the
 * ticked grid positions from SelectPictureAdapter are turned into paths. A background thread then
 * replaces each over-size image with a scaled copy saved locally, and hands the list to
 * ChatNotifier, or to the Handler in PreferenceConstant.selectPictureToChatActivity when
 * ChatNotifier returns false.
 */
package com.yx.straightline.ui.msg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvovio.EvvoVio;
import com.yx.straightline.R;
import com.yx.straightline.constant.PreferenceConstant;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.msg.adapter.SelectPictureAdapter;
import com.yx.straightline.ui.msg.tools.BitmapLoader;
import com.yx.straightline.ui.msg.tools.NativeImageLoader;
import com.yx.straightline.ui.msg.chatmanager.ChatNotifier;

import java.util.ArrayList;
import java.util.List;

public class SelectPictureActivity extends BaseActivity {

    /**
     * Album image paths in adapter order; grid positions index straight into this list.
     */
    private List<String> mList;
    private GridView mGridView;
    private SelectPictureAdapter mAdapter;
    //标题
    private LinearLayout ll_title_back;
    private TextView tv_title;
    //标题右侧选择确定选项卡
    private Button title_complete;
    private String Tag = "SelectPictureActivity";
    /**
     * 选中并封装的list
     */
    private List<String> mPickedList;
    /**
     * Taken from PreferenceConstant.selectPictureToChatActivity and may be null, in which case the
     * paths reach the chat only if ChatNotifier accepts them.
     */
    private Handler mHandler;
    /**
     * Goes into Message.what so the receiving handler can recognise the message that carries the
     * path list.
     */
    private int sendMsgToChatActivty = 105;
    //封装后的list
    private List<String> pathList;
    //用于显示选择的图片
    private Button showImage;
    /**
     * Static reference to the live instance, used as the Context for the empty-selection Toast.
     */
    static Context PPActivity;
    /**
     * Static path read by the showImage button; while it is empty the button does nothing.
     */
    public static String pathFileImage = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_picture_detail);
        PPActivity = this;

        //接收数据
        mList = getIntent().getStringArrayListExtra("data");
        mHandler = PreferenceConstant.selectPictureToChatActivity;
        // 初始化控件
        initView();
        if (savedInstanceState != null) {
            mList = savedInstanceState.getStringArrayList("mList");
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast holds because mList comes from getStringArrayListExtra or getStringArrayList,
        // both of which return an ArrayList.
        outState.putStringArrayList("mList", (ArrayList<String>) mList);
    }

    private void initView() {
        /**
         * 标题定义
         */
        ll_title_back = (LinearLayout) this.findViewById(R.id.ll_title_back);
        ll_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) SelectPictureTotalActivity.PPTActivity).finish();
                SelectPictureActivity.this.finish();
            }
        });
        tv_title = (TextView) this.findViewById(R.id.tv_title);
        tv_title.setText("选择照片");
        title_complete = (Button) findViewById(R.id.title_complete);
        title_complete.setVisibility(View.VISIBLE);
        title_complete.setText("发送");
        title_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取选中图片的位置的集合
                mPickedList = new ArrayList<String>();
                // Each selected position is used as an index into mList, for example positions [0,
                // 3] over paths [a, b, c, d] give mPickedList [a, d].
                List<Integer> positionList = mAdapter.getSelectItems();

                //根据位置将图片对应的路径存进list中
                for (int i = 0; i < positionList.size(); i++) {
                    mPickedList.add(mList.get(positionList.get(i)));
                    EvvoVio.circleLog(Tag, "Picture Path: " + mList.get(positionList.get(i)));
                }
                //如果没有选择什么图片，直接点发送按钮，会提醒选择图片
                if (mPickedList.size() < 1) {
                    Toast.makeText(PPActivity, "请选择图片", Toast.LENGTH_SHORT).show();
                } else {
                    // Resizing reads and writes files, so it runs on its own thread instead of the
                    // UI thread.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            pathList = new ArrayList<>();
                            //将mPickedList中的文件进行处理添加到pathList中
                            getThumbnailPictures(pathList);
                            //通过mHandler将封装好的list传回ChatActivity
                            if (ChatNotifier.getInstance().notifyImages(pathList)) {
                                return; // 新聊天界面逐张发送
                            }
                            // Reached only when ChatNotifier.notifyImages returns false; the same
                            // list object is then sent as msg.obj.
                            if (mHandler != null) {
                                Message msg = mHandler.obtainMessage();
                                msg.what = sendMsgToChatActivty;
                                msg.obj = pathList;
                                mHandler.sendMessage(msg);
                            }
                        }
                    });
                    // Both screens finish right after the thread starts, without waiting for the
                    // resizing to end.
                    thread.start();
                    ((Activity) SelectPictureTotalActivity.PPTActivity).finish();
                    SelectPictureActivity.this.finish();

                }
            }
        });

        mGridView = (GridView) findViewById(R.id.child_grid);
        mAdapter = new SelectPictureAdapter(this, mList, mGridView);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> viewAdapter, View view, int position,
                                    long id) {
                // Passes the tapped cell's path and ImageType "2" to ImageMessageDetailActivity.
                Intent intent = new Intent(SelectPictureActivity.this, ImageMessageDetailActivity.class);
                intent.putExtra("filePath", mList.get(position));
                intent.putExtra("ImageType", "2");
                SelectPictureActivity.this.startActivity(intent);
            }
        });
        showImage = (Button) findViewById(R.id.pick_picture_detail_showimage);
        showImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!pathFileImage.equals("")) {
                    Intent intent = new Intent(SelectPictureActivity.this, ImageMessageDetailActivity.class);
                    intent.putExtra("filePath", pathFileImage);
                    intent.putExtra("ImageType", "2");
                    SelectPictureActivity.this.startActivity(intent);
                }
            }
        });
    }

    //封装一个判断图片是否超出规定大小的方法
    private void getThumbnailPictures(List<String> list) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        //循环判断
        for (int i = 0; i < mPickedList.size(); i++) {
            // Images for which verifyPictureSize returns true keep their original path. Any other
            // image is decoded with 800 by 800 passed to getBitmapFromFile and saved again, and
            // the new file's path is added instead. The output keeps the picked order, so [a, big]
            // becomes [a, path of the saved copy of big].
            if (BitmapLoader.verifyPictureSize(mPickedList.get(i))) {
                list.add(mPickedList.get(i));
                EvvoVio.circleLog(Tag, "图片不需要压缩:" + BitmapLoader.verifyPictureSize(mPickedList.get(i)));
            } else {
                EvvoVio.circleLog(Tag, "图片需要压缩:" + BitmapLoader.verifyPictureSize(mPickedList.get(i)));
                //将原图尺寸等比缩放，再压缩
                Bitmap bitmap = BitmapLoader.getBitmapFromFile(mPickedList.get(i), 800, 800);
                //根据压缩后的图片，存储到本地，返回图片本地的地址
                String tempPath = BitmapLoader.saveBitmapToLocal(bitmap);
                //添加本地地址到list
                list.add(tempPath);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ll_title_back = null;
        tv_title = null;
        title_complete = null;
        mGridView = null;
        showImage = null;
        // Releases NativeImageLoader's shared cache when the grid screen goes away.
        NativeImageLoader.getInstance().releaseCache();
    }
}
