/*
 * Reacts to the system connectivity-change broadcast. When a connected network follows a state
 * this receiver recorded as lost, it posts NETWORK_AVAILABLE to the Handler exposed by
 * MainApplication. The static flag PRE_NETWORK_AVAILABLE carries the last seen state between
 * broadcasts and receiver instances in the process. The class also holds many action-string
 * constants used by other parts of the app. A BACK_TO_FRONT broadcast is only logged.
 */
package com.yx.straightline.broadcastrecieve;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evvovio.EvvoVio;
import com.yx.straightline.ui.main.MainApplication;

public class ConnectionChangeReceiver extends BroadcastReceiver {
	public static final String CHATFRAGMENTOFVIEWS = "com.yx.straightline.chat_fragment_of_view";
	public static final String COLLECTIONIMAGEDOWN = "com.yx.straightline.collectionimagedown";
	public static final String PLAYMYVOICE = "com.yx.straight.playmyvoice";
	public static final String COLLECTIONTEXT = "com.yx.straight.collectiontext";
	public static final String PLAYMYTEXT = "com.yx.straight.playmytext";
	public static final String SHOWMEMBERNUMBER = "com.yx.straightline.show_group_member_count";
	public static final String GROUPINFOCHANGEDOFNAMEORINTRODUCTION = "com.yx.straightline.group_info_changed_nameorintroduction";
	public static final String REFRESHABOUTGROUPMESSAGE="com.yx.straightline.refresh_abuout_group_message";
	public static final String CHANGEGUIDESEX="com.yx.straight.changeguidesex";
	public static final String POSITIONTOUCHED="com.yx.straight.positiontouched";
	public static final String REMAKNAME="com.yx.straight.remak_name";

	public static final String UPDATA_MY_IMAGE = "com.yx.straightline.groupChat_updata_my_Image";
	public static final String GROUP_INFO_CHANGED = "com.yx.straightline.group_info_changed";
	public static final String GROUP_MSG_CHANGE = "com.yx.straightline.group_msg_change";
	public static final String ACTIVITYFINISH = "com.yx.straightline.group_chat_activity_finish";
	public static final String PAUSEVOICE = "pause play voice";
	public static final String CONTINUEVOICE = "continue play voice";
	public static final String STARTVOICE = "start play voice";
	public static final String STARTVOICEPLAYER = "con.yx.straightline.groupChat_voice_player";
	public static final String ENDVOICEPLAYER = "com.yx.straightline.groupChat_voice_player_end";
	public static final String GROUPMEMBERCHANGED = "com.yx.straightline.group_member_changed";
	public static final String GROUPMEMBERCHANGEDBYADD = "com.yx.straightline.group_member_changed_by_add";
	public static final String MSG_DATASET_CHANGED= "com.yx.straightline.msg_change";
	public static final String CONTACT_DATASET_CHANGED = "com.yx.straightline.contact_change";
	public static final String FORCE_EXIT = "com.yx.straightline.force_exit";
	public static final String BACK_TO_FRONT = "com.yx.straightline.back_to_front";
	/**
	 * This is a Handler message code, not an Intent action, and the Handler from MainApplication
	 * must check for this same value.
	 */
	public static final int NETWORK_AVAILABLE = 50;
	public static final String UPDATE_MY_INFO="com.yx.straightline.ui.me.updatenickname";
	public static final String UPDATE_MY_SEX="com.yx.straightline.ui.me.updatesex";
	public static final String UPDATE_MY_HEIGHT="com.yx.straightline.ui.me.updateheight";
	public static final String UPDATE_MY_AGE="com.yx.straightline.ui.me.updateage";
	public static final String UPDATE_MY_LOCATION="com.yx.straightline.ui.me.updatelocation";
	public static final String UPDATE_MY_INFO_HEADIMAGE="com.yx.straightline.ui.me.updatemyheadimage";
	/**
	 * Starts true, so the first connected broadcast after startup sends nothing. Only a loss seen
	 * by this receiver arms the next notification.
	 */
	public static Boolean PRE_NETWORK_AVAILABLE=true;
	private String Tag="ConnectionChangeReceiver";
	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			
			ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);  
		    // ConnectivityManager returns null here when there is no active default network, which
		    // the else branch treats as a loss.
		    NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();  
		    if (activeNetInfo != null) {  
		        if( activeNetInfo.isAvailable() ) {  
		            // A network that is available but not yet connected leaves the flag unchanged,
		            // so it neither arms nor fires a notification.
		            if( activeNetInfo.isConnected()) {  
		            	// notify only when the network comes back after being lost
		            	if(!PRE_NETWORK_AVAILABLE){
		            		 // The cast requires the process's Application class to be
		            		 // MainApplication, which supplies the Handler.
		            		 MainApplication mainApplication = (MainApplication) context
		                             .getApplicationContext();
		                     mainApplication.getBroadcastReceiverHandle().sendEmptyMessage(
		                             NETWORK_AVAILABLE);
							// Reset after sending, so repeated connected broadcasts send only
							// once. For example, lost (flag false), then connected, sends one
							// message; a second connected broadcast then sends nothing.
							PRE_NETWORK_AVAILABLE=true;
		            	}	
		            }  
		        } else {  
		        	// Network reported but unusable counts as lost and arms the next connected
		        	// event.
		        	PRE_NETWORK_AVAILABLE=false;
		        }  
		    } else {  
		    	PRE_NETWORK_AVAILABLE=false;
		    }  
		    
		} else if(intent.getAction().equals(BACK_TO_FRONT)) {
			// Only logs; the network flag and the handler are untouched.
			EvvoVio.circleLog(Tag, "点击通知栏的情况");
		}
	}
}
