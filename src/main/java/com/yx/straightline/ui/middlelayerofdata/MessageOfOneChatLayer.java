/*
 * Turns one-to-one chat pushes (JSON with Aline, Msg, Time and per-type keys) into MessageInfo
 * rows, stores them with a recent-chat entry, acknowledges them to the server, and alerts the UI
 * by broadcast plus ring, vibration or a notification. AnalyticalData picks the stored type from
 * the what code. If the sender is a known friend, it inserts the message at once. Otherwise it
 * holds the message in singleton fields, starts a friend-list fetch, and handler case 9 inserts it
 * when the list arrives. Long text (what 28) is fetched asynchronously and stored by handler case
 * 11.
 */
package com.yx.straightline.ui.middlelayerofdata;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cyvatix.CChatLongMessage;
import com.cyvatix.CMessageRecieve;
import com.rennotro.CircleActions;
import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.yx.straightline.broadcastrecieve.BroadCastCount;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.MessageInfo;
import com.yx.straightline.thread.GetVoiceWithOneChatMessageThread;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.me.redpacket.RedPacketInfo;
import com.yx.straightline.ui.msg.mesosphere.GetFriendList;
import com.yx.straightline.ui.msg.model.ExpressionModel.ShowExpression;
import com.yx.straightline.ui.msg.model.RecentChatInfo;
import com.yx.straightline.utils.CommonUtil;
import com.yx.straightline.utils.MyEncodeAndDecode;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.utils.RingUtils;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *	一对一聊天信息中间层,主要将Json数据解析，插入数据库操作
 */
@SuppressLint("HandlerLeak")
public class MessageOfOneChatLayer {
	private static String Tag="MessageOfOneChatLayer";
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static MessageOfOneChatLayer msgChatLayer;
	/**
	 * Message that handler cases 1 and 2 broadcast; set when a voice message from an unknown
	 * sender is held.
	 */
	private MessageInfo msgInfo=new MessageInfo();
	/**
	 * Whether the sender of the message being parsed was found in the friend table; handler case 9
	 * sets it to true.
	 */
	private boolean isExit=true;
	/**
	 * Message held while the friend list is fetched; a later unknown-sender message replaces it
	 * before case 9 runs.
	 */
	private MessageInfo messageInfo1;
	/**
	 * Recent-chat entry held alongside messageInfo1 and inserted with it in case 9.
	 */
	private RecentChatInfo recentChatInfo1;
	
	/**
	 * Receives the friend-list result (9), the long text (11) and voice download results (2, 102).
	 */
	private MyHandler handler=new MyHandler(this);
	
	public static MessageOfOneChatLayer getInstance() {
		if(msgChatLayer==null){
			msgChatLayer=new MessageOfOneChatLayer();
		}
		
		return msgChatLayer;
	}
	
	private MessageOfOneChatLayer() {
		super();
	}

