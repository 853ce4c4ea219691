package com.yx.straightline.ui.msg.messagefragment;

import android.database.Cursor;

import com.yx.straightline.db.DBManager;
import com.yx.straightline.library.sortlistview.CharacterParser;
import com.yx.straightline.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择好友（转发、发红包）用的好友列表：从 friend_info 读出，按名字拼音首字母排序，
 * 每组第一项显示分组字母，每组最后一项不显示分隔线；系统账号不在其中
 */
public class MessageManager {
    private static MessageManager instance;
    private List<ContactInfo> contacts = new ArrayList<ContactInfo>();

    public static synchronized MessageManager getInstance() {
        if (instance == null) {
            instance = new MessageManager();
        }
        return instance;
    }

    public void loadContacts() {
        contacts.clear();
        Cursor cursor = DBManager.queryContactInfoAll();
        try {
            while (cursor.moveToNext()) {
                String userId = cursor.getString(cursor.getColumnIndex("userId"));
                if (userId.equals(CommonUtil.NEWS) || userId.equals(CommonUtil.CIRCLETEAID) || userId.equals(CommonUtil.GUESS)) {
                    continue;
                }
                String name = cursor.getString(cursor.getColumnIndex("remark"));
                if (name == null || name.length() == 0) {
                    name = cursor.getString(cursor.getColumnIndex("nickName"));
                }
                String pinyin = CharacterParser.getInstance().getSelling(name == null || name.length() == 0 ? userId : name);
                String letter = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";
                ContactInfo info = new ContactInfo();
                info.setUserId(userId);
                info.setAvatarUrl(cursor.getString(cursor.getColumnIndex("avatarFilePath")));
                info.setCatalog(letter.matches("[A-Z]") ? letter : "#");
                contacts.add(info);
            }
        } finally {
            cursor.close();
        }
        Collections.sort(contacts, new Comparator<ContactInfo>() {
            @Override
            public int compare(ContactInfo a, ContactInfo b) {
                // "#" 排在最后
                return a.getCatalog().replace("#", "[").compareTo(b.getCatalog().replace("#", "["));
            }
        });
        for (int i = 0; i < contacts.size(); i++) {
            String catalog = contacts.get(i).getCatalog();
            contacts.get(i).setShowCatalog(i == 0 || !catalog.equals(contacts.get(i - 1).getCatalog()) ? "1" : "0");
            contacts.get(i).setHideLine(i == contacts.size() - 1 || !catalog.equals(contacts.get(i + 1).getCatalog()) ? "1" : "0");
        }
    }

    public List<ContactInfo> getContacts() {
        return contacts;
    }

    public void clear() {
        contacts.clear();
    }
}
