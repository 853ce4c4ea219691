/*
 * Shows two linked lists: body parts, and the symptoms for the chosen part. Both lists are loaded
 * from the CreateData singleton for the current sex, where 0 selects the "男" data and 1 selects
 * the "女" data. The handler is given to both adapters and handles messages with what 100 (a part
 * row was chosen) and 110 (a symptom row was chosen). A broadcast receiver, registered from
 * onStart to onStop, changes the sex or the part and rebuilds both adapters. Choosing a symptom
 * opens IntelligentGuide with "num" and "disease" extras.
 */
package com.yx.straightline.ui.medical.intelligenceguide;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evvovio.EvvoVio;
import com.yx.straightline.R;
import com.yx.straightline.ui.medical.IntelligentGuide;
import com.yx.straightline.ui.main.BaseFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 部位列表展示
 */

@SuppressLint("ValidFragment")
public class PositionListFragment extends BaseFragment {
	/**
	 * Root of the inflated layout; initView and MyHandler reach the two ListViews through it.
	 */
	private View rootView;
	private ListView lv_position, lv_disease;
	private GuidePositionAdapter guidePositionAdapter;

	private List<String> dataList;
	private List<String> diseaseList;
	private GuideDiseaseAdapter guideDiseaseAdapter;
	private NotifyDataSetChangedRecieve recieve;
	private MyHandler myHandler;
	private View lastView;
	/**
	 * Row index of the highlighted part, derived from the part name by getPosition and passed to
	 * GuidePositionAdapter when it is built.
	 */
	private int clickPosition = 0;
	/**
	 * Name of the current part; a sex-change broadcast passes it back to refrashView, so the
	 * chosen part is kept.
	 */
	private String position = "头部";
	private String Tag = "PositionListFragment";
	/**
	 * 0 and 1 choose the "男" and "女" data sets; for any other value refrashView leaves dataList
	 * and diseaseList as empty cleared lists.
	 */
	private int sex = 0;
	/**
	 * Runs parallel to diseaseList: entry i is the question number sent to IntelligentGuide for
	 * symptom i.
	 */
	private List<String> nums;
	/**
	 * Set by the one-argument constructor, or else taken from the activity in onCreateView; the
	 * adapters receive it.
	 */
	private Context context;

	public PositionListFragment(Context _context) {
		super();
		this.context = _context;
	}

