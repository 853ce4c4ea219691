/*
 * Uploads locally stored temperature, blood-pressure and glucose readings that have not yet been
 * sent, one kind after another in that fixed order. Each step reads the current USERID, queries
 * unsent rows into a cursor field and, if there are none, closes the cursor and moves to the next
 * step. Otherwise it hands the cursor to a background upload task, together with a success and a
 * failure code that MyHandler switches on. On success the handler calls the matching DBManager
 * update, closes the cursor and starts the next step. On failure it only closes the cursor, so the
 * chain stops there.
 */
package com.yx.straightline.ui.medical;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.yx.straightline.db.DBManager;
import com.yx.straightline.handle.BatchInsertPressInfoTask;
import com.yx.straightline.handle.BatchInsertSugerTask;
import com.yx.straightline.handle.BatchInsertTempInfoTask;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.utils.PreferenceUtils;

import java.lang.ref.WeakReference;

/**
 * 上传本地数据库未被上传的体温、血压、血糖数据
 */
public class BatchMedicalDataNotSend {
	/**
	 * Static so the static nested MyHandler can log with the same tag.
	 */
	static String Tag = "BatchMedicalDataNotSend";
	/**
	 * Each cursor stays open while its upload task reads it, and is closed by the empty branch or
	 * by MyHandler.
	 */
	private Cursor cTemp;
	private Cursor cPressure;
	private Cursor cGluso;

	private BatchInsertTempInfoTask batchInsertTempInfoTask = null;
	private BatchInsertPressInfoTask batchInsertPressInfoTask = null;
	private BatchInsertSugerTask batchInsertSugerTask = null;
	/**
	 * Created on the first call to getInstance and reused after that. The step methods also call
	 * through it to move on to the next step.
	 */
	private static BatchMedicalDataNotSend batchMedicalDataNotSend;

	/**
	 * Read again when each upload step starts, so a later change to the stored USERID reaches
	 * these queries.
	 */
	private String userId = PreferenceUtils.getString(MainApplication.getInstance(), "USERID");
	/**
	 * A Handler made with no Looper argument binds to the Looper of the thread that builds the
	 * singleton, so the result messages are handled there.
	 */
	private MyHandler mHandler = new MyHandler(this);

	private BatchMedicalDataNotSend() {
	}

	public static BatchMedicalDataNotSend getInstance() {
		if (batchMedicalDataNotSend == null) {
			batchMedicalDataNotSend = new BatchMedicalDataNotSend();
		}
		return batchMedicalDataNotSend;
	}

	// 上传体温数据
	public void BatchTempDataSend() {
		userId = PreferenceUtils.getString(MainApplication.getInstance(), "USERID");
		cTemp = DBManager.queryTempInfoNotSend(userId);//查询体温未被上传的数据
		// When there are no unsent rows, the cursor is closed at once and the chain still
		// continues to blood pressure.
		if (cTemp.getCount() == 0) {
			cTemp.close();
			batchMedicalDataNotSend.BatchPressDataNotSend();
		} else {
			Log.i(Tag, "本地有温度离线数据开始上传");
			// Codes 1 and -1 are the success and failure cases in MyHandler. The cursor is left
			// open for the task to read.
			batchInsertTempInfoTask = new BatchInsertTempInfoTask(mHandler, cTemp, userId, 1, -1);
			batchInsertTempInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	// 上传血压数据
	public void BatchPressDataNotSend() {
		userId = PreferenceUtils.getString(MainApplication.getInstance(), "USERID");
		cPressure = DBManager.queryPressureInfoNotSend(userId);//查询血压未被上传的数据
		if (cPressure.getCount() != 0) {
			Log.i(Tag, "本地有血压离线数据开始上传");
			batchInsertPressInfoTask = new BatchInsertPressInfoTask(mHandler, cPressure, userId, 2, -2);
			batchInsertPressInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			cPressure.close();
			// Nothing to send for pressure, so the chain goes straight on to glucose, the last
			// step.
			batchMedicalDataNotSend.BatchSugarDataNotSend();
			Log.i(Tag, "本地没有血压离线数据开始上传");
		}
	}

	/**
	 * 批量上传血糖数据
	 */
	public void BatchSugarDataNotSend() {
		userId = PreferenceUtils.getString(MainApplication.getInstance(), "USERID");
		cGluso = DBManager.queryGlucoseInfoNotSend(userId);
		Log.i("batchSugatDataNotSend","未被上传的血糖数据条数"+cGluso.getCount());
		if (cGluso.getCount() != 0) {
			// Codes 3 and -3 are the glucose success and failure cases. Glucose has no next step.
			batchInsertSugerTask = new BatchInsertSugerTask(mHandler, cGluso, userId, 3, -3);
			batchInsertSugerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			cGluso.close();
			Log.i(Tag, "本地有血糖离线数据开始上传");
		}
	}

	/**
	 * Holds the singleton only through a WeakReference, so a queued message does not keep it
	 * alive.
	 */
	static class MyHandler extends Handler {
		WeakReference<BatchMedicalDataNotSend> batchMedicalDataNotSendWeakReference;

		public MyHandler(BatchMedicalDataNotSend batchMedicalDataNotSend) {
			batchMedicalDataNotSendWeakReference = new WeakReference<>(batchMedicalDataNotSend);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BatchMedicalDataNotSend batchMedicalDataNotSend = batchMedicalDataNotSendWeakReference.get();
			switch (msg.what) {
				case 1:
					Log.i(Tag, "温度数据批量上传成功");
					// Uses the userId read at the start of the temperature step, then closes that
					// step's cursor before moving on.
					DBManager.updateTempInfoNotSend(batchMedicalDataNotSendWeakReference.get().userId);
					if(batchMedicalDataNotSend.cTemp!=null){//关闭游标，释放资源，防止内存泄露
						batchMedicalDataNotSend.cTemp.close();
					}
					// Success advances the chain to blood pressure. Case 2 advances it to glucose
					// in the same way.
					batchMedicalDataNotSend.BatchPressDataNotSend();
					break;
				case 2:
					Log.i(Tag, "血压数据批量上传成功");
					DBManager.updatePressureInfoNotSend(batchMedicalDataNotSendWeakReference.get().userId);
					if(batchMedicalDataNotSend.cPressure!=null){
						batchMedicalDataNotSend.cPressure.close();
					}
					batchMedicalDataNotSend.BatchSugarDataNotSend();
					break;
				case 3:
					Log.i(Tag, "血糖数据批量上传成功");
					DBManager.updateGlucoseInfoNotSend(batchMedicalDataNotSendWeakReference.get().userId);
					if(batchMedicalDataNotSend.cGluso!=null){
						batchMedicalDataNotSend.cGluso.close();
					}
					// Glucose is the end of the chain, so nothing more is started.
					break;
				// The failure cases only close their cursor. Later kinds are not uploaded in this
				// run.
				case -1:
					Log.i(Tag, "批量温度上传操作失败");
					if(batchMedicalDataNotSend.cTemp!=null){
						batchMedicalDataNotSend.cTemp.close();
					}
					break;
				case -2:
					Log.i(Tag, "批量血压上传操作失败");
					if(batchMedicalDataNotSend.cPressure!=null){
						batchMedicalDataNotSend.cPressure.close();
					}
					break;
				case -3:
					Log.i(Tag, "血糖数据批量上传失败");
					if(batchMedicalDataNotSend.cGluso!=null){
						batchMedicalDataNotSend.cGluso.close();
					}
					break;
				default:
					break;
			}
		}
	}
}
