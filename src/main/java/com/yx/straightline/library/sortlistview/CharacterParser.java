package com.yx.straightline.library.sortlistview;

import java.nio.charset.Charset;

/**
 * 汉字转拼音（用于联系人排序和检索）。
 * 只给出每个汉字拼音的首字母：一级汉字在 GB2312 里按拼音排列，按各声母第一个字的区位码
 * 划出分界即可查到首字母。二级汉字（按部首排列）和其他字符原样保留。
 * 例如 "张三abc" 得到 "zsabc"。
 */
public class CharacterParser {

	private static CharacterParser characterParser;

	/** 各首字母在 GB2312 中第一个汉字的编码，最后一个是一级汉字的结束位置 */
	private static final int[] BOUNDARY = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2,
			0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA,
			0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA };

	private static final char[] LETTERS = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k',
			'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z' };

	private final Charset gb2312;

	private CharacterParser() {
		gb2312 = Charset.forName("GB2312");
	}

	public static synchronized CharacterParser getInstance() {
		if (characterParser == null) {
			characterParser = new CharacterParser();
		}
		return characterParser;
	}

	/**
	 * 把一串字符转成拼音（汉字取首字母）
	 * @param chs 原字符串，为 null 时返回 ""
	 */
	public String getSelling(String chs) {
		if (chs == null) {
			return "";
		}
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			if (c < 0x80) {
				buffer.append(c);
			} else {
				char letter = firstLetter(c);
				buffer.append(letter != 0 ? letter : c);
			}
		}
		return buffer.toString();
	}

	/**
	 * 一个汉字的拼音首字母，不是一级汉字时返回 0
	 */
	private char firstLetter(char c) {
		byte[] bytes = String.valueOf(c).getBytes(gb2312);
		if (bytes.length < 2) {
			return 0;
		}
		int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
		if (code < BOUNDARY[0] || code >= BOUNDARY[BOUNDARY.length - 1]) {
			return 0;
		}
		for (int i = LETTERS.length - 1; i >= 0; i--) {
			if (code >= BOUNDARY[i]) {
				return LETTERS[i];
			}
		}
		return 0;
	}
}
