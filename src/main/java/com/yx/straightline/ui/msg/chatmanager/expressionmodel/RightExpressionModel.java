/*
 * Renders one outgoing expression (sticker) chat row on the right side. The constructor inflates
 * the layout into this RelativeLayout and caches its child views. A setData overload, one for
 * one-to-one beans and one for group beans, then fills the time label, the avatar, the expression
 * image and the send-state icon. The expression is not carried in the bean: showExpression looks
 * it up through ExpressionDBManager and passes it to ExpressionManager. Only the matching branches
 * change visibility or images, so a reused row keeps what an earlier binding left whenever a value
 * falls outside the handled cases.
 */
package com.yx.straightline.ui.msg.chatmanager.expressionmodel;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.yx.straightline.R;
import com.yx.straightline.ui.msg.chatmanager.GroupChatIndexBean;
import com.yx.straightline.ui.msg.chatmanager.OneChatIndexBean;
import com.yx.straightline.ui.msg.model.ExpressionModel.GifView;
import com.yx.straightline.ui.msg.view.HeadImageView;
import com.yx.straightline.widget.MyListView;

public class RightExpressionModel extends RelativeLayout {

	private TextView tv_time;
	private HeadImageView headImageView;
	private ImageView imageView;
	private Context context;
	private MyListView mMsgListView;
	private ImageView iv_expression;
	private String Tag = "RightExpressionModel";

