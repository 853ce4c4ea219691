/*
 * Lists the logged-in user's collected messages from DBManager through a CollectionAdapter over a
 * cursor. Adapter rows send messages to MyHandler with the row view in msg.obj. The message code
 * selects delete-confirm, text playback, image viewing, voice play/pause, or forwarding an image
 * or text. A broadcast announcing a downloaded image records its local path and reloads the list.
 * The MediaPlayer and the receiver created at startup are released in onDestroy, together with the
 * adapter's current cursor.
 */
package com.yx.straightline.ui.me.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnorel.GlobalParams;
import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.me.adapter.CollectionAdapter;
import com.yx.straightline.ui.msg.ImageMessageDetailActivity;
import com.yx.straightline.ui.msg.voice.PlayVoice;
import com.yx.straightline.widget.AlertDialog;

import java.lang.ref.WeakReference;

public class CollectionActivity extends BaseActivity {

	private LinearLayout ll_title_back;// 返回、title
	private TextView tv_title;// 返回、title
	private ListView listView;
	private MediaPlayer mediaPlayer;
	private CollectionAdapter adapter;
	private TextView tx_nodata;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so reloads triggered by a broadcast
	 * only happen while the activity exists.
	 */
	private NotifyDataSetChangedRecieve recieve;
	
	@SuppressLint("HandlerLeak")
    private MyHandler handler;

