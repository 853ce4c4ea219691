package com.yx.straightline.library.pcm2wav;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 把语音合成得到的 PCM 文件加上 WAV 文件头，得到 MediaPlayer 能播放的 WAV 文件。
 * 合成输出为 16kHz、16 位、单声道的 PCM。
 */
public class Pcm2WavManager {

	private static final int SAMPLE_RATE = 16000;
	private static final int CHANNELS = 1;
	private static final int BITS_PER_SAMPLE = 16;

	/**
	 * @param pcmPath PCM 源文件
	 * @param wavPath 生成的 WAV 文件（已存在则覆盖）
	 */
	public static void convertAudioFiles(String pcmPath, String wavPath) throws IOException {
		FileInputStream in = new FileInputStream(pcmPath);
		OutputStream out;
		try {
			out = new FileOutputStream(wavPath);
		} catch (IOException e) {
			in.close();
			throw e;
		}
		try {
			long dataLength = in.getChannel().size();
			out.write(header(dataLength));
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	/**
	 * 44 字节的 RIFF/WAVE 文件头
	 */
	private static byte[] header(long dataLength) {
		int byteRate = SAMPLE_RATE * CHANNELS * BITS_PER_SAMPLE / 8;
		byte[] h = new byte[44];
		writeString(h, 0, "RIFF");
		writeInt(h, 4, (int) (dataLength + 36));
		writeString(h, 8, "WAVE");
		writeString(h, 12, "fmt ");
		writeInt(h, 16, 16);
		writeShort(h, 20, 1); // PCM
		writeShort(h, 22, CHANNELS);
		writeInt(h, 24, SAMPLE_RATE);
		writeInt(h, 28, byteRate);
		writeShort(h, 32, CHANNELS * BITS_PER_SAMPLE / 8);
		writeShort(h, 34, BITS_PER_SAMPLE);
		writeString(h, 36, "data");
		writeInt(h, 40, (int) dataLength);
		return h;
	}

	private static void writeString(byte[] b, int off, String s) {
		for (int i = 0; i < s.length(); i++) {
			b[off + i] = (byte) s.charAt(i);
		}
	}

	private static void writeInt(byte[] b, int off, int v) {
		b[off] = (byte) (v & 0xff);
		b[off + 1] = (byte) ((v >> 8) & 0xff);
		b[off + 2] = (byte) ((v >> 16) & 0xff);
		b[off + 3] = (byte) ((v >> 24) & 0xff);
	}

	private static void writeShort(byte[] b, int off, int v) {
		b[off] = (byte) (v & 0xff);
		b[off + 1] = (byte) ((v >> 8) & 0xff);
	}
}