	/**
	 * GifView used for expression types 1 and 2, while iv_expression serves type 0; after a
	 * successful lookup exactly one of the two is visible.
	 */
	private GifView iv_expression1;
	public RightExpressionModel(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {
		// Passing true attaches the inflated layout to this view, so the returned view is this and
		// findViewById searches its new children.
		View view = LayoutInflater.from(context).inflate(
				R.layout.chat_expression_msg_right_item, this,
				true);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		headImageView= (HeadImageView) view.findViewById(R.id.iv_avatar);
		imageView = (ImageView) view.findViewById(R.id.iv_tip);
		iv_expression = (ImageView)view.findViewById(R.id.iv_expression);
		iv_expression1 = (GifView)view.findViewById(R.id.iv_expression1);
	}

	public void setData(OneChatIndexBean oneChatIndexBean, MyListView mMsgListView) {
		this.mMsgListView = mMsgListView;
		//时间的赋值与时间是否显示
		if(oneChatIndexBean.isTimeSpane()){
			String time = oneChatIndexBean.getTime();
        	// Keeps the first 16 characters of the stored time; a time shorter than 16 characters
        	// throws StringIndexOutOfBoundsException, which nothing here catches.
        	String substring = time.substring(0, 16);
        	tv_time.setText(substring);
        	tv_time.setVisibility(View.VISIBLE);
		}else{
			tv_time.setVisibility(View.GONE);
		}
		//头像显示
			headImageView.setView(GlobalParams.loginZXID);
			//显示表情信息
			showExpression(oneChatIndexBean);
		//消息状态处理
			String isReadOrSend = oneChatIndexBean.getIsReadOrSend();
			// Send state: "1" hides the icon, "0" spins the sending icon, "2" shows the error
			// icon, and any other value leaves the icon as the last binding set it.
			if("1".equals(isReadOrSend)){
				// INVISIBLE keeps the icon's layout space, and clearAnimation stops a spin left
				// over from an earlier binding of this row.
				imageView.setVisibility(View.INVISIBLE);
				imageView.clearAnimation();
				
			}else if("0".equals(isReadOrSend)){
				//发送中,显示旋转动画
				Animation sending = AnimationUtils.loadAnimation(context, R.anim.rotate);
		    	// A linear interpolator keeps the rotation at a steady speed instead of easing in
		    	// and out on each turn.
		    	LinearInterpolator lin = new LinearInterpolator();
		    	sending.setInterpolator(lin);
				imageView.setVisibility(View.VISIBLE);
				imageView.setImageResource(R.drawable.sending);
				imageView.startAnimation(sending);
				
			}else if("2".equals(isReadOrSend)){
				//如果是发送失败状态则显示发送失败状态
				imageView.setVisibility(View.VISIBLE);
				imageView.clearAnimation();
				// The animation is cleared before the image is swapped so the error icon does not
				// keep rotating.
				imageView.setImageResource(R.drawable.send_error);
			}
    }
	//显示表情信息
	 private void showExpression(OneChatIndexBean oneChatIndexBean) {
	    	String time = oneChatIndexBean.getTime();
	   	 	Cursor cursor = null;
	 	    try {
	   	     // The message time is the lookup key, and only the first matching row is read.
	   	     cursor = ExpressionDBManager.queryOneChatExpressionMsg(time);
	   	   // If the query returned null, this call throws NullPointerException, which the catch
	   	   // below handles.
	   	   if (cursor.moveToFirst()) {
		            String message = cursor.getString(cursor.getColumnIndex("message"));
		            String type = cursor.getString(cursor.getColumnIndex("type"));
		            //表情类型的错误保存型处理
		            if(type!=null){
		            	if(message!=null){
		            		// Type "0" goes to the plain ImageView through the three-argument
		            		// call; types "1" and "2" go to the GifView and also pass the type
		            		// along.
		            		if("0".equals(type)){
		   	            		iv_expression.setVisibility(View.VISIBLE);
		   	            		iv_expression1.setVisibility(View.GONE);
		   	            		ExpressionManager.getInstance().showExpression(context,iv_expression,message);
		   	            		
		   	            	}else if("1".equals(type)){
		   	            		iv_expression.setVisibility(View.GONE);
		   	            		iv_expression1.setVisibility(View.VISIBLE);
		   	            		ExpressionManager.getInstance().showExpression(context,iv_expression1,message,type);
		   	            		
		   	            	}else if("2".equals(type)){
		   	            		iv_expression.setVisibility(View.GONE);
		   	            		iv_expression1.setVisibility(View.VISIBLE);
		   	            		ExpressionManager.getInstance().showExpression(context,iv_expression1,message,type);
		   	            	}else{
		   	            		// Unknown types only produce a log entry, so both image views keep
		   	            		// their previous visibility.
		   	            		EvvoVio.circleLog(Tag, "表情类型保存错误");
		   	            	}
		            	}else{
		            		EvvoVio.circleLog(Tag, "表情编号保存错误");
		            	}
		            }else{
		            	EvvoVio.circleLog(Tag, "表情类型保存错误,为null");
		            }
		        }else{
		        	EvvoVio.circleLog(Tag, "表情消息消息不存在");
		        }
			} catch (Exception e) {
				// Any failure is caught and logged, so the row stays bound as far as it got
				// instead of crashing the list.
				e.printStackTrace();
				EvvoVio.circleLog(Tag, "显示表情信息出错");
			}finally{
				// Closed in finally so the cursor is released on every path, including the early
				// exits and exceptions above.
				if(cursor!=null){
					cursor.close();
				}
			}
		
	}
	 
	 //群聊界面的数据绑定
	    public void setData(GroupChatIndexBean groupChatIndexBean, MyListView mMsgListView) {
			this.mMsgListView = mMsgListView;
			// Follows the same steps as the one-to-one overload; only the expression lookup
			// differs.
			if(groupChatIndexBean.isTimeSpane()){
				String time = groupChatIndexBean.getTime();
	        	String substring = time.substring(0, 16);
	        	tv_time.setText(substring);
	        	tv_time.setVisibility(View.VISIBLE);
			}else{
				tv_time.setVisibility(View.GONE);
			}
			//头像显示
			headImageView.setView(GlobalParams.loginZXID);
			//显示表情信息
			showExpression(groupChatIndexBean);
			//消息状态处理
				String isReadOrSend = groupChatIndexBean.getIsReadOrSend();
				if("1".equals(isReadOrSend)){
					imageView.setVisibility(View.INVISIBLE);
					imageView.clearAnimation();
					
				}else if("0".equals(isReadOrSend)){
					//发送中,显示旋转动画
					Animation sending = AnimationUtils.loadAnimation(context, R.anim.rotate);
			    	LinearInterpolator lin = new LinearInterpolator();
			    	sending.setInterpolator(lin);
					imageView.setVisibility(View.VISIBLE);
					imageView.setImageResource(R.drawable.sending);
					imageView.startAnimation(sending);
					
				}else if("2".equals(isReadOrSend)){
					//如果是发送失败状态则显示发送失败状态
					imageView.setVisibility(View.VISIBLE);
					imageView.clearAnimation();
					imageView.setImageResource(R.drawable.send_error);
				}
	    }
	
	 //显示表情信息
	 private void showExpression(GroupChatIndexBean groupChatIndexBean) {
		    String group_id = groupChatIndexBean.getGroupId();
	    	String time = groupChatIndexBean.getTime();
	   	 	Cursor cursor = null;
	 	    try {
	   	     // Group messages are keyed by group id plus time, so equal times in different groups
	   	     // resolve to their own rows.
	   	     cursor = ExpressionDBManager.queryGroupChatExpressionMsg(group_id,time);
	   	   if (cursor.moveToFirst()) {
		            String message = cursor.getString(cursor.getColumnIndex("message"));
		            String type = cursor.getString(cursor.getColumnIndex("type"));
		            //表情类型的错误保存型处理
		            if(type!=null){
		            	if(message!=null){
		            		if("0".equals(type)){
		   	            		iv_expression.setVisibility(View.VISIBLE);
		   	            		iv_expression1.setVisibility(View.GONE);
		   	            		ExpressionManager.getInstance().showExpression(context,iv_expression,message);
		   	            		
		   	            	}else if("1".equals(type)){
		   	            		iv_expression.setVisibility(View.GONE);
		   	            		iv_expression1.setVisibility(View.VISIBLE);
		   	            		ExpressionManager.getInstance().showExpression(context,iv_expression1,message,type);
		   	            		
		   	            	}else if("2".equals(type)){
		   	            		iv_expression.setVisibility(View.GONE);
		   	            		iv_expression1.setVisibility(View.VISIBLE);
		   	            		ExpressionManager.getInstance().showExpression(context,iv_expression1,message,type);
		   	            	}else{
		   	            		EvvoVio.circleLog(Tag, "表情类型保存错误");
		   	            	}
		            	}else{
		            		EvvoVio.circleLog(Tag, "表情编号保存错误");
		            	}
		            }else{
		            	EvvoVio.circleLog(Tag, "表情类型保存错误,为null");
		            }
		        }else{
		        	EvvoVio.circleLog(Tag, "表情消息消息不存在");
		        }
			} catch (Exception e) {
				e.printStackTrace();
				EvvoVio.circleLog(Tag, "显示表情信息出错");
			}finally{
				if(cursor!=null){
					cursor.close();
				}
			}
		
	}
}
