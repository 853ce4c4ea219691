package com.yx.straightline.ui.msg.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.straightline.ui.msg.model.ImageModel;
import com.yx.straightline.ui.msg.tools.NativeImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册文件夹列表：封面、文件夹名、图片数
 */
public class AlbumListAdapter extends BaseAdapter {
    private final Context context;
    private final List<ImageModel> list;
    private final ListView mListView;

    public AlbumListAdapter(Context context, List<ImageModel> list, ListView mListView) {
        this.context = context;
        this.list = list != null ? list : new ArrayList<ImageModel>();
        this.mListView = mListView;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout item = (LinearLayout) convertView;
        if (item == null) {
            item = new LinearLayout(context);
            item.setOrientation(LinearLayout.HORIZONTAL);
            item.addView(new ImageView(context), new LinearLayout.LayoutParams(160, 160));
            item.addView(new TextView(context));
        }
        ImageModel model = list.get(position);
        ImageView cover = (ImageView) item.getChildAt(0);
        TextView name = (TextView) item.getChildAt(1);
        name.setText(model.getFolderName() + "(" + model.getImageCounts() + ")");
        String path = model.getTopImagePath();
        cover.setTag(path);
        Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(path, 160, new NativeImageLoader.NativeImageCallBack() {
            @Override
            public void onImageLoader(Bitmap bitmap, String p) {
                ImageView view = (ImageView) mListView.findViewWithTag(p);
                if (view != null && bitmap != null) {
                    view.setImageBitmap(bitmap);
                }
            }
        });
        cover.setImageBitmap(bitmap);
        return item;
    }
}
