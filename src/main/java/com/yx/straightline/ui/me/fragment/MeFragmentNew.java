/*
 * Shows the signed-in user's profile screen: avatar, ID and nickname from GlobalParams, plus rows
 * that open the QR code, collection, game list, settings, daily guess, about and red packet
 * screens, and a quit entry. onCreateView wires every row to one shared click listener. It starts
 * a head-picture download when the stored "isFirst" preference is "1", and registers a broadcast
 * receiver that onDestroyView unregisters. The download reports back through handler. Broadcasts
 * for a nickname change, a head-image change or a restored network update the shown fields. Red
 * packet and quit check connectivity first and show a prompt dialog when offline.
 */
package com.yx.straightline.ui.me.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvatix.CGetHeadPictureTask;
import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.daltebex.NetWorkIsAvailable;
import com.lanveza.MyDialog;
import com.yx.straightline.R;
import com.yx.straightline.ui.guess.DailyGuessAboutActivity;
import com.yx.straightline.ui.me.activity.AboutActivity;
import com.yx.straightline.ui.me.activity.CollectionActivity;
import com.yx.straightline.ui.me.activity.GameListActivity;
import com.yx.straightline.ui.me.activity.MeSettingActivity;
import com.yx.straightline.ui.me.activity.SetInfoActivity;
import com.yx.straightline.ui.me.popoup.QuitPopWindow;
import com.yx.straightline.ui.me.redpacket.SafeBoxActivity;
import com.yx.straightline.ui.msg.GenerateCode;
import com.yx.straightline.utils.LoadImage;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.view.BaseFragment;
import com.yx.straightline.widget.StyleImageView;

/**
 * 新的我的界面
 * */
public class MeFragmentNew extends BaseFragment{
	private Context context;
	/**
	 * Created anew in each onCreateView and unregistered in onDestroyView; the two calls must stay
	 * paired for each view.
	 */
	private NotifyDataSetChangedRecieve receiver;
	private String Tag = "MeFragmentNew";
	private StyleImageView iv_set_headpic;// 用户头像
	private TextView tv_nickname,tv_userId;
	/**
	 * Receives the results of the head-picture task started in onCreateView, which is given 1 as
	 * its success code and -1 as its failure code.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 自己的头像下载成功
				// After a successful download, the avatar is reloaded through the LruCache lookup.
				getMeImage(GlobalParams.loginZXID, iv_set_headpic);
				EvvoVio.circleLog(Tag,"自己的头像下载成功");
				break;
			case -1:// 自己的头像下载失败
				EvvoVio.circleLog(Tag,"自己的头像下载失败");
				break;

			default:
				break;
			}
		};
	};

	/**
	 * context stays null with this constructor until onCreateView, where it is taken from the
	 * activity so that the click cases can build intents from context.
	 */
	public MeFragmentNew() {}

	public MeFragmentNew(Context context) {
		this.context = context;
	}
	
	
	@Override
	public void updataDate() {
		super.updataDate();
	}
	
	public static void main(String[] args) {
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.main_fragment_me2,
				null);
		if (context == null) context = getActivity();
		RelativeLayout rl_head = (RelativeLayout) rootView
				.findViewById(R.id.rl_me_head);
		rl_head.setOnClickListener(clickListener);
		//生成个人二维码
		RelativeLayout rl_showId = (RelativeLayout) rootView
				.findViewById(R.id.rl1);
		rl_showId.setOnClickListener(clickListener);
		//我的收藏
		RelativeLayout rl_collection = (RelativeLayout) rootView
				.findViewById(R.id.rl2);
		rl_collection.setOnClickListener(clickListener);
		//游戏篮子
		RelativeLayout rl_game = (RelativeLayout) rootView
				.findViewById(R.id.rl3);
		rl_game.setOnClickListener(clickListener);
		//设置
		RelativeLayout rl_setting = (RelativeLayout) rootView
				.findViewById(R.id.rl4);
		rl_setting.setOnClickListener(clickListener);
		//每日一猜
		RelativeLayout rl_dailyguess = (RelativeLayout) rootView
				.findViewById(R.id.rl_guess_everyday);
		rl_dailyguess.setOnClickListener(clickListener);
		//关于
		RelativeLayout rl_about = (RelativeLayout) rootView
				.findViewById(R.id.rl5);
		rl_about.setOnClickListener(clickListener);
		iv_set_headpic = (StyleImageView) rootView.findViewById(R.id.iv_set_headpic);
		iv_set_headpic.setType(2);
		iv_set_headpic.setRoundBorderRadius(25);
		//红包
		RelativeLayout rl_redpacket = (RelativeLayout) rootView.findViewById(R.id.rl_redpacket);
		rl_redpacket.setOnClickListener(clickListener);

			String str=PreferenceUtils.getString(getActivity(),"isFirst");
			// The avatar is fetched from the network only when the preference holds exactly "1"; a
			// missing or different value skips the download and relies on what is cached.
			if("1".equals(str)) {
				CGetHeadPictureTask cGetHeadPictureTask = new CGetHeadPictureTask(getActivity(), GlobalParams.loginZXID, handler, 1, -1);
				cGetHeadPictureTask.excute();
			}
		// Shows whatever avatar is already cached right away, before any download finishes; the
		// handler reloads it on success.
		getMeImage(GlobalParams.loginZXID, iv_set_headpic);
		tv_userId = (TextView) rootView.findViewById(R.id.tv_show_userid);
		tv_userId.setText(GlobalParams.loginZXID);
		tv_nickname= (TextView)rootView.findViewById(R.id.tv_nickname);
		tv_nickname.setText(GlobalParams.nickName);
		TextView tv_quit = (TextView) rootView.findViewById(R.id.tv_quit);
		tv_quit.setOnClickListener(clickListener);

