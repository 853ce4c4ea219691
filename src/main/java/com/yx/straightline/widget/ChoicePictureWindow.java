/*
 * Shows a bottom-anchored popup offering four picture choices: take a photo, pick from the
 * gallery, pick a default avatar, or cancel. showWindow replaces any open popup with a new one,
 * and this object is the click listener for all four buttons. Every click first closes the popup
 * and then starts the chosen screen for a result on the hosting Activity, with request code 1 for
 * the camera, 2 for the gallery and 4 for the default avatar screen.
 */
package com.yx.straightline.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.yx.straightline.R;
import com.yx.straightline.helper.FileHelper;
import com.yx.straightline.ui.me.activity.SelectDefaultAvate;

public class ChoicePictureWindow implements View.OnClickListener {

    private final String Tag = "ChoicePictureWindow";
    private Activity activity;
    /**
     * Null whenever no popup is open: createPopWindow sets it and dismissWindow resets it.
     */
    private PopupWindow popupWindow;

    public ChoicePictureWindow(Activity activity) {
        this.activity = activity;
    }

    public ChoicePictureWindow(Activity activity, boolean isShowWindow) {
        this.activity = activity;
    }

    private void createPopWindow(View view) {
        // 1.得到contentView
        LayoutInflater inflater = activity.getLayoutInflater();
        View popView = inflater.inflate(R.layout.choice_picture_window, null);

        // 2.设置contentView
        popView.findViewById(R.id.btn_camera).setOnClickListener(this);
        popView.findViewById(R.id.btn_gallery).setOnClickListener(this);
        popView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        popView.findViewById(R.id.btn_morenavate).setOnClickListener(this);
        popupWindow = new PopupWindow(popView, LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);

        // A focusable popup takes key input, so back closes it rather than reaching the activity.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);// 点击外部区域可以关掉dialog
        popupWindow.setAnimationStyle(R.style.showByDown);
        // The transparent ColorDrawable adds no visible background and only makes
        // outside touches close the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 一定要再设置背景颜色
        // 要为popWindow设置一个背景才有效(为没有背景的，点击外部区域的时候关闭PopupWindow)

        // 3.设置popupWindows显示位置
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // The anchor view only supplies the window token, because the popup is placed at the
        // screen bottom, centred and with zero offsets, and spans the full width.
        popupWindow.update();
    }


    public void showWindow(int anchorViewID) {
        // Closing first keeps at most one popup open from this object.
        dismissWindow();
        // The id must belong to a view in the activity's current layout, since showAtLocation
        // needs that view's window token.
        View view = activity.findViewById(anchorViewID);
        createPopWindow(view);
    }

    public boolean isShowing() {
        return ((popupWindow != null) && popupWindow.isShowing());
    }

    /**
     * 关闭window
     */
    public void dismissWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }

    @Override
    public void onClick(View v) {
        // Because the popup is closed before the switch, the cancel case's own dismissWindow finds
        // popupWindow already null and does nothing.
        dismissWindow();
        switch (v.getId()) {

            case R.id.btn_morenavate: {
                Log.i(Tag,"选择默认的图象");
                Intent intent = new Intent(activity, SelectDefaultAvate.class);
                activity.startActivityForResult(intent, 4);
            }
            break;
            case R.id.btn_camera:// 相机拍照
                // Without mounted storage no file is created, and a toast says that an SD card is
                // needed.
                if (isSdcardExisting()) {
                    openCamera(activity);
                } else {
                    Toast.makeText(activity, "没有SD卡，无法存储照片，请插入SD卡",Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btn_gallery:// 相册选取
                openGallery(activity);
                break;

            case R.id.btn_cancel:
                dismissWindow();
                break;
        }
    }

    /**
     * 打开相册
     */
    private void openGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        activity.startActivityForResult(intent, 2);
    }

    /**
     * 打开照相机
     */
    private void openCamera(Activity activity) {

        // The target file is created first and kept in the static FileHelper.pictureFile, and the
        // camera is told to write the full photo to that file's Uri.
        FileHelper.pictureFile = FileHelper
                .createNewFile(FileHelper.getCameraPath());

        // 拍照
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(FileHelper.pictureFile));
        activity.startActivityForResult(intent, 1);
    }

    /**
     * 判断sdcard是否存在
     */
    private boolean isSdcardExisting() {
        final String state = Environment.getExternalStorageState();
        // MEDIA_MOUNTED means the storage is present with read and write access.
        return state.equals(Environment.MEDIA_MOUNTED);
    }
}
