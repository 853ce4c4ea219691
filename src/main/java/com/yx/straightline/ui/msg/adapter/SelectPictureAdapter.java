package com.yx.straightline.ui.msg.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.yx.straightline.ui.msg.tools.NativeImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个相册文件夹里的图片（可多选），选中的位置按选择的先后由getSelectItems返回
 */
public class SelectPictureAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> list;
    private final GridView mGridView;
    private final List<Integer> selected = new ArrayList<Integer>();

    public SelectPictureAdapter(Context context, List<String> list, GridView mGridView) {
        this.context = context;
        this.list = list != null ? list : new ArrayList<String>();
        this.mGridView = mGridView;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FrameLayout item = (FrameLayout) convertView;
        if (item == null) {
            item = new FrameLayout(context);
            item.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            item.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            CheckBox check = new CheckBox(context);
            item.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        final ImageView image = (ImageView) item.getChildAt(0);
        CheckBox check = (CheckBox) item.getChildAt(1);
        final String path = list.get(position);
        image.setTag(path);
        check.setOnCheckedChangeListener(null);
        check.setChecked(selected.contains(position));
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!selected.contains(position)) {
                        selected.add(position);
                    }
                } else {
                    selected.remove(Integer.valueOf(position));
                }
            }
        });
        Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(path, 200, new NativeImageLoader.NativeImageCallBack() {
            @Override
            public void onImageLoader(Bitmap bitmap, String p) {
                ImageView view = (ImageView) mGridView.findViewWithTag(p);
                if (view != null && bitmap != null) {
                    view.setImageBitmap(bitmap);
                }
            }
        });
        image.setImageBitmap(bitmap);
        return item;
    }

    /**
     * 选中图片的位置
     */
    public List<Integer> getSelectItems() {
        return new ArrayList<Integer>(selected);
    }
}