		receiver=new NotifyDataSetChangedRecieve();
		IntentFilter f=new IntentFilter();

		// These three actions match the branches in NotifyDataSetChangedRecieve.onReceive; an
		// action added here needs a branch there to have any effect.
		f.addAction("com.yx.straightline.ui.me.updatenickname");
		f.addAction("com.yx.straightline.ui.me.updatemyheadimage");
		f.addAction("net connected success");
		//注册动态广播
		getActivity().registerReceiver(receiver,f);
		if (GlobalParams.loginZXID!=null){
			tv_userId.setText(GlobalParams.loginZXID);
		}
		if (GlobalParams.nickName!=null){
			tv_nickname.setText(GlobalParams.nickName);
		}
		return rootView;
	}
	/**
	 * Re-reads all three profile fields from GlobalParams; called when the network comes back.
	 */
	void refresh(){
		getMeImage(GlobalParams.loginZXID, iv_set_headpic);
		tv_userId.setText(GlobalParams.loginZXID);
		tv_nickname.setText(GlobalParams.nickName);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onCreateView, so a recreated view does not leave an older
		// receiver attached to the activity.
		getActivity().unregisterReceiver(receiver);
	}

	private void getMeImage(String userId, ImageView image) {
		// Delegates to LoadImage, keyed by the user ID.
		LoadImage.GetImageFromLruCache(getActivity(), image, userId);
	}
//跟用户信息的显示订好接收者
private class NotifyDataSetChangedRecieve extends BroadcastReceiver {

	/**
	 * The nickname branch reads the new value from preferences under "nickName" rather than from
	 * GlobalParams, while the head-image and network branches use GlobalParams.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action=intent.getAction();
		if(action.equals("com.yx.straightline.ui.me.updatenickname")) {
			EvvoVio.circleLog(Tag,"接收到了广播——修改昵称");
			tv_nickname.setText(PreferenceUtils.getString(getActivity(),"nickName"));
		}else if("com.yx.straightline.ui.me.updatemyheadimage".equals(action)){
			EvvoVio.circleLog(Tag,"接收到了广播——修改图像");
			getMeImage(GlobalParams.loginZXID, iv_set_headpic);
		}else if(action.equals("net connected success")) {
			refresh();
		}
	}

}
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent qrcode_intent = null;
			Intent intent ;
			Intent collection_intent ;
			Intent game_intent ;
			Intent set_intent ;
			Intent about_intent;
			// Dispatches on the id of the clicked view; every id here is one registered in
			// onCreateView, and any other id falls to default and does nothing.
			switch (v.getId()) {
			case R.id.rl_me_head:// 个人信息
					intent = new Intent();
					intent.setClass(getActivity(), SetInfoActivity.class);
					startActivity(intent);
				break;
			case R.id.rl1:// 生成二维码
				qrcode_intent = new Intent();
				qrcode_intent.setClass(context, GenerateCode.class);
				// The QR screen receives the login ID under "codemessage" as the content for the
				// code.
				qrcode_intent.putExtra("codemessage", GlobalParams.loginZXID);
				startActivity(qrcode_intent);
				break;
			case R.id.rl2:// 我的收藏
				collection_intent = new Intent(context,
						CollectionActivity.class);
				startActivity(collection_intent);
				break;
			case R.id.rl_guess_everyday:
				Intent intent1 = new Intent();
				intent1.setClass(context, DailyGuessAboutActivity.class);
				intent1.putExtra("entry", "0");
				startActivity(intent1);
				break;
			// Red packet and quit both need a connection; when offline, a prompt dialog asks the
			// user to check the network instead.
			case R.id.rl_redpacket://红包
				//这里添加了个判断没网提示的对话框
				if(NetWorkIsAvailable.isInternetConnected(getActivity())){
					Intent redpacketintent =new Intent(getActivity(), SafeBoxActivity.class);
					getActivity().startActivity(redpacketintent);
				}else{
					MyDialog.getInstance().resultRequestDialog(getActivity(), "提示", "请先检查网络");
				}
				break;
			case R.id.rl3:// 游戏篮子
				game_intent = new Intent(context, GameListActivity.class);
				startActivity(game_intent);
				break;
			case R.id.rl4:// 设置
				set_intent = new Intent();
				set_intent.setClass(context, MeSettingActivity.class);
				startActivity(set_intent);
				break;
			case R.id.rl5:// 关于
				about_intent = new Intent();
				about_intent.setClass(context, AboutActivity.class);
				startActivity(about_intent);
				break;
			case R.id.tv_quit:// 退出
				if(NetWorkIsAvailable.isInternetConnected(getActivity())){
					QuitPopWindow quitPopWindow = new QuitPopWindow(getActivity());
					// The quit popup is anchored at the bottom of the window that contains the
					// clicked view.
					quitPopWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				}else{
					MyDialog.getInstance().resultRequestDialog(getActivity(), "提示", "请先检查网络");
				}
				break;
			default:
				break;
			}
		}
	};

}
