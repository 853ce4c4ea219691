package com.yx.straightline.handle;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.yx.straightline.entity.BaseHttpResponse;
import com.yx.straightline.entity.BasicShowMsgResponse;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更改警戒值的网络请求
 *
 */
public class MedicalWarningTask extends AsyncTask<Object, Void, Object> {
	private HashMap<String, Object> hmParams;

	private Handler handler;

	/**
	 * hmParams must hold every key read by the log line in doInBackground. A missing key throws
	 * there, the catch returns -101, and no message reaches the handler.
	 */
	public MedicalWarningTask(HashMap<String, Object> hmParams, Handler handler) {

		this.hmParams = hmParams;

		this.handler = handler;

	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
	}

	/**
	 * Created at field initialization, so it is bound to the thread that constructs the task.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Message info;
			switch (msg.what) {
				case 1:
					info = new Message();
					if (handler != null) {
						info.what = 1;
						info.obj = msg.obj;
						handler.sendMessage(info);
					} else {
						info.what = -1;
						info.obj = msg.obj;
						Log.i("MedicalWarningTask", "handler is null, result not delivered");
					}
					break;
			}
		}
	};

	@Override
	protected Object doInBackground(Object... params) {

		BasicShowMsgResponse object = new BasicShowMsgResponse();

		try {

			String Url = "alterStandard.action";
			Log.i("参数", "参数为" + hmParams.toString());
			Log.i("地址", HandleHttper.BASE_URL + Url + "?highPressMax="
					+ hmParams.get("highPressMax").toString() + "&highPressMin="
					+ hmParams.get("highPressMin").toString() + "&lowPressMax="
					+ hmParams.get("lowPressMax").toString() + "&lowPressMin="
					+ hmParams.get("lowPressMin").toString() + "&sugarMaxEatBefore="
					+ hmParams.get("sugarMaxEatBefore").toString() + "&sugarMinEatBefore="
					+ hmParams.get("sugarMinEatBefore").toString() + "&sugarMaxEatAfter="
					+ hmParams.get("sugarMaxEatAfter").toString() + "&sugarMinEatAfter="
					+ hmParams.get("sugarMinEatAfter").toString() + "&tempMax="
					+ hmParams.get("tempMax").toString() + "&tempMin="
					+ hmParams.get("tempMin").toString() + "&heartMax="
					+ hmParams.get("heartMax").toString() + "&heartMin="
					+ hmParams.get("heartMin").toString() + "&zx_id="
					+ hmParams.get("zx_id").toString());

			BaseHttpResponse response = HandleHttper.executePost(Url, hmParams, null);

			Log.i("MedicalWarningTask", "返回值！！！！" + response.getMessage());
			object = HandleData(response);

		} catch (Exception e) {
			object.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
			object.setMessage("发生错误");
			e.printStackTrace();
			Log.i("UpdateBirthTask", object.getMessage());
		}

		return object;
	}

	/**
	 * The result is always posted to mHandler whatever the outcome, and is forwarded to the caller
	 * as what 1.
	 */
	private BasicShowMsgResponse HandleData(BaseHttpResponse response) {
		String result = "";
		BasicShowMsgResponse object = new BasicShowMsgResponse();

		JSONObject jsonObject;
		try {

			if (response.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
				// A null body leaves the response unset, but it is still posted.
				if (response.getMessage() != null) {

					jsonObject = new JSONObject(response.getMessage());

					// Only the first character of "message" counts: '1' gives 100, and anything
					// else gives -101.
					result = jsonObject.getString("message").substring(0, 1);
					Log.i("MedicalWarningTask", "返回的结果为+++++++" + result);
					if (result.equals("1")) {
						// 设置成功
						object.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS);

					} else {
						object.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						object.setMessage("其它错误");
					}

				}

			} else {
				object.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
				object.setMessage("网络异常，请检查");
			}

		} catch (JSONException e) {
			e.printStackTrace();
			object.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
			object.setMessage("发生错误");
		}

		Message msg = mHandler.obtainMessage();
		msg.obj = object;
		msg.what = 1;
		mHandler.sendMessage(msg);

		return object;

	}
}
