package com.yx.straightline.ui.msg.messagefragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 好友选择列表，每行一个 FriendListModel
 */
public class ContactAdapter extends BaseAdapter {
    private Context context;
    private List<ContactInfo> contacts;

    public ContactAdapter(Context context, List<ContactInfo> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FriendListModel row = convertView instanceof FriendListModel ? (FriendListModel) convertView : new FriendListModel(context);
        row.setData(contacts.get(position));
        return row;
    }

    /** 分组字母 letter 的第一项位置，没有则 -1 */
    public int getPositionForLetter(char letter) {
        for (int i = 0; i < contacts.size(); i++) {
            if (contacts.get(i).getCatalog().charAt(0) == letter) {
                return i;
            }
        }
        return -1;
    }
}
