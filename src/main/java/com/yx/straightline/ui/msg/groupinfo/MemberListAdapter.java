package com.yx.straightline.ui.msg.groupinfo;

import android.content.Context;

import com.yx.straightline.ui.msg.creategroup.GroupMember;
import com.yx.straightline.ui.msg.creategroup.GroupMemberAdapter;

import java.util.List;

/**
 * 全部群成员列表（不可选）。type 是群信息页算出的角色，这里只随页面传入。
 */
public class MemberListAdapter extends GroupMemberAdapter {
    public MemberListAdapter(Context context, List<GroupMember> members, String type) {
        super(context, members);
        choosing = false;
    }
}
