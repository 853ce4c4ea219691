/*
 * Shows one text row per string and reports row taps to the given Handler as a message with what
 * 110 and the tapped position as an Integer in obj. Rows are recycled through DiseaseViewHolder.
 * The holder keeps the row's single click listener, so rebinding only changes the position that
 * listener will send.
 */
package com.yx.straightline.ui.medical.intelligenceguide;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.yx.straightline.R;

import java.util.List;

/***
 * @描述: DiseaseAdapter
 */

public class GuideDiseaseAdapter extends BaseAdapter {

    /**
     * Read on every getCount and getView call; the reference is kept as passed, so changes to the
     * list appear only after the adapter is notified.
     */
    private List<String> dataList;
    private Context context;
    private Handler handler;

    public GuideDiseaseAdapter(List<String> dataList, Context context, Handler handler) {
        this.dataList = dataList;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DiseaseViewHolder diseaseViewHolder;
        if (convertView == null) {
            diseaseViewHolder = new DiseaseViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.guide_disease_item, null);
            diseaseViewHolder.rl_guide_disease = (RelativeLayout) convertView.findViewById(R.id.rl_guide_disease);
            diseaseViewHolder.tv_guide_disease = (TextView) convertView.findViewById(R.id.tv_guide_disease);
            // The listener is created once per inflated row and kept in the holder; its stored
            // position is overwritten on every bind below.
            diseaseViewHolder.listener = new MyListener(position,handler);
            diseaseViewHolder.rl_guide_disease.setOnClickListener(diseaseViewHolder.listener);
            convertView.setTag(diseaseViewHolder);
        } else {
            diseaseViewHolder = (DiseaseViewHolder) convertView.getTag();
        }
        // 复用的条目需要更新点击位置
        diseaseViewHolder.listener.clickPosition = position;
        if (diseaseViewHolder.tv_guide_disease != null) {
            // A null entry shows an error text instead of passing null to setText.
            if (dataList.get(position) != null) {
                diseaseViewHolder.tv_guide_disease.setText(dataList.get(position));
            } else {
                diseaseViewHolder.tv_guide_disease.setText("数据出错");
            }
        } else {
            EvvoVio.circleLog("GuideDiseaseAdapter", "tv_guide_disease为null");
        }
        return convertView;

    }


    public class  DiseaseViewHolder {
        RelativeLayout rl_guide_disease;
        TextView tv_guide_disease;
        MyListener listener;
    }




    /**
     * Static, so it holds no reference to the adapter; it reaches the outside only through
     * mHandler.
     */
    private static class MyListener implements View.OnClickListener{
        private int clickPosition;
        private Handler mHandler;
        private MyListener(int clickPosition,Handler handler) {
            this.clickPosition = clickPosition;
            this.mHandler = handler;
        }
        @Override
        public void onClick(View v) {
           // With a null handler, taps are ignored.
           if(mHandler != null){
               Message msg = mHandler.obtainMessage();
               msg.what = 110;
               // clickPosition is autoboxed, so the receiver reads msg.obj as an Integer, for
               // example 3 for the fourth row.
               msg.obj = clickPosition;
               mHandler.sendMessage(msg);
            }
        }
    }
}
