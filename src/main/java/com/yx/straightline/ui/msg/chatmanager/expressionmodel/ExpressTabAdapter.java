package com.yx.straightline.ui.msg.chatmanager.expressionmodel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 表情面板底部的表情组标签（图标），点中交给 TabSelectListener；选中的那个不透明。
 */
public class ExpressTabAdapter extends RecyclerView.Adapter<ExpressTabAdapter.TabHolder> {

    public interface TabSelectListener {
        void onTabSelected(int position);
    }

    private final Context context;
    private final List<Integer> icons;
    private int selectedPosition = 0;
    private TabSelectListener tabSelectListener;

    public ExpressTabAdapter(Context context, List<Integer> icons) {
        this.context = context;
        this.icons = icons;
    }

    public void setTabSelectListener(TabSelectListener tabSelectListener) {
        this.tabSelectListener = tabSelectListener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public TabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(120, ViewGroup.LayoutParams.MATCH_PARENT));
        return new TabHolder(imageView);
    }

    @Override
    public void onBindViewHolder(TabHolder holder, final int position) {
        holder.icon.setImageResource(icons.get(position));
        holder.icon.setAlpha(position == selectedPosition ? 1f : 0.5f);
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabSelectListener != null) {
                    tabSelectListener.onTabSelected(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return icons.size();
    }

    static class TabHolder extends RecyclerView.ViewHolder {
        final ImageView icon;

        TabHolder(ImageView icon) {
            super(icon);
            this.icon = icon;
        }
    }
}
