/*
 * Screen for sending a coin red packet either to one user (type 0) or to a group (type 1); the
 * target id and type arrive in the launching intent. On start it runs a recovery task that is
 * given MyHandler and codes 5 and -5, and MyHandler answers either code by fetching the coin
 * balance, which it passes to DBManager. Two text watchers validate the amount and the packet
 * count as the user types. They share the money, packet_count and flag fields, and they recolour
 * the send button. Pressing send checks the stored balance and, for groups, the member count, then
 * runs SendRedPacketTask in the background; MyHandler receives its result, records the packet
 * locally on success and closes the screen.
 */
package com.yx.straightline.ui.me.redpacket;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvatix.CGetCircleCoin;
import com.cyvatix.CRecoveryRedPacketTask;
import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.daltebex.NetWorkIsAvailable;
import com.lanveza.MyDialog;
import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.msg.chatmanager.redpacketmodel.CSendRedPacketTask;
import com.yx.straightline.utils.MyEncodeAndDecode;
import com.yx.straightline.widget.AlterDialogOneButton;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class SendRedPacketActivity extends BaseActivity {
	private static String Tag = "SendRedPacketActivity";
	private MyHandler myHandler;
	private LinearLayout ll_title_back;// 返回操作
	private LinearLayout ll_repacket_money;
	private LinearLayout ll_redpacket_money;
	private LinearLayout ll_redpacket_count;
	private TextView tv_title;
	private RelativeLayout rl_redpacket;
	private TextView tx_redpacket_money;
	private EditText ed_redpacket_count;
	private EditText ed_redpacket_money;
	private EditText ed_redpacket_remark;
	private Button btn_send_redpacket;
	/**
	 * Overwritten in onCreate by the intent's "type" extra, which falls back to 0 when absent, so
	 * this initial 1 never reaches the watchers or sendRedPacket.
	 */
	private int type = 1;
	private String userId = "";
	/**
	 * The single gate checked by sendRedPacket; both watchers recompute it on every edit, and it
	 * is set only when the amount and, for groups, the count pass together.
	 */
	private boolean couldSend = false;
	private boolean countTrue = false;
	private boolean moneyTrue = false;
	/**
	 * packet_count and money hold the last parsed entries so each watcher can recheck the
	 * per-packet amount when the other field changes.
	 */
	private int packet_count = 0;
	private float money = 0F;
	private String info = "";
	/**
	 * Nonzero while a send is in flight, so further taps do nothing; MyHandler sets it back to 0
	 * on code 8 or -8.
	 */
	private int pressCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_send_redpacket);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		this.type=getIntent().getIntExtra("type",0);  //0为个人.1为群组
		this.userId=getIntent().getStringExtra("userId");
		myHandler = new MyHandler(this);
		initView();
		initData();
	}

	void initData() {
		// 回收红包，完成后再拉取最新圆形币
		CRecoveryRedPacketTask cRecoveryRedPacketTask = new CRecoveryRedPacketTask(SendRedPacketActivity.this, myHandler,
				5,
				-5);
		// MyHandler handles both 5 and -5 by starting a CGetCircleCoin fetch, so a balance refresh
		// follows whichever of the two codes arrives.
		cRecoveryRedPacketTask.excute();
	}
	
	

	void initView() {
		ll_title_back = (LinearLayout) findViewById(R.id.ll_title_back);
		ll_title_back.setOnClickListener(new MyListener());
		ll_title_back.setOnTouchListener(new MyOnTouchListener());
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("发红包");
		tv_title.setOnTouchListener(new MyOnTouchListener());
		
		rl_redpacket=(RelativeLayout)findViewById(R.id.rl_redpacket);
		rl_redpacket.setOnTouchListener(new MyOnTouchListener());
		
		ll_repacket_money=(LinearLayout)findViewById(R.id.ll_repacket_money);
		ll_repacket_money.setOnTouchListener(new MyOnTouchListener());
		
		ll_redpacket_money=(LinearLayout)findViewById(R.id.ll_redpacket_money);
		ll_redpacket_money.setOnTouchListener(new MyOnTouchListener());
		ll_redpacket_count=(LinearLayout)findViewById(R.id.ll_redpacket_count);
		ll_redpacket_count.setOnTouchListener(new MyOnTouchListener());
		tx_redpacket_money=(TextView)findViewById(R.id.tx_redpacket_money);
		
		TextView tv_money_title=(TextView)findViewById(R.id.tv_money_title);
		
		ed_redpacket_count=(EditText)findViewById(R.id.ed_redpacket_count);
		ed_redpacket_money=(EditText)findViewById(R.id.ed_redpacket_money);
		ed_redpacket_remark=(EditText)findViewById(R.id.ed_redpacket_remark);
		
		// A personal packet hides the count row, so packet_count stays 0 and getMemberCountOk
		// skips the member check for type 0.
		if (type==0) {
			ll_redpacket_count.setVisibility(View.GONE);
			tv_money_title.setText("圆形币");
		}else if(type==1){
			ll_redpacket_count.setVisibility(View.VISIBLE);
			tv_money_title.setText("总圆形币");
		}
		ed_redpacket_count.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				if (s.length()>0) {
					packet_count=Integer.parseInt(s+"");
					// Over 100 the text is rewritten to "100"; setText fires this watcher again,
					// and that second pass parses 100 and revalidates it against the amount.
					if (packet_count>100) {
						EvvoVio.circleToast(Tag,"红包个数不能超过100个");
						countTrue=false;
						couldSend=false;
						btn_send_redpacket.setBackgroundResource(R.drawable.red_bg1);
						ed_redpacket_count.setText("100");
					}else {
						if (packet_count>0) {
							countTrue=true;
							if (money>0F) {
								// Each packet must get more than 0.00999 coins: 1 coin over 100
								// packets gives 0.01 and passes, while 0.99 over 100 gives 0.0099
								// and fails.
								float per_packet=money/packet_count;
								if (moneyTrue) {
									if (per_packet>0.00999) {
										couldSend=true;
										btn_send_redpacket.setBackgroundResource(R.drawable.red_bg);
									}else {
										couldSend=false;
										btn_send_redpacket.setBackgroundResource(R.drawable.red_bg1);
									}
								}else {
									couldSend=false;
									btn_send_redpacket.setBackgroundResource(R.drawable.red_bg1);
								}
							}else {
								couldSend=false;
								btn_send_redpacket.setBackgroundResource(R.drawable.red_bg1);
							}
						}else {
							countTrue=false;
							couldSend=false;
							btn_send_redpacket.setBackgroundResource(R.drawable.red_bg1);
						}
					}
				}else {
					// Clearing the count leaves packet_count at its old value but countTrue false,
					// which also blocks sending when the amount is edited afterwards.
					countTrue=false;
					couldSend=false;
					btn_send_redpacket.setBackgroundResource(R.drawable.red_bg1);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		ed_redpacket_money.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				if (s.length()>0) {
					boolean doAction=true;
					// A lone "." cannot be parsed by Float.parseFloat, so it is cleared and the
					// rest of this pass is skipped; the clear re-enters the watcher through the
					// empty-text branch, which shows "0". Text such as "1." parses as 1.0.
					if (s.length()==1) {
						if (s.charAt(0)=='.') {
							doAction=false;
							s="";
							ed_redpacket_money.setText("");
						}
					}
					if (doAction) {
						// 限制最多两位小数
						int pos=s.toString().indexOf(".");
						// Integer parts of one to three digits are trimmed to two decimals.
						// "1.234" becomes "1.23" (4 chars) and "12.345" becomes "12.34" (5 chars).
						if (pos>0&&pos<4) {
							// Each case keeps the dot plus two digits, so the kept length is pos +
							// 3, e.g. "123.456" becomes "123.45". Text without a dot gives pos -1
							// and is left untouched. The rewrite re-enters this watcher with the
							// shorter text before this pass continues.
							switch (pos) {
							case 1:
								if (s.length()>4) {
									s=s.subSequence(0, 4);
									ed_redpacket_money.setText(s);
									ed_redpacket_money.setSelection(s.length());
								}
								break;
							case 2:
								if (s.length()>5) {
									s=s.subSequence(0, 5);
									ed_redpacket_money.setText(s);
									ed_redpacket_money.setSelection(s.length());
								}
								break;
							case 3:
								if (s.length()>6) {
									s=s.subSequence(0, 6);
									ed_redpacket_money.setText(s);
									ed_redpacket_money.setSelection(s.length());
								}
								break;
							default:
								break;
							}
						}
						// s may now be the trimmed text, so money matches what the field shows.
						money=Float.parseFloat(s+"");
						final int count=(int)money;
						boolean isInt=false;
						// A whole amount is shown without ".0": 5.0 displays "5" and 5.5 displays
						// "5.5".
						if (money==count) {
							isInt=true;
						}
						
						
						// Above 200 the field is reset to "200"; that setText reruns this watcher,
						// which then sets moneyTrue and the button state from 200.
						if (money>200) {
							EvvoVio.circleToast(Tag,"发送圆形币不能超过200！");
							if (isInt) {
								tx_redpacket_money.setText(count+"");
							}else {
								tx_redpacket_money.setText(money+"");
							}
							moneyTrue=false;
							couldSend=false;
							btn_send_redpacket.setBackgroundResource(R.drawable.red_bg1);
							ed_redpacket_money.setText("200");
						}else{
							if (isInt) {
								tx_redpacket_money.setText(count+"");
							}else {
								tx_redpacket_money.setText(money+"");
							}
							moneyTrue=true;
							
							// For a single recipient any positive amount up to 200 can be sent,
							// and the count field plays no part.
							if (type==0) {
								if (money>0F) {
									couldSend=true;
									btn_send_redpacket.setBackgroundResource(R.drawable.red_bg);
								}else {
									couldSend=false;
									btn_send_redpacket.setBackgroundResource(R.drawable.red_bg1);
								}
							}else if(type==1){
								if (money>0F) {
									moneyTrue=true;
									// Mirrors the count watcher's rule, so the button state is the
									// same whichever field was edited last.
									if (packet_count>0) {
										float per_packet=money/packet_count;
										if (countTrue) {
											if (per_packet>0.00999) {
												couldSend=true;
												btn_send_redpacket.setBackgroundResource(R.drawable.red_bg);
											}else {
												couldSend=false;
												btn_send_redpacket.setBackgroundResource(R.drawable.red_bg1);
											}
										}else {
											couldSend=false;
											btn_send_redpacket.setBackgroundResource(R.drawable.red_bg1);
										}
									}else {
										couldSend=false;
										btn_send_redpacket.setBackgroundResource(R.drawable.red_bg1);
									}
								}else {
									moneyTrue=false;
									couldSend=false;
									btn_send_redpacket.setBackgroundResource(R.drawable.red_bg1);
								}
							}
						}
						
						
					}
					
				}else {
					// An empty amount shows "0" and blocks sending; money keeps its last parsed
					// value, but moneyTrue is false.
					tx_redpacket_money.setText("0");
					moneyTrue=false;
					couldSend=false;
					btn_send_redpacket.setBackgroundResource(R.drawable.red_bg1);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		
		// Touches move focus between the fields; losing focus hides the soft keyboard through
		// MyFouceChangListener.
		ed_redpacket_count.setOnTouchListener(new MyOnTouchListener());
		ed_redpacket_money.setOnTouchListener(new MyOnTouchListener());
		ed_redpacket_remark.setOnTouchListener(new MyOnTouchListener());
		
		ed_redpacket_count.setOnFocusChangeListener(new MyFouceChangListener());
		ed_redpacket_money.setOnFocusChangeListener(new MyFouceChangListener());
		ed_redpacket_remark.setOnFocusChangeListener(new MyFouceChangListener());
		
		// The watchers use this button only inside onTextChanged, so looking it up after they are
		// attached works as long as no text is set before this line.
		btn_send_redpacket=(Button)findViewById(R.id.btn_send_redpacket);
		btn_send_redpacket.setOnClickListener(new MyListener());
		btn_send_redpacket.setOnTouchListener(new MyOnTouchListener());
	}
	
	/**
	 * Compares the amount with the balance string from DBManager.queryMyCoin: with a balance of
	 * "50", 50 passes and 50.01 fails. Null or unparseable text throws inside the try and yields
	 * false.
	 */
	boolean getCircleCoinOk(float _money){
		String coinString=DBManager.queryMyCoin();
		boolean isOk=false;
		try {
			float coin=Float.parseFloat(coinString);
			if (coin>=_money) {
				isOk=true;
			}else {
				isOk=false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			isOk=false;
		}
		return isOk;
	}
	
	/**
	 * For a group, counts the rows returned for userId and allows the packet count when it is no
	 * larger: 8 members and 10 packets gives false. An empty cursor fails moveToFirst and also
	 * gives false. Personal packets always pass.
	 */
	boolean getMemberCountOk(int _count){
		boolean isOk=false;
		if (type==1) {
			Cursor cursor=null;
			try {
				cursor=DBManager.queryGroupMemberInfo(userId);
				if (cursor.moveToFirst()) {
					int count=cursor.getCount();
					if (count>=_count) {
						isOk=true;
					}
				}
			} catch (Exception e) {
				isOk=false;
				e.printStackTrace();
			}finally{
				if (cursor!=null) {
					cursor.close();
				}
			}
		}else {
			isOk=true;
		}
		return isOk;
	}
	
	private CSendRedPacketTask cSendRedPacketTask;
	private AlterDialogOneButton alterDialogOneButton;
	private SendRedPacketTask sendRedPacketTask;
	private Runnable sendTimeoutRunnable;
	String encodedInfo;
	/**
	 * Sending needs couldSend, an internet connection and no send in flight. Only the network
	 * check reports anything when it fails; the other two guards do nothing.
	 */
	void sendRedPacket(){
		if (couldSend) {
			if (NetWorkIsAvailable.isInternetConnected(this)) {
				if (pressCount==0) {
					boolean coinOk=getCircleCoinOk(money);
					boolean memberOk=getMemberCountOk(packet_count);
					if (coinOk) {
						if (memberOk) {
							// Incremented before the task starts, so a second tap during the
							// request is ignored until MyHandler resets it.
							pressCount++;
							MyDialog.getInstance().preRequestDialog(SendRedPacketActivity.this, "正在发送...", false);
							// A blank remark falls back to the default blessing text.
							if (ed_redpacket_remark.getText().toString()==null||"".equals(ed_redpacket_remark.getText().toString().trim())) {
								info="恭喜发财，大吉大利！";
							}else {
								info=ed_redpacket_remark.getText().toString().trim();
							}
							// The encoded text goes to the task, while the plain info is kept for
							// the local record that MyHandler writes on code 8.
							encodedInfo=MyEncodeAndDecode.Encode(info);
							if (type==0) {
								
								// Personal packets pass an empty count string; 8 and -8 are the
								// message codes MyHandler treats as sent and failed.
								sendRedPacketTask=new SendRedPacketTask(this,myHandler,GlobalParams.loginZXID,
										userId,money+"",type+"","",encodedInfo,
										8,-8);
								// Runs on the shared thread pool rather than the default serial
								// executor. The timeout posted next cancels the task after 300000
								// ms, which is five minutes.
								sendRedPacketTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
								// 超时后取消发送任务
								myHandler.postDelayed(sendTimeoutRunnable=new Runnable() {
									
									@Override
									public void run() {
										sendRedPacketTask.cancel(true);
									}
								}, 300000L);
							}else if(type==1){
								// Group packets pass the packet count as well; everything else
								// matches the personal branch.
								sendRedPacketTask=new SendRedPacketTask(this,myHandler,GlobalParams.loginZXID,
										userId,money+"",type+"",packet_count+"",encodedInfo,
										8,-8);
								sendRedPacketTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
								myHandler.postDelayed(sendTimeoutRunnable=new Runnable() {
									
									@Override
									public void run() {
										sendRedPacketTask.cancel(true);
									}
								}, 300000L);
							}
							
							
							
						}else {
							EvvoVio.circleToast("","输入红包数量不能超过群成员个数！");
						}
					}else {
						// Any dialog still showing is dismissed before a new one replaces the
						// field. pressCount stays 0 here, so the user can correct the amount and
						// tap again.
						if (alterDialogOneButton!=null&&alterDialogOneButton.isShowing()) {
							alterDialogOneButton.dismiss();
						}
						alterDialogOneButton=new AlterDialogOneButton(this, "圆形币不足请重新填写！", "",
								"知道了");
						alterDialogOneButton.show();
					}
					
				}
			}else {
				// No send is started, so pressCount stays 0 and a later tap retries.
				if (alterDialogOneButton!=null&&alterDialogOneButton.isShowing()) {
					alterDialogOneButton.dismiss();
				}
				alterDialogOneButton=new AlterDialogOneButton(this, "网络异常，请检查", "");
				alterDialogOneButton.show();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending timeout keeps it from cancelling the task after the screen is gone,
		// since the running tasks still hold myHandler.
		if (sendTimeoutRunnable!=null) {
			myHandler.removeCallbacks(sendTimeoutRunnable);
		}

		ll_title_back = null;// 返回操作
		ll_redpacket_count=null;
		ll_repacket_money = null;
		ll_redpacket_money = null;
		tv_title = null;
		tx_redpacket_money = null;
		ed_redpacket_count = null;
		ed_redpacket_money = null;
		ed_redpacket_remark = null;
		btn_send_redpacket = null;
		rl_redpacket=null;
	}



	/**
	 * Receives every task result for this screen. Holding the activity only weakly lets it be
	 * collected while tasks still reference the handler; a message arriving after that finds get()
	 * returning null and is dropped.
	 */
	static class MyHandler extends Handler {
		// 定义对Activity的弱引用
		WeakReference<SendRedPacketActivity> sendRedPacketActivityWeakReference;

		public MyHandler(SendRedPacketActivity sendRedPacketActivity) {
			// 初始化弱引用
			sendRedPacketActivityWeakReference = new WeakReference<SendRedPacketActivity>(
					sendRedPacketActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			SendRedPacketActivity sendRedPacketActivity = sendRedPacketActivityWeakReference
					.get();
			if (sendRedPacketActivity != null) {
				switch (msg.what) {
				case -1:
					// 圆形币拉取错误
					EvvoVio.circleLog(Tag, "圆形币拉取失败");
					break;
				case 1:
					// 圆形币拉取成功
					EvvoVio.circleLog(Tag, "圆形币拉取成功");
					// The fetched balance arrives as a string in msg.obj and is handed to
					// DBManager together with this handler.
					String coin = (String) msg.obj;
					DBManager.updateCoinInfo(coin,
							sendRedPacketActivity.myHandler);
					break;
				case -8:
					// Resetting pressCount and closing the progress dialog lets the user try
					// again; a null or empty reason is shown as a network error.
					sendRedPacketActivity.pressCount=0;
					MyDialog.getInstance().clearpreRequestDialog();
					if (msg.obj==null||"".equals(msg.obj.toString())) {
						EvvoVio.circleToast("", "网络异常，请检查");
					}else {
						EvvoVio.circleToast("",msg.obj.toString());
					}
					
					break;
				case -5:
					// Codes -5 and 5 start the same balance fetch, whose replies come back as 1
					// and -1 and are handled above.
					CGetCircleCoin cGetCircleCoin1=new CGetCircleCoin(sendRedPacketActivity,
							sendRedPacketActivity.myHandler,
							1,
							-1);
					cGetCircleCoin1.excute();
					break;
				case 5:
					CGetCircleCoin cGetCircleCoin=new CGetCircleCoin(sendRedPacketActivity,
							sendRedPacketActivity.myHandler,
							1,
							-1);
					cGetCircleCoin.excute();
					break;
				case 8:
					// The reply text is read as JSON holding uniqueId, tTime and send_id. These
					// update the stored message state and fill a RedPacketInfo built from the
					// current money and plain info.
					sendRedPacketActivity.pressCount=0;
					MyDialog.getInstance().clearpreRequestDialog();
					String uniqueId;
					String tTime;
					// Personal packets are recorded with isOpen "1" and type "0"; group packets
					// with isOpen "0" and type "1", and their state update takes no userId.
					if (sendRedPacketActivity.type==0) {
						try {
							JSONObject json=new JSONObject(msg.obj.toString());
							uniqueId=json.getString("uniqueId");
							tTime=json.getString("tTime");
							
							DBManager.updateMessageState1(
									uniqueId,
									tTime, "1", 
									sendRedPacketActivity.userId);
							
							RedPacketInfo redPacketInfo=new RedPacketInfo();
							redPacketInfo.setSender(GlobalParams.loginZXID);
							redPacketInfo.setReceiver(sendRedPacketActivity.userId);
							redPacketInfo.setCoin(sendRedPacketActivity.money+"");
							redPacketInfo.setIsOpen("1");
							redPacketInfo.setType("0");
							redPacketInfo.setSendId(json.getString("send_id"));
							redPacketInfo.setDate(tTime);
							redPacketInfo.setExtraInfo(sendRedPacketActivity.info);
							DBManager.insertRedPacketInfo(redPacketInfo);
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else if(sendRedPacketActivity.type==1){
						try {
							JSONObject json=new JSONObject(msg.obj.toString());
							uniqueId=json.getString("uniqueId");
							tTime=json.getString("tTime");
							DBManager.updateGroupMessageState1(uniqueId, tTime, "1");
							RedPacketInfo redPacketInfo=new RedPacketInfo();
							redPacketInfo.setSender(GlobalParams.loginZXID);
							redPacketInfo.setReceiver(sendRedPacketActivity.userId);
							redPacketInfo.setCoin(sendRedPacketActivity.money+"");
							redPacketInfo.setIsOpen("0");
							redPacketInfo.setType("1");
							redPacketInfo.setSendId(json.getString("send_id"));
							redPacketInfo.setDate(tTime);
							redPacketInfo.setExtraInfo(sendRedPacketActivity.info);
							DBManager.insertRedPacketInfo(redPacketInfo);
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// finish() sits after the try blocks, so a malformed reply still closes the
					// screen, only without a local record.
					sendRedPacketActivity.finish();
					break;
				}
			}
		}
	}
	
	

	/**
	 * Routes the back row to finish() and the send button to sendRedPacket; other ids are ignored.
	 */
	class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_title_back:
				SendRedPacketActivity.this.finish();
				break;
			case R.id.btn_send_redpacket:
				sendRedPacket();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Whichever of the three fields loses focus, the soft keyboard is hidden using the count
	 * field's window token.
	 */
	class MyFouceChangListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			switch (v.getId()) {
			case R.id.ed_redpacket_count:
				if (!hasFocus) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);   
					imm.hideSoftInputFromWindow(ed_redpacket_count.getWindowToken(),0);   
				}
				break;
			case R.id.ed_redpacket_money:
				if (!hasFocus) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);   
					imm.hideSoftInputFromWindow(ed_redpacket_count.getWindowToken(),0);   
				}
				break;
			case R.id.ed_redpacket_remark:
				if (!hasFocus) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);   
					imm.hideSoftInputFromWindow(ed_redpacket_count.getWindowToken(),0);   
				}
				break;
			default:
				break;
			}
		}

	}
	

	/**
	 * Touching anything outside the fields makes all three unfocusable, which takes focus away
	 * from the active one and so fires the keyboard-hiding focus listener. Touching a field
	 * re-enables only that field and focuses it.
	 */
	class MyOnTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			case R.id.ll_repacket_money:
				ed_redpacket_count.setFocusable(false);
				ed_redpacket_money.setFocusable(false);
				ed_redpacket_remark.setFocusable(false);
				break;
			case R.id.ll_title_back:
				ed_redpacket_count.setFocusable(false);
				ed_redpacket_money.setFocusable(false);
				ed_redpacket_remark.setFocusable(false);
				break;
			case R.id.tv_title:
				ed_redpacket_count.setFocusable(false);
				ed_redpacket_money.setFocusable(false);
				ed_redpacket_remark.setFocusable(false);
				break;
			case R.id.get_help:
				ed_redpacket_count.setFocusable(false);
				ed_redpacket_money.setFocusable(false);
				ed_redpacket_remark.setFocusable(false);
				break;
			case R.id.btn_send_redpacket:
				ed_redpacket_count.setFocusable(false);
				ed_redpacket_money.setFocusable(false);
				ed_redpacket_remark.setFocusable(false);
				break;
			case R.id.rl_redpacket:
				ed_redpacket_count.setFocusable(false);
				ed_redpacket_money.setFocusable(false);
				ed_redpacket_remark.setFocusable(false);
				break;
			case R.id.ll_redpacket_money:
				ed_redpacket_count.setFocusable(false);
				ed_redpacket_money.setFocusable(false);
				ed_redpacket_remark.setFocusable(false);
				break;
			case R.id.ll_redpacket_count:
				ed_redpacket_count.setFocusable(false);
				ed_redpacket_money.setFocusable(false);
				ed_redpacket_remark.setFocusable(false);
				break;
			case R.id.ed_redpacket_count:
				ed_redpacket_count.setFocusable(true);   
				ed_redpacket_count.setFocusableInTouchMode(true);   
				ed_redpacket_count.requestFocus();
				ed_redpacket_money.setFocusable(false);
				ed_redpacket_remark.setFocusable(false);
				break;
			case R.id.ed_redpacket_money:
				ed_redpacket_money.setFocusable(true);   
				ed_redpacket_money.setFocusableInTouchMode(true);   
				ed_redpacket_money.requestFocus();
				ed_redpacket_count.setFocusable(false);
				ed_redpacket_remark.setFocusable(false);
				break;
			case R.id.ed_redpacket_remark:
				ed_redpacket_remark.setFocusable(true);   
				ed_redpacket_remark.setFocusableInTouchMode(true);   
				ed_redpacket_remark.requestFocus();
				ed_redpacket_money.setFocusable(false);
				ed_redpacket_count.setFocusable(false);
				break;
			default:
				break;
			}
			// Returning false leaves the event unconsumed, so clicks and normal text editing still
			// happen after the focus changes.
			return false;
		}

	}

}