	class NotifyDataSetChangedRecieve extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter registers only this action, so the check passes for every delivered
			// intent.
			if (intent.getAction().equals("com.yx.straightline.collectionimagedown")) {
				String intentPath = intent.getStringExtra("intentpath");
				String localPath = intent.getStringExtra("localpath");
				// Stores the downloaded local path against the remote path, then re-queries so the
				// rows pick up the new path.
				DBManager.updateCollectionPath(localPath, intentPath);
				getData();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection_activity);
		this.recieve = new NotifyDataSetChangedRecieve();
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.yx.straightline.collectionimagedown");
		registerReceiver(this.recieve, intentFilter);
		// The handler must exist before initData, because getData passes it into the adapter that
		// the rows post to.
		handler = new MyHandler(this);
		initView();
		initData();
	}

	private void initView() {
		ll_title_back = (LinearLayout) findViewById(R.id.ll_title_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		listView = (ListView) findViewById(R.id.collection_activity_listview);
		tx_nodata = (TextView) findViewById(R.id.tx_nodata);
	}

	private void initData() {
		ll_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title.setText("我的收藏");
		getData();

		// One player is shared by cases 1 and 3 of the handler, so starting one playback goes
		// through the same instance as the previous one.
		mediaPlayer = new MediaPlayer();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mediaPlayer.release();
		unregisterReceiver(this.recieve);
		// Only the current adapter's cursor is still open at this point, because getData closes
		// each replaced cursor.
		if (adapter != null) {
			if (adapter.getCursor() != null) {
				adapter.getCursor().close();
			}
		}
		ll_title_back = null;
		tv_title = null;
		listView = null;
	}

	private void getData() {
		Cursor cursor = DBManager.queryCollectionMessageInfo(GlobalParams.loginZXID);
		// An empty result closes the new cursor and shows the empty-state text. The old adapter
		// and its cursor stay in place until a later non-empty load or onDestroy.
		if(cursor.moveToFirst()){
			tx_nodata.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// The old cursor is captured first and closed only after the ListView has switched to
			// the new adapter, so the list never reads from a closed cursor.
			Cursor oldCursor = adapter != null ? adapter.getCursor() : null;
			adapter = new CollectionAdapter(CollectionActivity.this, cursor, handler, true);
			listView.setAdapter(adapter);
			if (oldCursor != null) {
				oldCursor.close();
			}
		}else {
			cursor.close();
			listView.setVisibility(View.GONE);
			tx_nodata.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Static, holding the activity only through a WeakReference. The activity is fetched again on
	 * each message. Every case expects msg.obj to be a row view whose tag is the matching
	 * CollectionAdapter holder type.
	 */
	static class MyHandler extends Handler {
		
		WeakReference<CollectionActivity> collectionActivityWeakReference;

		public MyHandler(CollectionActivity collectionActivity) {
			collectionActivityWeakReference = new WeakReference<CollectionActivity>(collectionActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			final CollectionActivity collectionActivity = collectionActivityWeakReference.get();
			switch (msg.what) {
			// Case 0 is a delete request. The row is identified by the login id, the sender's user
			// id and the collection time. The positive button only dismisses. The negative button
			// deletes the row and reloads the list.
			case 0:
				final View view = (View) msg.obj;
				CollectionAdapter.BaseViewHolder bvh = (CollectionAdapter.BaseViewHolder) view.getTag();
				final String userId = bvh.userIdB;
				final String time = bvh.collectionTime;
				final AlertDialog dialog = new AlertDialog(collectionActivity, "是否删除本条数据？",
						"", "取消", "删除", true);
				dialog.show(new AlertDialog.IBaseDialogListener() {

					@Override
					public void onPositiveButtonClicked(View v) {
						dialog.dismiss();
					}

					@Override
					public void onNegativeButtonClicked(View v) {
						DBManager.deleteCollectionMessageInfo(GlobalParams.loginZXID, userId, time);
						collectionActivity.getData();
					}
				});

				break;
			case 1:
				View viewText = (View) msg.obj;
				CollectionAdapter.TextViewHolder tvh = (CollectionAdapter.TextViewHolder) viewText.getTag();
				final String textMsg = tvh.textMessage.getText().toString().trim();
				final String filePath = tvh.filepath;
				// The field is appended to "" so parseInt accepts it whatever its declared type. A
				// non-numeric value throws NumberFormatException.
				int type = Integer.parseInt(tvh.tx_voice_type + "");
				Log.i("CollectionActivity", "文字信息：" + textMsg);
				Log.i("CollectionActivity", "信息的地址：" + filePath);
				PlayVoice.getInstance().PlayMsgVoice2(collectionActivity, filePath,
						textMsg, collectionActivity.mediaPlayer, type, tvh.iv_voice,
						tvh.iv_down);
				break;
			case 2:
				View viewImage = (View) msg.obj;
				CollectionAdapter.ImageViewHolder ivh = (CollectionAdapter.ImageViewHolder) viewImage.getTag();
				String imagePath = ivh.filepath;
				String imageType = ivh.voiceSize;
				String groupId = ivh.groupId;
				String userId1 = ivh.userIdB;
				Log.i("CollectionActivity", "图片的路径：" + imagePath);
				// A groupId of "oneChat" marks a one-to-one chat, and any other value is treated
				// as a group id. voiceSize is read as the image kind: "0" opens the small/large
				// pair, "1" opens a single resolved path with ImageType "2", and any other value
				// does nothing.
				if(groupId.equals("oneChat")){//单聊
					if (imageType.equals("0")) {
						String smallPath = collectionActivity.getImagepath(imagePath);
						// The large-image path inserts "b" before the last dot. For example,
						// "/a/img.jpg" splits into "/a/img" and ".jpg", giving "/a/imgb.jpg". A
						// path with no dot makes lastIndexOf return -1, and substring then throws.
						String bigFilePathhead = smallPath.substring(0,
								smallPath.lastIndexOf("."));
						String bigFilePathfoot = smallPath.substring(
								smallPath.lastIndexOf("."), smallPath.length());
						String bigFilePath = bigFilePathhead + "b" + bigFilePathfoot;
						Intent intent = new Intent(collectionActivity,
								ImageMessageDetailActivity.class);
						intent.putExtra("ImageType", "0");
						intent.putExtra("localPath", smallPath);
						intent.putExtra("isReadOrSend", "1");
						intent.putExtra("filePath", bigFilePath);
						intent.putExtra("userId", userId1);
						collectionActivity.startActivity(intent);
					} else if (imageType.equals("1")) {
						Intent intent = new Intent(collectionActivity,
								ImageMessageDetailActivity.class);
						intent.putExtra("filePath",
								collectionActivity.getImagepath1(imagePath));
						intent.putExtra("ImageType", "2");
						collectionActivity.startActivity(intent);
					}
				}else{//群聊
					if (imageType.equals("0")) {
						final String smallPath = collectionActivity.getImagepath(imagePath);
						String bigFilePathhead = smallPath.substring(0,
								smallPath.lastIndexOf("."));
						String bigFilePathfoot = smallPath.substring(
								smallPath.lastIndexOf("."), smallPath.length());
						String bigFilePath = bigFilePathhead + "b" + bigFilePathfoot;
						Intent intent = new Intent(collectionActivity,
								ImageMessageDetailActivity.class);
						// Group chats use different extra keys from one-to-one chats
						// ("localfilePath" and "isSendOrRead" instead of "localPath" and
						// "isReadOrSend") and also carry groupId.
						intent.putExtra("ImageType", "1");
						intent.putExtra("localfilePath", smallPath);
						intent.putExtra("isSendOrRead", "1");
						intent.putExtra("filePath", bigFilePath);
						intent.putExtra("groupId", groupId);
						intent.putExtra("userId", userId1);
						collectionActivity.startActivity(intent);
					} else if (imageType.equals("1")) {
						Intent intent = new Intent(collectionActivity,
								ImageMessageDetailActivity.class);
						intent.putExtra("filePath",
								collectionActivity.getImagepath1(imagePath));
						intent.putExtra("ImageType", "2");
						collectionActivity.startActivity(intent);
					}
				}
				break;
			case 3:
				View collectionview = (View) msg.obj;
				CollectionAdapter.VoiceViewHolder vvh = (CollectionAdapter.VoiceViewHolder) collectionview.getTag();
				// A null path is only logged. Otherwise, if the currently playing voice equals
				// this row's resolved local path, playback is paused, PlayVoice's filePath is
				// cleared and the idle icon is restored. Any other path starts playing through
				// PlayVoice.
				if (vvh.filepath != null) {
					Log.i("CollectionActivity", "录音的地址：" + vvh.filepath);
					if (PlayVoice.getInstance().getNowPlayerVoice()
							.equals(collectionActivity.playerVoice(vvh.filepath))) {
						PlayVoice.getInstance().filePath = "";
						collectionActivity.mediaPlayer.pause();
						vvh.imagevoice
								.setImageResource(R.drawable.receive_3);
					} else {
						PlayVoice.getInstance().playerVoice(collectionActivity,
								collectionActivity.playerVoice(vvh.filepath),
								vvh.imagevoice, "1", collectionActivity.mediaPlayer);
					}

				} else {
					Log.i("CollectionActivity", "文件的地址为空");
				}
				break;
			case 4:
				Log.i("CollectionActivity", "转发图片");
				View image = (View) msg.obj;
				CollectionAdapter.ImageViewHolder viewHolder = (CollectionAdapter.ImageViewHolder) image.getTag();
				String filepath = viewHolder.filepath.toString().trim();
				Intent itent = new Intent(collectionActivity, SendToFriendActivity.class);
				// Forwarding passes type "1" with the image path here, and case 5 passes type "0"
				// with the trimmed text.
				itent.putExtra("type", "1");
				itent.putExtra("filepath", filepath);
				collectionActivity.startActivity(itent);
				break;
			case 5:
				Log.i("CollectionActivity", "转发文字");
				View message = (View) msg.obj;
				CollectionAdapter.TextViewHolder txviewHolder = (CollectionAdapter.TextViewHolder) message.getTag();
				String text = txviewHolder.textMessage.getText().toString().trim();
				Intent itent1 = new Intent(collectionActivity, SendToFriendActivity.class);
				itent1.putExtra("type", "0");
				itent1.putExtra("text", text);
				collectionActivity.startActivity(itent1);
				break;
			default:
				break;
			}
		}
	}

	// 获取大图片的路径
	private String getImagepath1(String path1) {
		// A value starting with "#" is looked up as an image record (type "0") and its localPath
		// column is returned. When no row is found or the query throws, the input is returned.
		// Values without "#" are returned unchanged. An empty string makes substring(0, 1) throw.
		String path = "";
		if (path1.substring(0, 1).equals("#")) {
			Cursor cursor = null;
			try {
				cursor = DBManager.queryImageOrVice(path1, "0");
				if (cursor.moveToFirst()) {
					path = cursor.getString(cursor.getColumnIndex("localPath"));
				} else {
					path = path1;
					Log.i("DDDDD", "图片未下载!");
				}
			} catch (Exception e) {
				Log.i("DDDDD", "query error");
				path = path1;
				e.printStackTrace();
			}finally{
				if (cursor != null) {
					cursor.close();
				}
			}
		} else {
			path = path1;
		}
		return path;
	}

	// 查询小图片的路径
	private String getImagepath(String path1) {
		String path = "";
		// This is the reverse of getImagepath1. A "#" value is kept, and any other value is looked
		// up by local path and mapped to its IntentPath. The caller then derives the large-image
		// name from the result.
		if (path1.substring(0, 1).equals("#")) {
			path = path1;
		} else {
			Cursor cursor = null;
			try {
				cursor = DBManager.queryImageOrViceByLocalPath(path1, "0");
				if (cursor.moveToFirst()) {
					path = cursor.getString(cursor.getColumnIndex("IntentPath"));
				} else {
					Log.i("DDDDDDD", "图片地址不存在");
					path = path1;
				}
			} catch (Exception e) {
				Log.i("DDDDD", "query error");
				path = path1;
				e.printStackTrace();
			} finally{
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return path;
	}

	// 获取语音的本地路径
	private String playerVoice(String path1) {
		// A null or empty input yields the text "no path", which playback compares against instead
		// of a real file. Only values starting with "&" are looked up, as voice records of type
		// "1". If the query throws, the catch leaves path as "" rather than the input.
		String path = "";
		if (path1 == null || "".equals(path1)) {
			path = "no path";
		} else {
			if (!path1.substring(0, 1).equals("&")) {
				path = path1;
			} else {
			    Cursor cursor = null;
				try {
					cursor = DBManager.queryImageOrVice(path1, "1");
					if (cursor.moveToFirst()) {
						path = cursor.getString(cursor.getColumnIndex("localPath"));
					} else {
						path = path1;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally{
					if (cursor != null) {
					    cursor.close();
					}
				}
			}
		}
		return path;
	}

	// 获取语音路径
	@SuppressWarnings("unused")
	private String getIntentVoicePath(String path1) {
		// Maps a voice path in the opposite direction. A value starting with "&" is kept, and any
		// other value is looked up by local path and its IntentPath returned. A missing row
		// returns the input, and an exception returns "".
		String path = "";
		if (path1 == null || "".equals(path1)) {
			path = "no path";
		} else {
			if (path1.substring(0, 1).equals("&")) {
				path = path1;
			} else {
			    Cursor cursor = null;
				try {
					cursor = DBManager.queryImageOrViceByLocalPath(path1, "1");
					if (cursor.moveToFirst()) {
						path = cursor.getString(cursor.getColumnIndex("IntentPath"));
					} else {
						path = path1;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally{
					if (cursor != null) {
					    cursor.close();
					}
				}
			}
		}
		return path;
	}
}
