/*
 * Downloads one voice clip over HTTP on a thread from MyThreadPool, reads the body as Base64 text,
 * decodes it and saves the bytes as a .wav file. The result goes to two abstract callbacks that a
 * subclass supplies. getVoice stores the url in an instance field and submits a LoadVoiceThread.
 * That task later calls getVoiceFromServer, which runs InputStreamTOString and then write. On a
 * non-200 status, a read or write error, or any other exception, onVoiceError runs. On a finished
 * write, onVoiceSuccess receives the new file's path.
 */
package com.yx.straightline.thread;

import android.util.Base64;

import com.yx.straightline.utils.PathUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public abstract class GetVoiceThread {

	private static String filePath;
	/**
	 * Read by LoadVoiceThread only when the task runs, so it fetches whatever url the last
	 * getVoice call stored before that moment.
	 */
	private String url;

	public void getVoice(String url) {
		this.url = url;
		LoadVoiceThread loadVoiceThread = new LoadVoiceThread();
		// Returns at once; the download and both callbacks happen on a pool thread, not on the
		// caller's thread.
		MyThreadPool.getThreadPool().execute(loadVoiceThread);
	}

	/*
	 * 用来处理声音子线程类
	 */
	class LoadVoiceThread extends Thread {
		/**
		 * Only calls getVoiceFromServer; the task is handed to an executor as a Runnable, so it is
		 * never started as a thread of its own.
		 */
		public void run() {
			super.run();
			getVoiceFromServer(url);

		}
	}

	/*
	 * 根据音频的url获取服务器上的音频返回的inputstream，进行了base64编码
	 */
	private void getVoiceFromServer(String url) {
		
		HttpGet get = new HttpGet(url);

		HttpClient httpClient = new DefaultHttpClient();
		InputStream inStream = null;
		try {
			HttpResponse response = httpClient.execute(get);
			// Any status other than 200 ends here with onVoiceError.
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				inStream = entity.getContent();
				// Returns null only after its read failed and it has already called onVoiceError,
				// which is why the null check below returns without a second callback.
				String content = InputStreamTOString(inStream);
				if (content == null) {
					return;
				}

				// Base64.decode throws IllegalArgumentException on malformed text; the generic
				// catch below turns that into onVoiceError.
				byte[] bytes = Base64.decode(content, Base64.DEFAULT);
				// The name is the current time in milliseconds plus ".wav".
				File file = new File(PathUtil.getVoiceMsgPath(
						String.valueOf(System.currentTimeMillis()), ".wav"));
				write(bytes, file);
			} else {
				onVoiceError();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			onVoiceError();
		} catch (IOException e) {

			e.printStackTrace();
			onVoiceError();
		} catch (Exception e) {
			e.printStackTrace();
			onVoiceError();
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Runs on every path, including the early return, and releases the connections this
			// client opened.
			httpClient.getConnectionManager().shutdown();
		}

	}

	/*
	 * 音频的base64转码
	 */
	private String InputStreamTOString(InputStream is) {
		ByteArrayOutputStream baos = null;
		String str = "";
		try {
			baos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int length = 0;
			while ((length = is.read(buf, 0, 4096)) != -1) {
				baos.write(buf, 0, length);
			}
			// ISO-8859-1 maps each byte to exactly one char, so the Base64 text from the body
			// passes to the decoder unchanged.
			str = new String(baos.toByteArray(), "ISO-8859-1");

			return str;
		} catch (IOException e) {
			e.printStackTrace();
			onVoiceError();
			str = null;
		} finally {
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return str;
	}

	/*
	 * 将音频换成音频文件，并放回。
	 */
	private void write(byte[] bytes, File file) {
		// An exception thrown here is not caught in write itself; getVoiceFromServer's generic
		// catch reports it through onVoiceError.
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
			// bos is flushed before the callback runs; the finally block closes it.
			bos.flush();
			// Called only after the flush has finished without error; any IO error before this
			// point goes to onVoiceError instead.
			onVoiceSuccess(file.getPath());

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			onVoiceError();
		} catch (IOException e) {
			e.printStackTrace();
			onVoiceError();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public abstract void onVoiceSuccess(String filePath);

	public abstract void onVoiceError();

}
