/*
 * Downloads one voice clip with an HTTP GET and treats the body as Base64 text. It decodes that
 * text and writes the bytes to a new, uniquely named .wav file in the application's voice
 * directory. The outcome goes to the handler passed in: what 1 with the file path as obj, or what
 * -1 with the status line or the exception message. run() does the work on whichever thread runs
 * this object; GetVoiceWithGroupChatMessage1 submits it to its pool.
 */
package com.yx.straightline.ui.msg.model.VoicePlayer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.yx.straightline.ui.main.MainApplication;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GetVoiceWithGroupMessageThread1 extends Thread {
	private final String Tag = "GetVoiceWithGroupThread";
	private Context context;
	private Handler myHandler;
	private String voicePath;
	/**
	 * Set in getVoiceFromServer1 before write() is called, because write's success message reads
	 * this field for its obj.
	 */
	String filePath = "";
	private String fileName;
	private String unique;
	private String userId;
	private String groupId;

	public GetVoiceWithGroupMessageThread1(Handler handler, Context context,
			String voicePath) {
		this.voicePath = voicePath;
		this.context = context;
		this.myHandler = handler;
		long time = System.currentTimeMillis();
		// The name combines the current time in milliseconds with a random UUID, so every call makes
		// a fresh file rather than reusing an earlier download.
		this.fileName = String.valueOf(time) + "_" + UUID.randomUUID().toString() + ".wav";
		Log.i("DDDDD", "filename :" + fileName);
	}

	@Override
	public void run() {
		// Thread.run() does nothing here, since no Runnable target was passed to the constructor.
		super.run();
		getVoiceFromServer1(voicePath);
	}

	// 获取语音
	public void getVoiceFromServer1(String voicePath) {
		byte[] data = null;
		// An invalid URI makes the HttpGet constructor throw before the try block, so in that case
		// no -1 message is sent.
		HttpGet httpGet = new HttpGet(voicePath);
		HttpClient client = new DefaultHttpClient();
		try {
			HttpResponse result = client.execute(httpGet);
			Log.i("DDDDD", "一对一中，获取语音的返回码：" + result.getStatusLine().getStatusCode());
			// Any status other than 200 sends a what -1 message carrying the status line.
			if (result.getStatusLine().getStatusCode() == 200) {
				HttpEntity enity = result.getEntity();
				InputStream is = enity.getContent();
				// ISO-8859-1 maps each byte to exactly one char. Base64 text is ASCII, so this
				// conversion loses nothing.
				String content = InputStreamTOString(is);
				// 取得的是语音的base64字符串，需要转化换为数据，保存到文件中
				data = Base64.decode(content, 0);
				filePath = MainApplication.getInstance().VOICEFILEPATH
						+ File.separator + fileName;
				File newFile = new File(filePath);
				Log.i("DDDDD", "filepath :" + filePath);
				write(data, newFile);

			} else {
				Message msg = new Message();
				msg.what = -1;
				msg.obj = result.getStatusLine().toString();
				myHandler.sendMessage(msg);
			}
		} catch (ClientProtocolException e) {
			Log.i("DDDDD", "一对一中，获取语音虽败1:" + e.getMessage());
			Message msg = new Message();
			msg.what = -1;
			msg.obj = e.getMessage();
			myHandler.sendMessage(msg);
			e.printStackTrace();
		} catch (IOException e) {
			Log.i("DDDDD", "一对一中，获取语音虽败2:" + e.getMessage());
			Message msg = new Message();
			msg.what = -1;
			msg.obj = e.getMessage();
			myHandler.sendMessage(msg);
			e.printStackTrace();
		} catch (Exception e) {
			Log.i("DDDDD", "一对一中，获取语音虽败3:" + e.getMessage());
			Message msg = new Message();
			msg.what = -1;
			msg.obj = e.getMessage();
			myHandler.sendMessage(msg);
			e.printStackTrace();
		} finally {
			// Runs on success and on every failure path, releasing the client's connections.
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Reads in 4096-byte chunks until read returns -1 and builds the whole body in memory. The
	 * stream is left open.
	 */
	public static String InputStreamTOString(InputStream in) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] data = new byte[4096];
		int count = -1;
		while ((count = in.read(data, 0, 4096)) != -1)
			outStream.write(data, 0, count);
		return new String(outStream.toByteArray(), "ISO-8859-1");
	}

	/**
	 * A null bytes or file throws NullPointerException. When called from getVoiceFromServer1, the
	 * generic catch there turns it into a -1 message. FileOutputStream truncates any existing
	 * file, and the success message goes out only after flush().
	 */
	public void write(byte[] bytes, File file) {

		if (bytes == null) {
			throw new NullPointerException("bytes is null");
		} else {
			Log.i("DDDDD", "byte not null");
		}

		if (file == null) {
			throw new NullPointerException("file is null");
		} else {
			Log.i("DDDDD", "file not null");
		}

		BufferedOutputStream stream = null;
		try {
			stream = new BufferedOutputStream(new FileOutputStream(file));
			stream.write(bytes);
			stream.flush();
			Message msg = new Message();
			msg.what = 1;
			msg.obj = filePath;
			myHandler.sendMessage(msg);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.i("DDDDD", "一对一中，获取语音虽败4:" + e.getMessage());
			Message msg = new Message();
			msg.what = -1;
			msg.obj = e.getMessage();
			myHandler.sendMessage(msg);
		} catch (IOException e) {
			e.printStackTrace();
			Log.i("DDDDD", "一对一中，获取语音虽败5:" + e.getMessage());
			Message msg = new Message();
			msg.what = -1;
			msg.obj = e.getMessage();
			myHandler.sendMessage(msg);
		} finally {
			closeQuietly(stream);
		}
	}

	/**
	 * Does nothing for null. An IOException from close is printed, not rethrown.
	 */
	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
