package com.yx.straightline.ui.msg.contactlist;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.yx.straightline.db.DBManager;
import com.yx.straightline.utils.UserPrefs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 新版手机通讯录：读出手机里的号码，由 GetAllPhoneFriendTask 查出其中已注册的用户（searchRegisteredUsers.action），
 * 按与我的关系标出可添加、已是好友或待验证
 */
public class ContactStore {
    private static ContactStore instance;
    /** 号码 -> 通讯录中的名字 */
    private final Map<String, String> phoneContacts = new LinkedHashMap<String, String>();
    private final List<ContactItem> contacts = new ArrayList<ContactItem>();
    private ContactListener listener;

    public interface ContactListener {
        void onSuccess();

        void onFailure();
    }

    public static synchronized ContactStore getInstance() {
        if (instance == null) {
            instance = new ContactStore();
        }
        return instance;
    }

    public void readPhoneContacts(Context context) {
        phoneContacts.clear();
        Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                phoneContacts.put(cursor.getString(1).replace(" ", "").replace("-", ""), cursor.getString(0));
            }
            cursor.close();
        }
    }

    public Map<String, String> getPhoneContacts() {
        return phoneContacts;
    }

    public void fetchContacts(Context context) {
        final String me = UserPrefs.getInstance().getString(context, "USERID");
        JSONObject request = new JSONObject();
        try {
            JSONArray numbers = new JSONArray();
            for (String phone : phoneContacts.keySet()) {
                numbers.put(new JSONObject().put("PhoneNumber", phone));
            }
            request.put("phoneNumbersList", numbers);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != 1) {
                    if (listener != null) {
                        listener.onFailure();
                    }
                    return;
                }
                contacts.clear();
                JSONArray users = (JSONArray) msg.obj;
                for (int i = 0; i < users.length(); i++) {
                    JSONObject user = users.optJSONObject(i);
                    String userId = user.optString("Id");
                    if (userId.equals(me)) {
                        continue;
                    }
                    String status = !"0".equals(DBManager.queryIsFriend(userId)) ? "1"
                            : DBManager.queryApplicationCount1(me, userId) > 0 ? "2" : "0";
                    contacts.add(new ContactItem(userId, user.optString("NickName"), status,
                            "手机联系人：" + phoneContacts.get(user.optString("UserName"))));
                }
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        };
        new GetAllPhoneFriendTask(handler, request, 1, -1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public List<ContactItem> getContacts() {
        return contacts;
    }

    /** 已向该用户发出好友申请 */
    public void updateContact(String userId, String nickName) {
        for (ContactItem contact : contacts) {
            if (contact.getUserId().equals(userId)) {
                contact.setStatus("2");
            }
        }
    }

    public void setListener(ContactListener listener) {
        this.listener = listener;
    }

    public void clear() {
        phoneContacts.clear();
        contacts.clear();
        listener = null;
    }
}
