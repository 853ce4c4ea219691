package com.yx.straightline.ui.msg.creategroup;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 上方横条：已选中的好友或成员的名字。
 */
public class MemberRecyclerAdapter extends RecyclerView.Adapter<MemberRecyclerAdapter.Holder> {
    private Context context;
    private List<GroupMember> list;

    public MemberRecyclerAdapter(Context context, List<GroupMember> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView name = new TextView(context);
        name.setPadding(12, 12, 12, 12);
        return new Holder(name);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ((TextView) holder.itemView).setText(GroupMemberAdapter.showName(list.get(position)));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView view) {
            super(view);
        }
    }
}
