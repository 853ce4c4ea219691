/*
 * Shared constants, implicitly public static final: server action paths, view and background
 * codes, button codes, the text encoding name and an app key. Codes repeat across groups, so
 * TUISONG and TUISONG_VIEW are both 4, and MainBg, BUTTON1 and PRESSSURE_VIEW are all 1; compare a
 * code only against its own group.
 */
package com.pelnorel;

public interface ConstantValue {

	
	/**
	 * 温馨提醒
	 * */
	int TUISONG=4;

	
	//接口地址
	String TEMPERATURE = "/insertTemperature.action";
	String MAP = "/insertMap.action";
	String AGE = "/select_age.action";

	int PRESSSURE_VIEW=1;
	int SUGAR_VIEW=2;
	int HISTORY_VIEW=3;
	int TUISONG_VIEW=4;
	int HOME_VIEW=50;
	int TEMPERATURE_VIEW=0;
	int FORGET_VIEW=6;
	int UPADTEPWD_VIEW=5;
	int BIND_VIEW=8;
	int VERIFY_VIEW=7;
	int UPDATEBIND_VIEW=9;
	int MORE_VIEW=30;

	int MainBg=1;
	int MoreBg=2;
	int TuiSong=3;
	String LOTTERY_URI = "http://203.0.113.36:8080/ops/manage";
	
	int BUTTON1=1;
	int BUTTON2=2;
	int BUTTON3=3;

	String ENCODING="UTF-8";

	String XUNFEI_APPID="YOUR_XUNFEI_APPID";
}
