/*
 * A title-less dialog that lists the given items in a ListView and is sized to the full display
 * with a transparent background. show(listener) stores the callback and shows the dialog, and
 * onCreate then builds the adapter. A tap on the first, second or third row calls the matching
 * listener method and then dismisses. Rows beyond the third do nothing, while back, outside
 * touches and unconsumed touches all close it.
 */
package com.yx.straightline.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.yx.straightline.R;

import java.util.ArrayList;

public class MyListDialog extends Dialog {
    private ListView mListView;
    private Context context;
    private ArrayAdapter adapter;
    /**
     * Rows come from this list; with the one-argument constructor it is empty, so no row and no
     * callback can occur.
     */
    private ArrayList list;
    private Handler handler;
    /**
     * Callback for row taps, assigned by show(listener) before the dialog appears.
     */
    private MyListDialogItemListener listDialogItemListener;

    public MyListDialog(Context context) {
        this(context, new ArrayList());
    }

    public MyListDialog(Context context, ArrayList list) {
        super(context);
        this.context = context;
        this.list = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Log.i("onCreate", "弹出自定义dialog");
        setContentView(R.layout.layout_mylistdialog);
        setCancelable(true); // 手机上的返回键可以关闭dialog
        setCanceledOnTouchOutside(true);  // 设置点击自定义dialog外部，关闭自定义dialog
        init();
        windowDeploy();
    }

    public void windowDeploy() {
        Window window = getWindow(); // 得到对话框
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        WindowManager m = window.getWindowManager();
        Display d = m.getDefaultDisplay();
        wl.width = d.getWidth();
        wl.height = d.getHeight();
        window.setAttributes(wl);
    }

    public void init() {
        // 实例化
        adapter = new ArrayAdapter(context, R.layout.layout_textitem, list);
        mListView = (ListView) findViewById(R.id.my_list);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The dialog is dismissed only after the callback returns, so the callback runs
                // while the dialog is still showing.
                switch (position) {
                    case 0:
                        listDialogItemListener.onFirstItemClicker(view);
                        dismiss();
                        break;
                    case 1:
                        listDialogItemListener.onSecondItemClicker(view);
                        dismiss();
                        break;
                    case 2:
                        listDialogItemListener.onThirdItemClicker(view);
                        dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void show(MyListDialogItemListener dialogItemListener) {
        this.listDialogItemListener = dialogItemListener;
        // 显示dialog
        this.show();

    }


    // 点击屏幕就取消对话框
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Dialog.onTouchEvent receives touches that no child view consumed, so a tap on empty
        // space in the full-screen window also closes the dialog.
        dismiss();
        return super.onTouchEvent(event);
    }

    public interface MyListDialogItemListener {
        void onFirstItemClicker(View view);

        void onSecondItemClicker(View view);

        void onThirdItemClicker(View view);
    }
}