	public PositionListFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.layout_position_list, null);

		// Created before initData because refrashView hands this handler to both new adapters.
		myHandler = new MyHandler(this);
		if (context == null) {
			context = getActivity();
		}

		initView();
		initData();
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// A new receiver is made on every start and unregistered in onStop, so each register has a
		// matching unregister.
		recieve = new NotifyDataSetChangedRecieve();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.yx.straight.changeguidesex");
		intentFilter.addAction("com.yx.straight.positiontouched");
		getActivity().registerReceiver(recieve, intentFilter);
	}

	@Override
	public void onStop() {
		super.onStop();
		getActivity().unregisterReceiver(recieve);
	}

	void initView() {
		lv_position = (ListView) rootView.findViewById(R.id.lv_position);
		lv_disease = (ListView) rootView.findViewById(R.id.lv_disease);
	}

	void initData() {
		String position = "头部";
		refrashView(position);
	}

	/**
	 * Resets both lists and turns a null or empty part into "头部". It sets clickPosition, replaces
	 * the lists with the CreateData results for the current sex, and builds fresh adapters for
	 * both ListViews.
	 */
	void refrashView(String _position) {
		if (dataList == null) {
			dataList = new ArrayList<String>();
		} else {
			dataList.clear();
		}
		if (diseaseList == null) {
			diseaseList = new ArrayList<String>();
		} else {
			diseaseList.clear();
		}
		if (_position == null) {
			_position = "头部";
		} else if (("").equals(_position)) {
			_position = "头部";
		}

		// Must run before the position adapter is built, since that adapter takes clickPosition.
		getPosition(_position);
		if (sex == 0)// 男
		{
			dataList = CreateData.getInstance().getPart("男");
			// 获得疾病列表
			diseaseList = CreateData.getInstance().getPartSymptom("男", _position);
			nums = CreateData.getInstance().getPartSymptomQuestionNum("男", _position);
		} else if (sex == 1) {
			dataList = CreateData.getInstance().getPart("女");
			diseaseList = CreateData.getInstance().getPartSymptom("女", _position);
			nums = CreateData.getInstance().getPartSymptomQuestionNum("女", _position);
		}

		guidePositionAdapter = new GuidePositionAdapter(clickPosition, dataList, context, myHandler);
		if (lv_position != null) {
			lv_position.setAdapter(guidePositionAdapter);
		}

		guideDiseaseAdapter = new GuideDiseaseAdapter(diseaseList, context, myHandler);
		if (lv_disease != null) {
			lv_disease.setAdapter(guideDiseaseAdapter);
		}

	}

	/**
	 * Maps a part name to its row index. The indexes do not follow the order of the names here:
	 * "上肢" gives 9 and "皮肤" gives 4. Null or unknown names give 0.
	 */
	void getPosition(String _position) {
		if (_position == null) {
			clickPosition = 0;
		} else if (("头部").equals(_position)) {
			clickPosition = 0;
		} else if (("颈部").equals(_position)) {
			clickPosition = 1;
		} else if (("上肢").equals(_position)) {
			clickPosition = 9;
		} else if (("胸部").equals(_position)) {
			clickPosition = 2;
		} else if (("腹部").equals(_position)) {
			clickPosition = 3;
		} else if (("生殖器").equals(_position)) {
			clickPosition = 5;
		} else if (("下肢").equals(_position)) {
			clickPosition = 10;
		} else if (("排泄部").equals(_position)) {
			clickPosition = 6;
		} else if (("背部").equals(_position)) {
			clickPosition = 7;
		} else if (("皮肤").equals(_position)) {
			clickPosition = 4;
		} else if (("耳眼口鼻").equals(_position)) {
			clickPosition = 8;
		} else {
			clickPosition = 0;
		}
	}

	// 点击部位事件结果处理
	static class MyHandler extends Handler {
		WeakReference<PositionListFragment> positionListFragmentWeakReference;

		public MyHandler(PositionListFragment _positionListFragment) {
			positionListFragmentWeakReference = new WeakReference<PositionListFragment>(_positionListFragment);
		}

		@Override
		public void handleMessage(Message msg) {
			PositionListFragment positionListFragment = positionListFragmentWeakReference.get();
			if (positionListFragment != null) {
				switch (msg.what) {
				case 100:
					// obj is the tapped part row, and its tag is a BodyViewHolder.
					if (msg.obj != null) {
						// 改变点击后的部位颜色

						if (positionListFragment.lastView != null) {
							// Resets the previously tapped row to the unselected colour before the
							// new one is remembered.
							GuidePositionAdapter.BodyViewHolder holder1 = (GuidePositionAdapter.BodyViewHolder) positionListFragment.lastView.getTag();
							holder1.rl_guide_position.setBackgroundColor(Color.parseColor("#F2F7FA"));
						}
						positionListFragment.lastView = (View) msg.obj;

						GuidePositionAdapter.BodyViewHolder holder = (GuidePositionAdapter.BodyViewHolder) positionListFragment.lastView.getTag();

						// getChildAt counts only the rows that are currently attached, so
						// selecterPosition1 is used as a child index rather than an adapter index.
						View view1 = positionListFragment.lv_position.getChildAt(holder.selecterPosition1);
						GuidePositionAdapter.BodyViewHolder holder1 = (GuidePositionAdapter.BodyViewHolder) view1.getTag();
						holder1.rl_guide_position.setBackgroundColor(Color.parseColor("#F2F7FA"));

						// White marks the selected part; "#F2F7FA" is the unselected colour.
						holder.rl_guide_position.setBackgroundColor(Color.parseColor("#FFFFFF"));
						positionListFragment.diseaseList = new ArrayList<String>();
						positionListFragment.nums = new ArrayList<String>();
						// The holder's clickPosition indexes dataList to give the part name. Only
						// the symptom adapter is rebuilt below; the part list is left as it is.
						String _position = positionListFragment.dataList.get(holder.clickPosition);
						positionListFragment.position = _position;
						positionListFragment.getPosition(positionListFragment.position);

						if (positionListFragment.sex == 0)// 男
						{
							// 获得疾病列表
							positionListFragment.diseaseList = CreateData.getInstance().getPartSymptom("男", _position);
							positionListFragment.nums = CreateData.getInstance().getPartSymptomQuestionNum("男", _position);
						} else if (positionListFragment.sex == 1) {

							positionListFragment.diseaseList = CreateData.getInstance().getPartSymptom("女", _position);
							positionListFragment.nums = CreateData.getInstance().getPartSymptomQuestionNum("女", _position);
						}

						// Recreated if missing, because the new symptom adapter needs a handler.
						if (positionListFragment.myHandler == null) {
							positionListFragment.myHandler = new MyHandler(positionListFragment);
						}

						positionListFragment.guideDiseaseAdapter = new GuideDiseaseAdapter(positionListFragment.diseaseList, positionListFragment.context, positionListFragment.myHandler);
						if (positionListFragment.lv_disease != null) {
							positionListFragment.lv_disease.setAdapter(positionListFragment.guideDiseaseAdapter);
						}

					}
					break;
				case 110:
					// obj carries the tapped symptom's index as text; for example "3" reads
					// diseaseList.get(3) and nums.get(3). If it fails to parse, index 0 is used.
					int position = 0;
					if (msg.obj != null) {
						try {
							position = Integer.parseInt(msg.obj.toString());
						} catch (Exception e) {
							position = 0;
							e.printStackTrace();
						}
					}
					String disease = positionListFragment.diseaseList.get(position);

					// A null entry becomes the string "null", so the test below skips navigation
					// for it as well as for a literal "null".
					if (disease == null) {
						disease = "null";
					}
					if (!("null").equals(disease)) {

						if (positionListFragment.nums != null && positionListFragment.nums.size() > 0) {
							// 跳转到智能导诊页面
							Intent intent = new Intent(positionListFragment.getActivity(), IntelligentGuide.class);
							intent.putExtra("num", positionListFragment.nums.get(position));
							intent.putExtra("disease", disease);
							positionListFragment.getActivity().startActivity(intent);
						} else {
							// Without question numbers, a generic guide screen opens with num "0".
							EvvoVio.circleLog(positionListFragment.Tag, "数据为空");

							Intent intent = new Intent(positionListFragment.getActivity(), IntelligentGuide.class);
							intent.putExtra("num", "0");
							intent.putExtra("disease", "智能导诊");
							positionListFragment.getActivity().startActivity(intent);
						}

					}

					break;
				}
			}
		}
	}
	
	
	
	/**
	 * Inner receiver that writes the fragment's sex and position fields directly and then rebuilds
	 * the view.
	 */
	class NotifyDataSetChangedRecieve extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.yx.straight.changeguidesex")) {

				try {
					// This action carries sex as a number string; anything that does not parse
					// falls back to 0.
					sex = Integer.parseInt(intent.getStringExtra("sex"));
				} catch (Exception e) {
					sex = 0;
					e.printStackTrace();
				}
				refrashView(position);
			} else if (action.equals("com.yx.straight.positiontouched")) {
				// This action carries the part name and the sex as text ("女" gives 1, anything
				// else gives 0); a missing part becomes "头部".
				if (intent.getStringExtra("position") != null) {
					position = intent.getStringExtra("position");
				} else {
					position = "头部";
				}

				// A local String that hides the int field, which is why the field is set through
				// PositionListFragment.this.
				String sex = "";
				if (intent.getStringExtra("sex") != null) {
					sex = intent.getStringExtra("sex");
				} else {
					sex = "男";
				}

				if (position == null) {
					// An empty part name also falls back to "头部", as refrashView does.
					position = "头部";
				} else if (("").equals(position)) {
					position = "头部";
				}

				if (sex == null) {
					PositionListFragment.this.sex = 0;
				} else if (("").equals(sex)) {
					PositionListFragment.this.sex = 0;
				} else if (sex.equals("女")) {
					PositionListFragment.this.sex = 1;
				} else {
					PositionListFragment.this.sex = 0;
				}
				refrashView(position);
			}

		}
	}

}
