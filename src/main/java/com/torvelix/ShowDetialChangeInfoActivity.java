/*
 * Shows the details of one transaction. The transaction time, taken from the "time" intent extra
 * or restored from saved state, is the key passed to TorveLixDBManager.queryShopInfo. The first
 * matching row fills the amount, pay mode, time and order views. Its webUrl column holds a JSON
 * object whose entries become key/value DetailItems, listed through a DetailAdapter. The time is
 * saved with the instance state, so a recreated activity reloads the same row. initViews must run
 * before loadData, which uses the views it finds.
 */
package com.torvelix;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.widget.ShowAllItemListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 显示交易的具体信息
 */
public class ShowDetialChangeInfoActivity extends BaseActivity implements
		View.OnClickListener {

	private String TAG = "ShowDetialChangeInfoActivity";
	private LinearLayout backLayout;
	private TextView titleView;
	private TextView moneyView;
	private ShowAllItemListView listView;
	private TextView payModelView;
	private TextView timeView;
	private TextView orderView;
	private List<DetailItem> items;
	/**
	 * An empty value makes loadData skip the database lookup, leaving the layout's default texts.
	 */
	private String changeTime = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_detial_change_activity);
		if (savedInstanceState == null) {
			changeTime = getIntent().getStringExtra("time");
		} else {
			TAG = "ShowDetialChangeInfoActivity";
			changeTime = savedInstanceState.getString("time");
		}
		initViews();
		loadData();
	}

	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved here so that onCreate can restore the same key from savedInstanceState after
		// recreation.
		outState.putString("time", changeTime);
	}

	/**
	 * 初始化组件
	 */
	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.ll_title_back);
		titleView = (TextView) findViewById(R.id.tv_title);
		moneyView = (TextView) findViewById(R.id.show_change_money);
		payModelView = (TextView) findViewById(R.id.show_pay_model);
		timeView = (TextView) findViewById(R.id.show_change_time);
		orderView = (TextView) findViewById(R.id.show_change_order);
		listView = (ShowAllItemListView) findViewById(R.id.myListView);
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		backLayout.setOnClickListener(this);
		titleView.setText("交易详情");
		if (changeTime.length() > 0) {
			Cursor cursor = null;
			try {
				cursor = TorveLixDBManager.queryShopInfo(changeTime);
				// Only the first row is read; when no row matches, none of the views are filled.
				if (cursor.moveToFirst()) {
					String payMoney = cursor.getString(
							cursor.getColumnIndex("payMoney"));
					String payModel = cursor.getString(
							cursor.getColumnIndex("payModel"));
					String exchangeTime = cursor.getString(
							cursor.getColumnIndex("exchangeTime"));
					String exchangeOrder = cursor.getString(
							cursor.getColumnIndex("tradeOrder"));
					// The webUrl column carries the JSON object of detail entries rather than a
					// link.
					String items_str = cursor.getString(
							cursor.getColumnIndex("webUrl"));
					// 解析items
					items = parseItems(items_str);
					// Null means parsing failed; the list then stays without an adapter while the
					// other fields are still filled below.
					if (items != null) {
						EvvoVio.circleLog(TAG, "每个馆的信息不为空");
						DetailAdapter adapter = new DetailAdapter(
								ShowDetialChangeInfoActivity.this, items);
						listView.setAdapter(adapter);
					}
					moneyView.setText("￥" + payMoney);
					payModelView.setText(payModel);
					timeView.setText(exchangeTime);
					orderView.setText(exchangeOrder);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closed in finally, so the cursor is released even when a column lookup or the
				// parse throws.
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	/**
	 * @param items_str
	 *            传过来的json字符串
	 * @return items
	 */
	private List<DetailItem> parseItems(String items_str) {
		// Fills the items field directly; on a parse failure the method returns null, and the
		// caller stores that over the field. For example, {"a":"x","b":2} yields two items, a→"x"
		// and b→"2".
		items = new ArrayList<>();
		try {
			JSONObject jsonObject = new JSONObject(items_str);
			Iterator<String> sIterator = jsonObject.keys();
			while (sIterator.hasNext()) {
				String key = sIterator.next();
				// toString turns numbers and nested objects into text, so every value is shown as
				// a string.
				String value = jsonObject.get(key).toString();
				DetailItem item = new DetailItem();
				item.setKey(key);
				item.setValue(value);
				items.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
			EvvoVio.circleLog(TAG, "解析失败");
			return null;
		}
		return items;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_back:
			finish();
			break;
		default:
			break;
		}
	}
}
