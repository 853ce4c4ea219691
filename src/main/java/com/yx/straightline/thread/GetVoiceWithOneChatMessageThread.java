/*
 * A thread that fetches one private-chat voice clip, decodes the Base64 body and saves it as a
 * uniquely named .wav file in MainApplication's VOICEFILEPATH. It checks that the file holds every
 * decoded byte, then records the path with DBManager.updateImageWithMessageForGetImage for the
 * user and unique id. getVoiceFromServer runs the steps through the static read, write and
 * closeQuietly helpers. Failures are logged and sent as the fail code to an optional Handler. A
 * non-200 response ends without any message or database change.
 */
package com.yx.straightline.thread;

import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import com.yx.straightline.db.DBManager;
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

public class GetVoiceWithOneChatMessageThread extends Thread {
	private final String Tag = "GetVoiceWithOneChatMessageThread";
	private String voicePath = null;
	private String unique = null;
	private String userId = null;
	/**
	 * Fixed in the constructor as "<millis>_<uuid>.wav"; the UUID keeps names apart even when two
	 * threads are created in the same millisecond.
	 */
	private String fileName = null;
	private Handler handler = null;
	/**
	 * Message codes for handler; when handler is null, as GetVoiceWithOneChatMessage passes it, no
	 * message is sent for either result.
	 */
	private int success = 0;
	private int fail = 0;

	public GetVoiceWithOneChatMessageThread(String uid, String unique, String url,
			Handler handler, int success, int fail) {
		this.userId = uid;
		this.unique = unique;
		this.voicePath = url;
		this.handler = handler;
		this.success = success;
		this.fail = fail;
		long l = System.currentTimeMillis();
		fileName = String.valueOf(l) + "_" + UUID.randomUUID().toString() + ".wav";
	}

	@Override
	public void run() {
		super.run();
		getVoiceFromServer(voicePath);
	}

	public void getVoiceFromServer(String url) {
		HttpGet get = new HttpGet(url);
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse response = httpClient.execute(get);
			Log.i(Tag, "获取一对一聊天的语音的返回码："
					+ response.getStatusLine().getStatusCode());
			// A non-200 status falls through, leaving the database untouched and the handler
			// without a message.
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				InputStream inStream = entity.getContent();
				String content;
				// The finally block closes the entity stream even when reading fails; the failure
				// itself is still reported below.
				try {
					content = InputStreamTOString(inStream);
				} finally {
					closeQuietly(inStream);
				}

				// Bad Base64 raises IllegalArgumentException, which ends in the generic catch and
				// sends the fail code.
				byte[] bytes = Base64.decode(content, Base64.DEFAULT);
				String voice_path = MainApplication.getInstance().VOICEFILEPATH
						+ File.separator + fileName;
				File file = new File(voice_path);
				// write catches its own IO errors, so the file is checked before the database
				// update and success message.
				write(bytes, file);
				// write hides IO errors, so a missing or short file is turned into an IOException
				// here and the success path is skipped.
				if (!file.isFile() || file.length() != bytes.length) {
					throw new IOException("voice file not written: " + voice_path);
				}
				Log.i(Tag, "更新数据库，将voice的路径进行更新：" + voice_path);
				DBManager.updateImageWithMessageForGetImage(userId, voice_path,
						unique);
				if (handler != null) {
					handler.sendEmptyMessage(success);
				}
			}
		} catch (ClientProtocolException e) {
			Log.i(Tag, "获取语音虽败1:" + e.getMessage());
			if (handler != null) {
				handler.sendEmptyMessage(fail);
			}
			e.printStackTrace();
		} catch (IOException e) {
			Log.i(Tag, "获取语音虽败2:" + e.getMessage());
			if (handler != null) {
				handler.sendEmptyMessage(fail);
			}
			e.printStackTrace();
		} catch (Exception e) {
			Log.i(Tag, "获取语音虽败3:" + e.getMessage());
			if (handler != null) {
				handler.sendEmptyMessage(fail);
			}
			e.printStackTrace();
		} finally {
			// Always releases the client's connections, whatever the outcome.
			httpClient.getConnectionManager().shutdown();
		}

	}

	/**
	 * Reads to end of stream in 4096-byte chunks; ISO-8859-1 keeps one char per byte, so the
	 * decoder sees the exact text sent.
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
	 * Throws only for null arguments; open and write errors are printed and swallowed, which is
	 * why the caller checks the file.
	 */
	public static void write(byte[] bytes, File file) {
		if (bytes == null) {
			throw new NullPointerException("bytes is null");
		}
		if (file == null) {
			throw new NullPointerException("file is null");
		}
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(file));
			bos.write(bytes);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(bos);
		}
	}

	/**
	 * Null is allowed and close errors are dropped, so this never throws an IOException.
	 */
	public static void closeQuietly(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
			}
		}
	}

}
