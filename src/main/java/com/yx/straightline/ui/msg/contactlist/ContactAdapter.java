package com.yx.straightline.ui.msg.contactlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 新版手机通讯录列表，每行是一个 ContactActivityModel
 */
public class ContactAdapter extends BaseAdapter {
    private Context context;
    private List<ContactItem> list;
    private ContactActionListener actionListener;

    public interface ContactActionListener {
        void onItemClick(ContactItem contact);

        void onVerifyClick(ContactItem contact);
    }

    public ContactAdapter(Context context, List<ContactItem> list) {
        this.context = context;
        this.list = list;
    }

    public void setActionListener(ContactActionListener actionListener) {
        this.actionListener = actionListener;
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
        ContactActivityModel item = convertView instanceof ContactActivityModel
                ? (ContactActivityModel) convertView : new ContactActivityModel(context);
        item.setData(list.get(position));
        item.setClickListen(new ContactActivityModel.ContactActionListener() {
            @Override
            public void onAddClick(ContactItem contact) {
                if (actionListener != null) {
                    actionListener.onItemClick(contact);
                }
            }

            @Override
            public void onVerifyClick(ContactItem contact) {
                if (actionListener != null) {
                    actionListener.onVerifyClick(contact);
                }
            }
        });
        return item;
    }
}
