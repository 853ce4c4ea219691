/*
 * Handles incoming broadcasts by branching on the intent action and handing each case to helpers
 * elsewhere in the SDK. Some actions read the intent's data string and strip a fixed prefix.
 * Others open a downloaded file, build a notification and abort the ordered broadcast, show a
 * styled toast, or re-broadcast a message under a permission. A network-change action updates the
 * static flag b.b and calls ServiceInterface to match. Every action string comes from the STRINGS
 * table, which the static initializer fills before onReceive can run.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.util.ab;
import cn.jpush.android.util.aj;

import java.io.File;

public class PushReceiver extends BroadcastReceiver {
	/**
	 * Lookup table read by fixed index throughout onReceive; indices up to 50 are used, so the
	 * encoded array must keep its 51 entries in the same order.
	 */
	private static final String[] STRINGS;
	public static cn.jpush.android.data.d pendingMessage = null;

	static {
		String[] encoded = {
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				""
		};
		// Decodes entry by entry, so STRINGS[i] always corresponds to encoded[i].
		String[] strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			strings[i] = decode(encoded[i]);
		}
		STRINGS = strings;
	}

	// Each character is XORed with a mask that repeats every five positions.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			// The position modulo 5 picks the mask. For example, index 7 gives 7 % 5 = 2, so mask
			// 101 is used. XOR is its own inverse, so encoding and decoding use the same routine.
			switch (i % 5) {
				case 0:
					mask = 23;
					break;
				case 1:
					mask = 16;
					break;
				case 2:
					mask = 101;
					break;
				case 3:
					mask = 96;
					break;
				default:
					mask = 13;
					break;
			}
			chars[i] = (char) (mask ^ chars[i]);
		}
		// Interning returns the shared pooled instance for equal text.
		return new String(chars).intern();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null intent is rejected before getAction, which would otherwise throw.
		if(intent == null){
			ab.d(STRINGS[38], STRINGS[19]);
			return;
		}
		String action;
		try{
			action = intent.getAction();
			ab.b(STRINGS[38], new StringBuilder(STRINGS[42]).append(action).toString());
		}catch(NullPointerException e){
			ab.d(STRINGS[38], STRINGS[24]);
			return;
		}


		// When this check on the application context returns false, no action branch runs.
		if (!cn.jpush.android.e.a(context.getApplicationContext())) {
			return;
		}

		// Branches are tested in order and the first match wins. The two prefix tests and the
		// case-insensitive test come after the exact matches, so an action that equals an earlier
		// string never reaches them.
		if(action.equals(STRINGS[44])){
			cn.jpush.android.util.m.d(context);
			ServiceInterface.c(context,500);

		}else if(action.equals(STRINGS[31])){
			String data = intent.getDataString();
			if(data == null){
				ab.d(STRINGS[38], action + STRINGS[36]);
				return;
			}
			// The data must be longer than 8 characters after trimming and must start with
			// STRINGS[43]. substring(8) then drops the first 8 characters of the untrimmed string;
			// a 12-character data string keeps its last 4.
			if(data.trim().length() <= 8 || !data.startsWith(STRINGS[43])){
				ab.d(STRINGS[38], new StringBuilder(STRINGS[8]).append(data).toString());
				return;
			}
			data = data.substring(8);

			// The stored value is looked up by the stripped data before the s.a result is passed
			// on.
			String value = cn.jpush.android.data.c.a(context, data);
			cn.jpush.android.helpers.h.a(context, s.a(data));

			try {
				if(!TextUtils.isEmpty(value)){
					// Field 0 is the message id; fields 1 and 2 fall back to empty text when the
					// split yields fewer parts.
					String[] parts = value.split("");
					if(parts.length > 0) {
						String messageId = parts[0];
						cn.jpush.android.helpers.h.a(messageId,1002,context);
						String target;
						if (parts.length >= 2) {
							target = parts[1];
						} else {
							target = "";
						}
						String alternateId = "";
						if (parts.length >= 3) {
							alternateId = parts[2];
						}
						ab.e();
						// Code 1100 is reported only when target differs from STRINGS[29] and the
						// util call returns false.
						if (!target.equals(STRINGS[29])
								&& !cn.jpush.android.util.a.a(context, data, target)) {
							ab.b();
							cn.jpush.android.helpers.h.a(messageId, 1100, context);
						}

						// The message id is used instead of alternateId whenever aj.a(alternateId)
						// is true.
						cn.jpush.android.api.m.a(context, aj.a(alternateId) ? messageId : alternateId);
					}
				}

			} catch (Exception e) {
				e.getMessage();
				ab.e();
			}

		}else if(action.equals(STRINGS[11])){
			String data = intent.getDataString();
			if(data == null){
				ab.d(STRINGS[38], action + STRINGS[36]);
				return;
			}
			if(data.trim().length() <= 8 || !data.startsWith(STRINGS[43])){
				ab.d(STRINGS[38], new StringBuilder(STRINGS[8]).append(data).toString());
				return;
			}
			data = data.substring(8);

			// Uses the same prefix check as the branch above, but passes the result of s.b instead
			// of s.a.
			cn.jpush.android.helpers.h.a(context, s.b(data));

		}else if(action.equals(STRINGS[20])){
			ServiceInterface.c(context);
		}else if(action.equals(STRINGS[40])){
			// Only a non-null message whose a() returns true is reported with code 1015 and then
			// handled as cn.jpush.android.data.j, whose ah path is opened with MIME type
			// STRINGS[37].
			cn.jpush.android.data.d message = (cn.jpush.android.data.d)intent.getSerializableExtra(STRINGS[14]);
			if(null != message && message.a()){
				cn.jpush.android.helpers.h.a(message.c,1015,context);
				cn.jpush.android.data.j fileMessage = (cn.jpush.android.data.j)message;
				Intent openIntent = new Intent();
				// A receiver's context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is required
				// for startActivity.
				openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				openIntent.setAction(STRINGS[13]);
				openIntent.setDataAndType(Uri.fromFile(new File(fileMessage.ah)),
						STRINGS[37]);
				context.startActivity(openIntent);
			}
		}else if(action.startsWith(STRINGS[21])){
			int notiType = intent.getIntExtra(STRINGS[26], 0);

			new StringBuilder(STRINGS[22]).append(notiType);
			ab.b();

			// The default type 0 is the only one subject to the two early-return checks.
			if(notiType == 0){
				if(ServiceInterface.f(context)){
					ab.c();
					return;
				}
				if(!cn.jpush.android.util.a.m(context)){
					ab.c();
					return;
				}
			}

			String msgIdToDO = intent.getStringExtra(STRINGS[3]);

			if(!aj.a(msgIdToDO)){
				String	content = intent.getStringExtra(STRINGS[6]);

				cn.jpush.android.data.a notif =
						cn.jpush.android.helpers.d.a(context, msgIdToDO,
								intent.getStringExtra(STRINGS[30]), content,
								intent.getStringExtra(STRINGS[16]));
				// A null result leaves the broadcast untouched. Otherwise abortBroadcast stops
				// delivery of this ordered broadcast to lower-priority receivers.
				if(notif == null){
					ab.d();
				}else{
					if(notif.e_2){
						notif.h_2 = true;
						cn.jpush.android.helpers.d.a(context, notif);
					}
					abortBroadcast();
				}
			}

		}else if(action.startsWith(STRINGS[35])){
			// Boolean extra STRINGS[49] chooses between showing a toast and forwarding the
			// message.
			if(intent.getBooleanExtra(STRINGS[49], false)){
				String	content = intent.getStringExtra(STRINGS[10]);
				int inIcon = intent.getIntExtra(STRINGS[46], -1);
				// An icon value of -1 (also the default) shows a plain toast; displayText replaces
				// the content only when aj.a rejects it as not empty.
				if (inIcon == -1) {
					String displayText = intent.getStringExtra(STRINGS[45]);
					Toast toast = Toast.makeText(context, content, Toast.LENGTH_LONG);
					View view = toast.getView();
					// The text is restyled only when the toast view is a LinearLayout whose first
					// child is a TextView; otherwise the default toast is shown.
					if (view instanceof LinearLayout) {
						LinearLayout ll = (LinearLayout) view;
						View child = ll.getChildAt(0);
						if(child instanceof TextView) {
							TextView tv = (TextView) child;
							if (!aj.a(displayText)) {
								tv.setText(displayText);
							}
							tv.setTextSize(13);
						}
					}
					toast.show();
				}else if (!aj.a(content)) {

					String leadText = STRINGS[15];
					String suffixText = STRINGS[17];
					String joinText = STRINGS[7];
					String tailText = STRINGS[2];

					// Icon values 1 and 2 swap in other suffix and tail texts; any other value
					// keeps the defaults.
					switch (inIcon) {
					case 1:
						suffixText = STRINGS[12];
						joinText = STRINGS[7];
						tailText = STRINGS[48];
						break;

					case 2:
						suffixText = STRINGS[5];
						joinText = STRINGS[7];
						tailText = STRINGS[9];
						break;
					default:
						break;
					}

					StringBuilder contents = new StringBuilder();
					contents.append(leadText).append(content).append(suffixText).append(joinText).append(tailText)
							.append(STRINGS[41]);

					SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(contents);

					// The first span covers exactly the content. With a 3-character lead and
					// 5-character content it spans [3, 8).
					int start = leadText.length();
					int end = start + content.length();

					mSpannableStringBuilder.setSpan(new ForegroundColorSpan(0xFF3197FF), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					// The second span skips the first two characters of suffixText and ends at its
					// end. Continuing the example with a 6-character suffix, it spans [10, 14).
					start = end + 2;
					end = start + suffixText.length() - 2;

					mSpannableStringBuilder.setSpan(new ForegroundColorSpan(0xFF3197FF), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					// The third span skips joinText and covers tailText. With a 1-character join
					// and a 4-character tail it spans [15, 19).
					start = end + joinText.length();

					end = start + tailText.length();
					mSpannableStringBuilder.setSpan(new ForegroundColorSpan(0xFF3197FF), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					Toast toast = Toast.makeText(context, content, Toast.LENGTH_LONG);
					View view = toast.getView();
					if (view instanceof LinearLayout) {
						LinearLayout ll = (LinearLayout) view;
						View child = ll.getChildAt(0);
						if(child instanceof TextView) {
							TextView tv = (TextView) child;
							if (mSpannableStringBuilder != null) {
								tv.setText(mSpannableStringBuilder);
							}
							tv.setTextSize(13);
						}
					}
					toast.show();
				}
			}else {
				String msgId = intent.getStringExtra(STRINGS[34]);

				if(!aj.a(msgId) ){
					String reason = intent.getStringExtra(STRINGS[18]);
					new StringBuilder(STRINGS[33]).append(reason);
					ab.b();
					if(!(reason != null && "".equals(reason))){
						cn.jpush.android.helpers.h.a(msgId, 1000, context);
					}
				}

				// When the util check on STRINGS[39] fails, util.a.e is called and nothing is
				// forwarded.
				if( !cn.jpush.android.util.a.a( context,STRINGS[39] , true ) ){
					ab.b(STRINGS[38], STRINGS[1]);
					cn.jpush.android.util.a.e(context);
				}else{
					Intent intentMessage = new Intent(STRINGS[39]);
					intentMessage.putExtras(intent.getExtras());
					String reqPerment = intent.getStringExtra(STRINGS[23]);
					if(aj.a(reqPerment )){
						reqPerment = context.getPackageName();
					}
					// The category falls back to the app's own package name, and sendBroadcast
					// delivers only to receivers holding reqPerment + STRINGS[0].
					intentMessage.addCategory(reqPerment);
					new StringBuilder(STRINGS[28]).append(reqPerment);
					ab.c();
					context.sendBroadcast(intentMessage, reqPerment + STRINGS[0]);
				}
			}

		}else if(action.equalsIgnoreCase(STRINGS[32])){
			NetworkInfo netInfo =(NetworkInfo)intent.getParcelableExtra(STRINGS[50]);

			// Without the NetworkInfo extra there is no type or state to act on.
			if(netInfo == null ){
				ab.d();
				return;
			}

			new StringBuilder(STRINGS[47]).append(netInfo.toString());
			ab.b();

			// Network types 2 and 3 are skipped
			if(2 != netInfo.getType() && 3 != netInfo.getType()){
				boolean isConnected;
				// A true STRINGS[25] extra is handled as a disconnect, whatever state is reported.
				if(intent.getBooleanExtra(STRINGS[25], false) ){
					ab.b();
					b.b = false;
					ServiceInterface.h(context);
					isConnected = false;
				}else if (NetworkInfo.State.CONNECTED == netInfo.getState()) {
					ab.b();
					ServiceInterface.g(context);
					b.b = true;
					// Only on connect, DownloadService.a(context) runs, and only when
					// DownloadService.a() returns true.
					if ( DownloadService.a() ) {
						DownloadService.a(context);
					}
					isConnected = true;
				}else if(NetworkInfo.State.DISCONNECTED == netInfo.getState()){
					ab.b();
					b.b = false;
					ServiceInterface.h(context);
					isConnected = false;
				}else{
					new StringBuilder(STRINGS[27]).append(netInfo.getState())
						.append(STRINGS[4]);
					isConnected = false;
					ab.b();
				}
				// Runs for every type that is not skipped, with true only in the CONNECTED case.
				cn.jpush.android.util.a.a( context,isConnected );
			}else{
				ab.b();
			}
		}
	}
}
