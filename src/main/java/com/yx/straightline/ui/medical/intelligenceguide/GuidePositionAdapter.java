/*
 * Shows one row per body-part name with an icon taken by row index from
 * BodyPositionUtil.POSITIONIMAGEID, and gives the row at the initial selected position a white
 * background the first time it is bound. Taps are reported to the Handler with the tapped row view
 * as the message object. The row's BodyViewHolder is stored as that view's tag and records the
 * row's latest position. A receiver can therefore recover which row was tapped from the view
 * alone.
 */
package com.yx.straightline.ui.medical.intelligenceguide;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.yx.straightline.R;

import java.util.List;

/***
 * @描述: PositionAdapter
 */

public class GuidePositionAdapter extends BaseAdapter {

    private List<String> dataList;
    private Context context;
    private Handler handler;
    private int selecterPosition;//选中的值
    /**
     * Indexed directly by row number for rows 0 to 10, so it must hold at least 11 entries.
     */
    private int[] ICONID = BodyPositionUtil.POSITIONIMAGEID;
    /**
     * True from construction until the row at selecterPosition is first bound; this limits the
     * white highlight to that one bind.
     */
    boolean isInit = false;


    public GuidePositionAdapter(int selecterPosition,List<String> dataList, Context context, Handler handler) {
        this.dataList = dataList;
        this.context = context;
        this.handler = handler;
        this.selecterPosition = selecterPosition;
        isInit = true;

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
        BodyViewHolder bodyViewHolder;
        if (convertView == null) {
            bodyViewHolder = new BodyViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.guide_position_item, null);
            bodyViewHolder.rl_guide_position = (RelativeLayout) convertView.findViewById(R.id.rl_guide_position);
            bodyViewHolder.iv_guide_icon = (ImageView) convertView.findViewById(R.id.iv_guide_icon);
            bodyViewHolder.tv_guide_position = (TextView) convertView.findViewById(R.id.tv_guide_position);
            // Clicks send what 100 with the row view in obj, not a position.
            bodyViewHolder.rl_guide_position.setOnClickListener(new MyListener(convertView,handler));
            convertView.setTag(bodyViewHolder);
        } else {
            bodyViewHolder = (BodyViewHolder) convertView.getTag();
        }
        // With selecterPosition 2, rows 0 and 1 bind unchanged, row 2 turns white and clears
        // isInit, and no later bind sets a background.
        if(isInit && selecterPosition == position){
            if(bodyViewHolder.rl_guide_position != null)
                bodyViewHolder.rl_guide_position.setBackgroundColor(Color.parseColor("#FFFFFF"));
            isInit = false;
        }
        // Both values go into the holder, which is the row view's tag, so a handler given the row
        // view in msg.obj can call getTag() to read the tapped row and the initial selection.
        bodyViewHolder.selecterPosition1 = selecterPosition;
        bodyViewHolder.clickPosition = position;

        if (bodyViewHolder.iv_guide_icon != null) {
            // Rows 11 and beyond fall back to the first icon; row 12, for example, shows
            // ICONID[0].
            if(position<11) {
                bodyViewHolder.iv_guide_icon.setImageResource(ICONID[position]);
            }else{
                bodyViewHolder.iv_guide_icon.setImageResource(ICONID[0]);
            }
        } else {
            EvvoVio.circleLog("GuidePositionAdapter", "iv_guide_icon为null");
        }

        if (bodyViewHolder.tv_guide_position != null) {
            if (dataList.get(position) != null) {
                bodyViewHolder.tv_guide_position.setText(dataList.get(position));
            } else {
                // A null entry falls back to the first item's text.
                bodyViewHolder.tv_guide_position.setText(dataList.get(0));
            }
        } else {
            EvvoVio.circleLog("GuidePositionAdapter", "tv_guide_position为null");
        }
        return convertView;
    }


    public class BodyViewHolder {
       public RelativeLayout rl_guide_position;
       public ImageView iv_guide_icon;
       public TextView tv_guide_position;
       public int selecterPosition1;//选中的值
       public int clickPosition;
    }


    private static class MyListener implements View.OnClickListener{
        /**
         * The row view captured when it was inflated; recycled rows keep this listener, so the
         * view stays the same while its holder's positions change.
         */
        private View view;
        private Handler mHandler;
        private MyListener(View view,Handler handler) {
            this.view = view;
            this.mHandler = handler;
        }
        @Override
        public void onClick(View v) {
            if(mHandler != null){
                Message msg = mHandler.obtainMessage();
                msg.what = 100;
                msg.obj = view;
                mHandler.sendMessage(msg);
            }
        }
    }
}
