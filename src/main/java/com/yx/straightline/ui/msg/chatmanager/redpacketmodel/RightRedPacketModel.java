/*
 * A chat row view for a red packet sent by the logged-in user: setData fills in the time header,
 * the user's own avatar, the packet remark read from the red packet tables, and a send-status
 * icon. A tap on the packet container runs pressedRedPacket only while the "RedPacket" preference
 * is false and no dialog is showing. pressedRedPacket debounces taps, re-reads the send status and
 * the stored effectiveness state, and then either starts a CGetRedPacketStateTask or shows a
 * dialog straight away. The handler reacts to result codes 1, 2, -1 and -2 by writing the
 * preference, updating the database, showing or dismissing dialogs, or opening
 * OpenSuccessActivity. setData must run before any tap, because pressedRedPacket reads the type
 * and sendTime that it stores.
 */
package com.yx.straightline.ui.msg.chatmanager.redpacketmodel;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvatix.CGetRedPacketStateTask;
import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.me.redpacket.OpenSuccessActivity;
import com.yx.straightline.ui.msg.chatmanager.GroupChatIndexBean;
import com.yx.straightline.ui.msg.chatmanager.OneChatIndexBean;
import com.yx.straightline.ui.msg.view.HeadImageView;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.widget.MyListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RightRedPacketModel extends RelativeLayout {

    private Context context;
	private TextView tv_time;
	private HeadImageView headImageView;
	private ImageView imageView;
	private TextView tx_redpacket_remark;
	private LinearLayout ll_redpacket_container;

	private String remark;
	private String sendId;
	private String name;
	private String type;
	private String sendTime;

	private MyListView mMsgListView;

	private String Tag= RightRedPacketModel.class.getSimpleName();

	/**
	 * Mirrors the "RedPacket" preference and is written together with it; while the stored value
	 * is true, both click listeners ignore taps.
	 */
	private boolean isOpened=true;
	/**
	 * Debounce stamp for pressedRedPacket; 0 means no tap has been accepted yet.
	 */
	private long redpacketClickTime = 0;
	private long lastClickTime = 0;

	public RightRedPacketModel(Context context){
		super(context);

		this.context = context;

		initView();
	}

	private void initView() {
		// With attachToRoot set to true, the returned view is this layout, so each lookup below
		// searches the inflated children.
		View view = LayoutInflater.from(context).inflate(R.layout.chat_redpacket_msg_right_item,this,true);

		tv_time = (TextView) view.findViewById(R.id.tv_time);
		headImageView = (HeadImageView) view.findViewById(R.id.iv_avatar);
		imageView = (ImageView) view.findViewById(R.id.iv_tip);
		tx_redpacket_remark = (TextView) view.findViewById(R.id.tx_redpacket_remark);
		ll_redpacket_container = (LinearLayout) view.findViewById(R.id.ll_redpacket_container);
	}

	//单聊
	public void setData(OneChatIndexBean oneChatIndexBean,MyListView mMsgListView){
		this.mMsgListView = mMsgListView;

		// "0" marks a one-to-one chat; pressedRedPacket uses it to pick the index table, and
		// OpenSuccessActivity receives it as an extra.
		type ="0";
		sendTime =oneChatIndexBean.getTime();

		//显示时间
		if (oneChatIndexBean.isTimeSpane()) {
			// Keeps the first 16 characters and throws if the time is shorter; a time stored as
			// "yyyy-MM-dd HH:mm:ss" would be cut to minutes.
			String time = oneChatIndexBean.getTime().substring(0,16);
			tv_time.setText(time);
			tv_time.setVisibility(VISIBLE);
		}else {
			tv_time.setVisibility(GONE);
		}

		//头像
		headImageView.setView(GlobalParams.loginZXID);
		//备注
		showRemark(oneChatIndexBean);

		// "1" hides the icon, "0" shows a spinning sending icon, and "2" shows the error icon; any
		// other value leaves imageView in its previous state.
		String isReadOrSend = oneChatIndexBean.getIsReadOrSend();
		if("1".equals(isReadOrSend)){
			imageView.setVisibility(View.INVISIBLE);
			imageView.clearAnimation();
		}else if("0".equals(isReadOrSend)){
			// The linear interpolator keeps the rotation at a constant speed instead of easing in
			// and out.
			Animation sendingAnim = AnimationUtils.loadAnimation(context, R.anim.rotate);
			LinearInterpolator lin = new LinearInterpolator();
			sendingAnim.setInterpolator(lin);

			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.drawable.sending);
			imageView.startAnimation(sendingAnim);
		}else if("2".equals(isReadOrSend)){
			imageView.setVisibility(View.VISIBLE);
			imageView.clearAnimation();
			imageView.setImageResource(R.drawable.send_error);
		}
	}

	//群聊
	public void setData(GroupChatIndexBean groupChatIndexBean,MyListView mMsgListView){
		this.mMsgListView = mMsgListView;

		// "1" marks a group chat, so pressedRedPacket queries the group index table.
		type ="1";
		sendTime =groupChatIndexBean.getTime();

		//显示时间
		if (groupChatIndexBean.isTimeSpane()) {
			String time = groupChatIndexBean.getTime().substring(0,16);
			tv_time.setText(time);
			tv_time.setVisibility(VISIBLE);
		}else {
			tv_time.setVisibility(GONE);
		}

		//头像
		headImageView.setView(GlobalParams.loginZXID);
		//备注
		showRemark(groupChatIndexBean);

		String isReadOrSend = groupChatIndexBean.getIsReadOrSend();
		if("1".equals(isReadOrSend)){
			imageView.setVisibility(View.INVISIBLE);
			imageView.clearAnimation();
		}else if("0".equals(isReadOrSend)){
			Animation sendingAnim = AnimationUtils.loadAnimation(context, R.anim.rotate);
			LinearInterpolator lin = new LinearInterpolator();
			sendingAnim.setInterpolator(lin);

			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.drawable.sending);
			imageView.startAnimation(sendingAnim);
		}else if("2".equals(isReadOrSend)){
			imageView.setVisibility(View.VISIBLE);
			imageView.clearAnimation();
			imageView.setImageResource(R.drawable.send_error);
		}
	}

	//单聊消息
	private void showRemark(OneChatIndexBean oneChatIndexBean) {
		String time = oneChatIndexBean.getTime();
		Cursor cursor = null;
		try {
			// One-to-one packet rows are looked up by send time alone, while the group variant
			// also filters by group id.
			cursor = RedPacketDBManager.queryOneChatRedPacketMsg(time);
			// When no row is found, the remark text, tag and listener are not set, so any values
			// set earlier on this view remain.
			if (cursor.moveToFirst()){
				remark = cursor.getString(cursor.getColumnIndex("remark"));
				sendId = cursor.getString(cursor.getColumnIndex("sendId"));

				ll_redpacket_container.setTag(sendId);

				tx_redpacket_remark.setText(remark);

				// Taps are dropped while the preference is true, which is the state after a state
				// fetch has started, or while a red packet dialog is already open.
				ll_redpacket_container.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						if (!PreferenceUtils.getBoolean(context,"RedPacket")){
							if (!RedPacketDialogManager.getInstance().isDialogShowing()){
								pressedRedPacket();
							}
						}
					}
				});
			}else {
				EvvoVio.circleLog(Tag,"红包消息消息不存在");
			}
		} catch (Exception e) {
			e.printStackTrace();
			EvvoVio.circleLog(Tag,"显示红包信息出错");
		}finally {
			if (cursor!=null)
				cursor.close();
		}
	}

	//群聊消息
	private void showRemark(GroupChatIndexBean groupChatIndexBean) {
		String groupId= groupChatIndexBean.getGroupId();
		String time = groupChatIndexBean.getTime();
		Cursor cursor = null;
		try {
			cursor = RedPacketDBManager.queryGroupChatRedPacketMsg(groupId,time);
			if (cursor.moveToFirst()){
				remark = cursor.getString(cursor.getColumnIndex("remark"));
				sendId = cursor.getString(cursor.getColumnIndex("sendId"));

				ll_redpacket_container.setTag(sendId);

				tx_redpacket_remark.setText(remark);

				ll_redpacket_container.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						if (!PreferenceUtils.getBoolean(context,"RedPacket")){
							if (!RedPacketDialogManager.getInstance().isDialogShowing()){
								pressedRedPacket();
							}
						}
					}
				});
			}else {
				EvvoVio.circleLog(Tag,"红包消息消息不存在");
			}
		} catch (Exception e) {
			e.printStackTrace();
			EvvoVio.circleLog(Tag,"显示红包信息出错");
		}finally {
			if (cursor!=null)
				cursor.close();
		}

	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this view, so results
	 * are handled on that thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case 1:

					// Code 1 reopens taps, stores msg.obj as the packet's effectiveness state, and
					// shows the dialog for that state.
					isOpened = false;
					PreferenceUtils.setBoolean(context,"RedPacket",isOpened);//改变红包是否被打开的状态，属于继续抢或者续命

					if (msg.obj!=null){
						DBManager.updateRedPacketIsEffective(sendId,msg.obj.toString());//更改数据库
						RedPacketDialogManager.getInstance().getDialog(context,handler,sendId,msg.obj.toString(),isOpened);//加载相应的红包dialog
					}


					break;
				case 2:

					// Code 2 expects msg.obj to be a JSONObject; a missing "sendId" or "time" key
					// leaves that extra as "" and the activity still starts.
					if (msg.obj!=null){

						if (type==null)
							type="0";

						RedPacketDialogManager.getInstance().dismissDialog("0");//打开红包成功后,dismiss掉dialog
						JSONObject jsonObject = (JSONObject) msg.obj;
						EvvoVio.circleLog(Tag,"抢红包成功  ："+jsonObject.toString());
						String sendId = "";
						String time = "";
						try {
							sendId = jsonObject.getString("sendId");
							time = jsonObject.getString("time");
							DBManager.updateRedPacketIsOpen(jsonObject.getString("sendId"),"1");//更新本地数据库
						} catch (JSONException e) {
							e.printStackTrace();
						}

						Intent intent = new Intent(context,OpenSuccessActivity.class);
						intent.putExtra("sendId",sendId);
						intent.putExtra("time",time);
						intent.putExtra("type",type);
						context.startActivity(intent);

					}


					break;
				// Code -1 reopens taps and shows the dialog with a null state and no database
				// write.
				case -1://提交红包ID
					isOpened = false;
					PreferenceUtils.setBoolean(context,"RedPacket",isOpened);//改变红包是否被打开的状态，属于继续抢或者续命

					RedPacketDialogManager.getInstance().getDialog(context,handler,sendId,null,isOpened);//加载相应的红包dialog
					break;
				// Code -2 only dismisses the dialog and does not reset the "RedPacket" preference.
				case -2://抢红包失败

					EvvoVio.circleLog(Tag,"抢红包失败");
					RedPacketDialogManager.getInstance().dismissDialog("1");
					break;
			}
		}
	};

	private void pressedRedPacket(){//点击所有的红包用的统一方法

		if(type == null)
			type = "0";

		// Example: the first tap at t=1000 is accepted and stored. A tap at 1300 is 300 ms later,
		// under 500, so it is ignored and the stamp stays at 1000. A tap at 1600 is 600 ms later,
		// so it is accepted and the stamp becomes 1600.
		boolean flag = false;
		if (0 != redpacketClickTime){
			long currentTime = System.currentTimeMillis();
			if (currentTime - redpacketClickTime >= 500){
				flag = true;
				redpacketClickTime = currentTime;
			}else {
				flag = false;
			}
		}else {
			flag = true;
			redpacketClickTime = System.currentTimeMillis();
		}

		if (flag){ //避免快速连点,若点击时间距上一次达到0.5秒才执行点击事件,否则不执行

			name = "我";

			String isReadOrSend;
			if ("0".equals(type)){
				isReadOrSend = DBManager.queryOneChatIndexIsReadOrSendByTime(sendTime);
			}else {
				isReadOrSend = DBManager.queryGroupChatIndexIsReadOrSendByTime(sendTime);
			}

			// Nothing happens for a message with no known send status or a failed send, and the
			// preference is left unchanged.
			if (isReadOrSend==null || "".equals(isReadOrSend) || "2".equals(isReadOrSend))//未获取到发送状态或发送失败的不执行
				return;


			// Replaces the sendId that showRemark read with the one stored for this user and send
			// time.
			sendId = DBManager.queryRedPacketSendId(GlobalParams.loginZXID,sendTime);

			// null, "" and "0" all trigger a server state fetch; "1" and "2" show a dialog
			// directly; any other value does nothing.
			String isEffective = DBManager.queryRedPacketIsEffective(sendId);

			if (isEffective==null){
				//本地无状态,提交红包id
				JSONArray jsonArray = new JSONArray();
				JSONObject obj = new JSONObject();
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("SendId",sendId);
					jsonArray.put(jsonObject);
					obj.put("sendIdList",jsonArray);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Setting the preference to true blocks further taps until handler case 1 or -1
				// writes false again.
				isOpened = true;
				PreferenceUtils.setBoolean(context,"RedPacket",isOpened);//改变红包是否被打开的状态，属于继续抢或者续命

				// The request body is {"sendIdList":[{"SendId":sendId}]}, and the integers 1 and
				// -1 match two of the codes that handleMessage handles.
				final CGetRedPacketStateTask cGetRedPacketStateTask = new CGetRedPacketStateTask(context,handler,obj,1,-1);
				cGetRedPacketStateTask.excute();//拉取红包状态

			}else if("".equals(isEffective)||"0".equals(isEffective)){

				JSONArray jsonArray = new JSONArray();
				JSONObject obj = new JSONObject();
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("SendId",sendId);
					jsonArray.put(jsonObject);
					obj.put("sendIdList",jsonArray);
				} catch (Exception e) {
					e.printStackTrace();
				}

				isOpened = true;
				PreferenceUtils.setBoolean(context,"RedPacket",isOpened);//改变红包是否被打开的状态，属于继续抢或者续命

				final CGetRedPacketStateTask cGetRedPacketStateTask = new CGetRedPacketStateTask(context,handler,obj,1,-1);
				cGetRedPacketStateTask.excute();//拉取红包状态


			}else if("1".equals(isEffective)){
				//加载红包抢完dialog

				isOpened = false;
				PreferenceUtils.setBoolean(context,"RedPacket",isOpened);//改变红包是否被打开的状态，属于继续抢或者续命

				// The preference was just set to false, so taps stay enabled while this dialog is
				// shown.
				RedPacketDialogManager.getInstance().getDialog(context,handler,sendId,"1",isOpened);//抢完

			}else if("2".equals(isEffective)){
				//加载红包已领取dialog

				isOpened = false;
				PreferenceUtils.setBoolean(context,"RedPacket",isOpened);//改变红包是否被打开的状态，属于继续抢或者续命

				RedPacketDialogManager.getInstance().getDialog(context,handler,sendId,"2",isOpened);//已领取
			}

		}
	}
}
