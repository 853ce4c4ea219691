/*
 * Draws a horizontal row of page indicators, one item per page, where the item at the selected
 * index gets new_tip1 and every other item gets new_tip2. The owner sets the count and the
 * selection through the setters and then calls notifyDataSetChanged, because neither setter
 * redraws the list by itself.
 */
package com.yx.straightline.ui.msg.chatmanager.expressionmodel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yx.straightline.R;

public class ExpressRecycleViewTipAdapter extends RecyclerView.Adapter
{
    private Context context;
    /**
     * Starts at 0, so the first indicator is highlighted before any page change arrives.
     */
    private int selectedPosition = 0;
    /**
     * Returned by getItemCount; while it stays 0 the list shows nothing.
     */
    private int itemCount = 0;

    public ExpressRecycleViewTipAdapter(Context context)
    {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return inflateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindTipView((TipViewHolder) holder,position);
    }

    public TipViewHolder inflateViewHolder(ViewGroup parent, int viewType)
    {
        // With a null parent the item root's layout_ attributes are not applied; viewType is
        // ignored because the list has one kind of item.
        View view = LayoutInflater.from(context).inflate(R.layout.express_stip_recycle_item, null);
        return new TipViewHolder(view);
    }

    public void bindTipView(TipViewHolder holder, int position)
    {
        // Positions at or past itemCount are left unbound. Example: count 3 and selected 1 give
        // new_tip2, new_tip1, new_tip2.
        if (position < itemCount)
        {
            if (selectedPosition == position)
            {
                holder.imageView.setImageResource(R.drawable.new_tip1);
            }
            else
            {
                holder.imageView.setImageResource(R.drawable.new_tip2);
            }
        }
    }

    @Override
    public int getItemCount()
    {
        return itemCount;
    }

    public void setSelectedPosition(int selectedPosition)
    {
        this.selectedPosition = selectedPosition;
    }

    public void setItemCount(int itemCount)
    {
        this.itemCount = itemCount;
    }

    class TipViewHolder extends RecyclerView.ViewHolder
    {

        ImageView imageView;

        public TipViewHolder(View itemView)
        {
            super(itemView);
            imageView = (ImageView)itemView.findViewById(R.id.imageView);
        }
    }

}
