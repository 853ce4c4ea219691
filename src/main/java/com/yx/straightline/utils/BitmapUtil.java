package com.yx.straightline.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Base64;

import com.evvovio.EvvoVio;
import com.yx.straightline.ui.main.MainApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片工具：文件转 Base64 上传、头像和聊天图片存盘、拍照图片压缩。
 */
public class BitmapUtil {

	private static String Tag = "BitmapUtil";

	/** 压缩后图片长边的最大像素 */
	private static final int MAX_SIDE = 960;

	/**
	 * 把文件内容编码成 Base64 字符串（上传图片、语音、头像用）
	 * @param path 文件路径
	 * @return Base64 字符串（不换行）
	 */
	public static String encodeBase64File(String path) throws Exception {
		File file = new File(path);
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		} finally {
			in.close();
		}
	}

	/**
	 * 保存头像：存为 AVATARFILEPATH/userId.png
	 * @return 是否保存成功
	 */
	public static boolean saveBitmap2file(Bitmap bitmap, String userId) {
		String path = MainApplication.getInstance().AVATARFILEPATH + File.separator + userId + ".png";
		return save(bitmap, path, Bitmap.CompressFormat.PNG, 100);
	}

	/**
	 * 保存聊天图片到指定路径，".png" 结尾存 PNG，其余存 JPEG
	 * @return 是否保存成功
	 */
	public static boolean saveChatBitmap2file(Bitmap bitmap, String path) {
		if (path != null && path.toLowerCase().endsWith(".png")) {
			return save(bitmap, path, Bitmap.CompressFormat.PNG, 100);
		}
		return save(bitmap, path, Bitmap.CompressFormat.JPEG, 90);
	}

	/**
	 * 按尺寸压缩图片（长边不超过 MAX_SIDE），再按拍照角度旋转
	 * @param path 图片路径
	 * @param degree 需要旋转的角度
	 * @return 压缩后的图片，读不出时为 null
	 */
	public static Bitmap compressWithDimen(String path, int degree) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int side = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		while (side / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null || degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}

	private static boolean save(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
		if (bitmap == null || path == null) {
			return false;
		}
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(format, quality, out);
		} catch (IOException e) {
			EvvoVio.circleLog(Tag, "图片保存失败:" + e.toString());
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
