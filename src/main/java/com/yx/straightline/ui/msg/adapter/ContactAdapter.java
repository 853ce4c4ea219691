/*
 * Binds SortModel contacts to rows and shows a section header on the first row of each sort
 * letter. Each bound head view is stored in hashMap under its user id, and the list view receives
 * the adapter's handler at construction. When the list reports a range with what 1 or 2, the
 * handler looks up the stored head views for the users in that range and asks them to load their
 * avatars. Head views carry their user id as a tag, so a recycled view that now shows someone else
 * is skipped.
 */
package com.yx.straightline.ui.msg.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.yx.straightline.R;
import com.yx.straightline.ui.msg.model.SortModel;
import com.yx.straightline.ui.msg.view.ContactItem;
import com.yx.straightline.ui.msg.view.HeadImageView;
import com.yx.straightline.utils.CommonUtil;
import com.yx.straightline.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 联系人adapter
 * 
 */
@SuppressLint("DefaultLocale")
public class ContactAdapter extends BaseAdapter implements SectionIndexer {
	private ArrayList<SortModel> sourceData;// 数据源
	private Context context;
	/**
	 * Offset subtracted from both bounds of the range the list reports before the handler walks
	 * sourceData.
	 */
	private int firstNum = 3; // 暂定3个可见的
	private Map<String, HeadImageView> hashMap;

	private String Tag = "ContactAdapter";

	public static class ViewHolder {
		public String userId;
		public ContactItem contactItem;
		public HeadImageView headImageView;
	}

	public ContactAdapter(ArrayList<SortModel> mHeadList, Context context,
			MyListView mListView) {
		this.sourceData = mHeadList;
		this.context = context;
		mListView.setHandler(handler);
		hashMap = new HashMap<String, HeadImageView>();
	}

	public int getCount() {
		return sourceData.size();
	}

	public Object getItem(int position) {

		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		SortModel mContent = sourceData.get(position);
		ViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_msg_contact, null);
			viewHolder.contactItem = (ContactItem) convertView
					.findViewById(R.id.ll_item);
			viewHolder.headImageView = (HeadImageView) viewHolder.contactItem
					.findViewById(R.id.iv_avatar);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The section is the first sort character as a char value; the row gets a header when it
		// is the first row whose uppercased first letter equals that value. Example: rows sorted
		// "A", "A", "B" get headers at positions 0 and 2.
		int section = getSectionForPosition(position);

		viewHolder.userId = mContent.getUserId();
		// The tag must be set before the handler runs, because the handler compares it with the
		// user id to detect a recycled view.
		viewHolder.headImageView.setTag(viewHolder.userId);
		add(viewHolder.userId, viewHolder.headImageView);
		viewHolder.contactItem.setTag(viewHolder.userId);

		viewHolder.contactItem = (ContactItem) convertView
				.findViewWithTag(viewHolder.userId);

		viewHolder.contactItem.setView(mContent,
				position == getPositionForSection(section));

		return convertView;
	}

	public Object[] getSections() {
		return null;
	}

	/**
	 * 
	 * 
	 * 根据分类首字母的Char ascii值获取其第一次出现的位置
	 * 
	 */

	public int getPositionForSection(int section) {

		for (int i = 0; i < getCount(); i++) {

			String sortStr = sourceData.get(i).getSortLetters();

			char firstChar = sortStr.toUpperCase().charAt(0);

			// Linear scan over all rows: the first match wins, and -1 comes back when no row
			// starts with the section.
			if (firstChar == section) {

				return i;

			}

		}

		return -1;

	}

	/**
	 * 
	 * 
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 * 
	 */

	public int getSectionForPosition(int position) {

		// Sort letters must be non-empty, or charAt(0) throws.
		return sourceData.get(position).getSortLetters().charAt(0);

	}

	/**
	 * The latest head view bound to a user replaces any earlier view stored for that user.
	 */
	private void add(String userId, HeadImageView headImageView) {
		if (hashMap.get(userId) != headImageView) {
			hashMap.put(userId, headImageView);
		}
	};

	private HeadImageView getHeadView(String userId) {
		return hashMap.get(userId);

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Example: arg1 2 and arg2 10 give the range 0 to 7 after the offset and the
				// clamp; the end is not clamped, so it must stay below the list size.
				int start0 = msg.arg1 - firstNum;
				int end0 = msg.arg2 - firstNum;

				start0 = (start0 < 0) ? 0 : start0;

				for (int i = start0; i <= end0; i++) {
					// 获取userId
					String userId = sourceData.get(i).getUserId();
					if (!CommonUtil.CIRCLETEAID.equals(userId)) {
						// 非系统头像
						HeadImageView headImageView = getHeadView(userId);
						if (headImageView != null) {
							if (userId.equals(headImageView.getTag())) {
								headImageView.setView(userId);
							}
						}
					}
				}
				break;
			case 2:
				int start1 = msg.arg1 - firstNum;
				int end1 = msg.arg2 - firstNum;

				start1 = (start1 < 0) ? 0 : start1;

				for (int i = start1; i <= end1; i++) {
					// 获取userId
					String userId = sourceData.get(i).getUserId();
					if (!CommonUtil.CIRCLETEAID.equals(userId)) {
						// 非系统头像
						HeadImageView headImageView = getHeadView(userId);
						if (headImageView != null) {
							if (userId.equals(headImageView.getTag())) {
								headImageView.setView(userId);
							}
						}
					}
				}
				break;
			}

		}
	};
}