	/**
	 * @param jsonObject
	 * @param what
	 * 方法描述:数据格式为 {Aline：线  Msg：加密消息  Time：时间}
	 */
	public void AnalyticalData(JSONObject jsonObject,int what) {		
		// A JSONException from any missing key drops the whole message with only a log; nothing is
		// stored or acknowledged.
		try {
			final MessageInfo info=new MessageInfo();
			//实例化聊天记录内容模板,封装常用数据
			info.setLine(jsonObject.getString("Aline"));
			// The receiving side of an incoming message is always the logged-in user.
			info.setBline(GlobalParams.loginZXID);
			info.setTime(jsonObject.getString("Time"));
			
			//查询是否存在该好友信息
			Cursor cursor=null;
			try {
				// A row for the Aline id means the sender is a known friend.
				cursor=DBManager.queryFriendInfo(jsonObject.getString("Aline"));
				if(cursor.moveToFirst()){
					isExit=true;
				}else{
					// For an unknown sender a friend-list refresh starts here, and its result
					// reaches handler as what 9.
					isExit=false;
					//获取好友列表, 然后更新数据库内容
					GetFriendList.getInstance().getContactInfoList1(MainApplication.getInstance(), GlobalParams.loginZXID,handler);
				}
			} catch (Exception e) {
				// A failing query is treated as an unknown sender.
				isExit=false;
			}finally{
				if(cursor!=null){
					cursor.close();
				}
			}
			
			//判断当前是否在聊天界面
			ActivityManager activityManager=(ActivityManager)MainApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.RunningTaskInfo runningTaskInfo=activityManager.getRunningTasks(1).get(0);
			// Read status is 1 only when the chat screen is on top and its stored NowuserId equals
			// the sender. For example, NowuserId "A" with Aline "A" gives 1, and with Aline "B"
			// gives 0.
			if(runningTaskInfo.topActivity.getClassName().equals("com.yx.straightline.ui.msg.ChatActivityTwo")){
				String NowuserId=PreferenceUtils.getString(MainApplication.getInstance(), "NowuserId");
				if(NowuserId!=null&&!NowuserId.equals("")&&NowuserId.length()>0){
					if(NowuserId.equals(jsonObject.getString("Aline"))){
						info.setIsReadOrSend("1");//已读
					}else{
						info.setIsReadOrSend("0");//未读
					}		
				}else{
					info.setIsReadOrSend("0");//未读
				}
			}else{
				info.setIsReadOrSend("0");//未读
			}
			
			
			// The what code picks the type: 1 gives 01 text, 2 gives 02 image, 3 gives 03 voice,
			// 13 gives 04 expression, 30 gives 05 red packet and 34 gives 06 packet claimed. For
			// 28, long text, the handler sets the type later.
			if(what==1){
				//Type 01文字（加密过）02图片 03录音 04表情 05红包 06领取红包
				info.setType("01");
				String message;
				//判断是否为圆形团队
				if(!jsonObject.getString("Aline").equals(CommonUtil.CIRCLETEAID)){
					try {
						message=MyEncodeAndDecode.Decode(jsonObject.getString("Msg"));
						info.setMessage(message);
					} catch (Exception e) {
						Log.i(Tag, "文字数据解码出错");
						info.setMessage(jsonObject.getString("Msg"));
					}
				}else{
					Log.i(Tag, "圆形团队推送过来的消息");
					info.setMessage(jsonObject.getString("Msg"));
				}
				info.setFilePath(MainApplication.getInstance().VOICEFILEPATH+File.separator+jsonObject.getString("Time"));//语音文件路径
				info.setExtraInfo("");//扩展数据
			}else if(what==28){
				//长文本
				CChatLongMessage chatLongMessage = new CChatLongMessage(null, handler, info.getTime(), 11);
				chatLongMessage.excute();
				
				info.setFilePath(MainApplication.getInstance().VOICEFILEPATH+File.separator+jsonObject.getString("Time"));//文件路径
			}else if(what==2){
				//图片
				info.setType("02");
				info.setMessage("[图片]");//聊天记录显示
				// The image or voice Url goes into filePath behind a # or & prefix; the voice
				// thread below strips it with substring(1).
				info.setFilePath("#"+jsonObject.getString("Url"));//图片Url
				info.setExtraInfo("");//扩展数据
			}else if(what==3){
				//语音
				info.setType("03");
				info.setMessage("[语音]");//聊天记录显示
				info.setFilePath("&"+jsonObject.getString("Url"));//语音Url
				info.setExtraInfo(jsonObject.getString("Size"));//扩展数据
				info.setIsPlay("0");
			}else if(what==13){
				int num=0;
				//表情
				info.setType("04");
				try {
					// A non-numeric Num leaves num at 0 for the name lookup, while filePath keeps
					// the raw string. A missing Num throws at the log line and drops the message.
					num=Integer.parseInt(jsonObject.getString("Num"));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i("SSSSSSSSSS", "收到表情"+jsonObject.getString("Num"));
				info.setMessage(ShowExpression.getInstance().getExpressionName(num));//聊天记录显示
				info.setFilePath(jsonObject.getString("Num"));//表情编号
				info.setExtraInfo("");//扩展数据
			}else if(what==30){
				//红包
				info.setType("05");
				info.setMessage("你收到一个红包");//聊天记录显示
				info.setFilePath("0");//是否领取 0未领取 1已领取-个人
				String ExtraInfo;	//扩展数据
				// The greeting comes from the decoded Msg, or the raw Msg if decoding throws, with
				// a fixed default if the result is null.
				try {
					ExtraInfo=MyEncodeAndDecode.Decode(jsonObject.getString("Msg"));
				} catch (Exception e) {
					ExtraInfo=jsonObject.getString("Msg");
				} 
				if(ExtraInfo==null){
					ExtraInfo="恭喜发财，大吉大利！";
				}
				info.setExtraInfo(ExtraInfo);//扩展数据
				// The red packet row is inserted right away, before the known-sender check, with
				// coin 0, type 0 and not opened; a missing SendId aborts it.
				RedPacketInfo redPacketInfo=new RedPacketInfo();
				redPacketInfo.setSender(info.getLine());//发送者id
				redPacketInfo.setReceiver(GlobalParams.loginZXID);//接受者id
				redPacketInfo.setCoin("0");//红包币数
				redPacketInfo.setType("0");//红包类型 0普通红包 1拼手气红包
				redPacketInfo.setIsOpen("0");//是否点开过 0 未点开过 1点开过
				redPacketInfo.setDate(info.getTime());//日期
				redPacketInfo.setSendId(jsonObject.getString("SendId"));//红包id
				redPacketInfo.setExtraInfo(ExtraInfo);//扩展数据
				DBManager.insertRedPacketInfo(redPacketInfo);//保存到数据库中
				
			}else if(what==34){
				//领取红包
				info.setType("06");
				//查询名字
				String name=null;
				// A claim by the logged-in user is shown with 你 as the name; otherwise the friend
				// name is looked up.
				if(jsonObject.getString("Aline").equals(GlobalParams.loginZXID)){
					name="你";
				}else{
					name=DBManager.queryFriendName(jsonObject.getString("Aline"));
				}
				info.setMessage(name+"领取了你的红包");//聊天记录显示
				info.setFilePath("0");//是否领取 0未领取 1已领取-个人
				info.setExtraInfo("0");//扩展数据
			}
			
					
			// Long text is neither stored nor acknowledged here; handler case 11 does both.
			if(what!=28){
				//显示消息
				if(isExit){
					//数据库中存在,插入新的消息数据
					if(DBManager.queryMessageByTimeAndUserId(info)==0){
						DBManager.insertOneMessage(info);
						if(what==1){
							//判断是否为圆形团队
							if(jsonObject.getString("Aline").equals(CommonUtil.CIRCLETEAID)){
								if(PreferenceUtils.getInt(MainApplication.getInstance(), "CircleTeamVoiceState")==0){
									Notification();
								}
							}else{
								Notification();
							}
							sendMyBroadcast(info);
						}else if(what==2){
							//图片
							//广播通知改变
							sendMyBroadcast(info);
							Notification();
						}else if(what==3){
							//语音
							//广播通知改变
							sendMyBroadcast(info);
							Notification();
						}else if(what==13){
							//表情
							//广播通知改变
							sendMyBroadcast(info);
							Notification();
						}else if(what==30){
							//红包
							//广播通知改变
							sendMyBroadcast(info);
							Notification();
						}else if(what==34){
							//领取红包
							//广播通知改变
							sendMyBroadcast(info);
							Notification();
						}
					
						//通知最近聊天信息改变
						RecentChatInfo chatInfo=new RecentChatInfo();
						chatInfo.setUserId(info.getLine());
						chatInfo.setUsername("");
						chatInfo.setType("0");
						chatInfo.setDate(info.getTime());
						chatInfo.setAvate("");
						chatInfo.setQuantity("0");
						chatInfo.setMessage(info.getMessage());
						chatInfo.setMessageType("1");
						
						DBManager.insertRecentChatInfo(chatInfo);
						sendMyBroadcast(BroadCastCount.MESSAGEOFRECENTCHATDATACHANGED, info.getLine());
						
						// The acknowledgement reuses the incoming JSON, adds line as the logged-in
						// id and a lowercase time copied from Time, and sends it in a one-element
						// array.
						JSONArray jsonArray1 = new JSONArray();
						jsonObject.put("line", GlobalParams.loginZXID);
						jsonObject.put("time", jsonObject.getString("Time"));
					    jsonArray1.put(jsonObject);	
						//通知服务器，消息存储成功
				        CMessageRecieve task = new CMessageRecieve(null, jsonArray1, CircleActions.RECIEVEMSGRESPONSEACTION);
						task.excute();
					}
					// Cleared after each insert attempt; the next call sets it again from its own
					// lookup.
					isExit=false;
				}else{
					//好友信息不存在, 暂存消息, 获取好友列表后再插入
					messageInfo1=new MessageInfo();
					recentChatInfo1=new RecentChatInfo();
					messageInfo1=info;
					if(what==3){
						// The voice from an unknown sender is downloaded now; the thread is given
						// 2 and 102, which the handler treats as download success and failure.
						GetVoiceWithOneChatMessageThread msgThread=new GetVoiceWithOneChatMessageThread(messageInfo1.getLine(), messageInfo1.getTime(), messageInfo1.getFilePath().substring(1), handler, 2,102);
						msgThread.start();
						msgInfo=info;
					}

					//封装最近聊天信息
					recentChatInfo1.setUserId(info.getLine());
					recentChatInfo1.setUsername("");
					recentChatInfo1.setType("0");
					recentChatInfo1.setDate(info.getTime());
					recentChatInfo1.setAvate("");
					recentChatInfo1.setQuantity("0");
					recentChatInfo1.setMessage(info.getMessage());
					recentChatInfo1.setMessageType("1");
					
					JSONArray jsonArray1 = new JSONArray();
					jsonObject.put("line", GlobalParams.loginZXID);
					jsonObject.put("time", jsonObject.getString("Time"));
					jsonArray1.put(jsonObject);	
					//通知服务器，消息存储成功
					CMessageRecieve task = new CMessageRecieve(null, jsonArray1,CircleActions.RECIEVEMSGRESPONSEACTION);
					task.excute();
				}
			}			
		} catch (JSONException e) {
			e.printStackTrace();
			Log.i(Tag, "Json解析错误");
		}
		
	}
	
	/**
	 * 方法描述：发送广播通知界面刷新
	 */
	private void sendMyBroadcast(MessageInfo info) {
		// The userId extra names the other party: bline when the logged-in user is line, line when
		// the user is bline. Neither match adds no extra.
		Intent intent = new Intent("com.yx.straightline.msg_change");
		if(info.getLine().equals(GlobalParams.loginZXID)){
			intent.putExtra("userId", info.getBline());
		}else if(info.getBline().equals(GlobalParams.loginZXID)){
			intent.putExtra("userId", info.getLine());
		}
		MainApplication.getInstance().sendBroadcast(intent);
	}
	
	/**
	 * 消息通知
	 */
	private void Notification() {
		//判断是否在后台
		if(!CommonUtil.isBackground(MainApplication.getInstance())) {
			// In the foreground a ring and vibration play; in the background a system notification
			// is posted instead.
			RingUtils.RingPlay();
			RingUtils.VibratorPlay();
 		}else {
 			CommonUtil.MyNotification("通知","您有新消息啦！");
 		}
		
	}
	
	/**
	 * Used for recent-chat changes; the id travels under the userId key.
	 */
	private void sendMyBroadcast(String action,String groupId) {
		Intent intent = new Intent(action);
		intent.putExtra("userId", groupId);
		MainApplication.getInstance().sendBroadcast(intent);
	}
	
	static class MyHandler extends Handler{
		/**
		 * A weak reference, so the handler does not keep the layer reachable; it is read again for
		 * each message.
		 */
		WeakReference<MessageOfOneChatLayer> messageOfOneChatLayerWeakReference;

		public MyHandler(MessageOfOneChatLayer messageOfOneChatLayer) {
			messageOfOneChatLayerWeakReference = new WeakReference<MessageOfOneChatLayer>(messageOfOneChatLayer);
		}

		@Override
		public void handleMessage(Message msg) {
			MessageOfOneChatLayer messageOfOneChatLayer = messageOfOneChatLayerWeakReference.get();
			switch (msg.what) {
			case 11:
				//长文本获取成功
				String JsonStr=(String) msg.obj;
				Log.i("oneChat", "解析长文本："+JsonStr);
				try {
					JSONObject jsonObject=new JSONObject(JsonStr);
					Log.i("oneChat", jsonObject.toString());
					// Only the first entry of longTextMsg is used, and it is itself a JSON string
					// parsed again.
					String sList = jsonObject.getJSONArray("longTextMsg").getString(0);
					JSONObject jsonObject1=new JSONObject(sList);
					//保存到数据库
					final MessageInfo info=new MessageInfo();
					//实例化聊天记录内容模板,封装常用数据
					info.setLine(jsonObject1.getString("line"));
					info.setBline(GlobalParams.loginZXID);
					info.setTime(jsonObject1.getString("time"));
					String message=MyEncodeAndDecode.Decode(jsonObject1.getString("message"));//解密
					info.setMessage(message);
					// Always unread, without the foreground chat check made for what 1.
					info.setIsReadOrSend("0");//未读
					info.setFilePath(MainApplication.getInstance().VOICEFILEPATH+File.separator+jsonObject1.getString("time"));//语音文件路径
					info.setType("01");
					info.setExtraInfo("");//扩展数据
					
					//显示消息, 保存到数据库
					DBManager.insertOneMessage(info);
					messageOfOneChatLayer.Notification();
					messageOfOneChatLayer.sendMyBroadcast(info);
					//通知最近聊天信息改变
					RecentChatInfo chatInfo=new RecentChatInfo();
					chatInfo.setUserId(info.getLine());
					chatInfo.setUsername("");
					chatInfo.setType("0");
					chatInfo.setDate(info.getTime());
					chatInfo.setAvate("");
					chatInfo.setQuantity("0");
					chatInfo.setMessage(info.getMessage());
					
					DBManager.insertRecentChatInfo(chatInfo);
					messageOfOneChatLayer.sendMyBroadcast(BroadCastCount.MESSAGEOFRECENTCHATDATACHANGED, info.getLine());
					
					JSONArray jsonArray1 = new JSONArray();
					// The acknowledgement is built from the outer response, which needs a Time
					// key; without it the JSONException ends this case after the inserts.
					jsonObject.put("line", GlobalParams.loginZXID);
					jsonObject.put("time", jsonObject.getString("Time"));
				    jsonArray1.put(jsonObject);	
					//通知服务器，消息存储成功
			        CMessageRecieve task = new CMessageRecieve(null, jsonArray1, CircleActions.RECIEVEMSGRESPONSEACTION);
					task.excute();
					
				} catch (JSONException e) {
					e.printStackTrace();
					Log.i("oneChat", "解析出现错误");
				}
				
				break;
			case 1:
				//图片
				Log.i(Tag, "一对一聊天的图片下载成功！");
				// Broadcasts msgInfo, the voice message last held for an unknown sender.
				messageOfOneChatLayer.sendMyBroadcast(messageOfOneChatLayer.msgInfo);
				messageOfOneChatLayer.Notification();
				break;
			case 2:
				//语音
				Log.i(Tag, "一对一聊天的语音下载成功！");
				messageOfOneChatLayer.sendMyBroadcast(messageOfOneChatLayer.msgInfo);
				messageOfOneChatLayer.Notification();
				break;
			// Download failures are only logged.
			case 101:
				//图片
				Log.i(Tag, "一对一聊天的图片下载失败！");
				break;
			case 102:
				//语音
				Log.i(Tag, "一对一聊天的语音下载失败！");
				break;
			case 9:
				//获取成功
				messageOfOneChatLayer.isExit=true;
				if(messageOfOneChatLayer.messageInfo1!=null&&messageOfOneChatLayer.recentChatInfo1!=null){
					if(DBManager.queryMessageByTimeAndUserId(messageOfOneChatLayer.messageInfo1)==0){
						DBManager.insertOneMessage(messageOfOneChatLayer.messageInfo1);
						if(messageOfOneChatLayer.messageInfo1.getType().equals("01")){
							//判断是否为圆形团队
							if(messageOfOneChatLayer.messageInfo1.getLine().equals(CommonUtil.CIRCLETEAID)){
								if(PreferenceUtils.getInt(MainApplication.getInstance(), "CircleTeamVoiceState")==0){
									messageOfOneChatLayer.Notification();
								}
							}else{
								messageOfOneChatLayer.Notification();
							}
							messageOfOneChatLayer.sendMyBroadcast(messageOfOneChatLayer.messageInfo1);
						}else if(messageOfOneChatLayer.messageInfo1.getType().equals("03")){
							EvvoVio.circleLog("oneChat", "");
						}else{
							//广播通知改变
							messageOfOneChatLayer.sendMyBroadcast(messageOfOneChatLayer.messageInfo1);
							messageOfOneChatLayer.Notification();
						}
						DBManager.insertRecentChatInfo(messageOfOneChatLayer.recentChatInfo1);
						//通知最近聊天信息改变
						messageOfOneChatLayer.sendMyBroadcast(BroadCastCount.MESSAGEOFRECENTCHATDATACHANGED, messageOfOneChatLayer.messageInfo1.getLine());
					}
				}
				break;
			default:
				break;
			}
		}
	}
	

}
