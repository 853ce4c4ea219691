/*
 * Holds process-wide state as public static fields that any class reads and writes directly. The
 * fields cover login and profile details, the latest measurements, alarm limits, feature switches,
 * handlers, the database handles and the current context and activity. The fields carry no
 * locking, so a reader sees whatever the last writer stored. getNumCache is the only member with
 * logic, and it creates its cache the first time it is called.
 */
package com.pelnorel;

import android.app.Activity;
import android.content.Context;
import android.content.ServiceConnection;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.LruCache;

import com.rennotro.MustChangedParams;
import com.pelnorel.db.ConnectDB;

import java.util.ArrayList;
import java.util.List;

public class GlobalParams {
	public static Handler handler;
	public static Handler fhandler;
	public static int WIN_WIDTH;
	public static boolean isRun;
	public static float temp_data;
	public static float temperature;
	public static int heartRate;
	public static int highPressure;// high pressure
	public static int lowPressure;// low pressure
	public static int bluetoothNum;
	public static boolean isStart;
	public static Context CONTEXT = null;
	/**
	 * req and loginZXID start as empty strings rather than null, so string calls on them work
	 * before anything is assigned.
	 */
	public static String req = "";
	public static String uri;
	public static String loginName;
	public static String loginNickName;
	public static String nickName;
	public static String code;
	public static String telNumb;
	public static String address;
	public static String loginTel;
	public static int type = 1;
	/**
	 * The value is copied from MustChangedParams when this class is initialized; later changes
	 * there do not reach this field.
	 */
	public static String versonCode = MustChangedParams.versonCode;

	/**
	 * Starts false; SplashActivity sets it to true when the installed version code differs from
	 * the one saved in preferences.
	 */
	public static boolean flag = false;
	public static int isSetGuess;// 判断是否有血压猜测标记

	// 低压注册时的默认值
	public static String lowPressMax;
	public static String lowPressMin;
	public static String highPressMax;
	public static String highPressMin;
	public static String pressDays;// 提醒的天数

	public static String sugarMaxEatBefore;// 空腹血糖最大
	public static String sugarMinEatBefore;// 空腹血糖最小
	public static String sugarMaxEatAfter;// 饭后血糖最大
	public static String sugarMinEatAfter;// 饭后血糖最小
	public static String sugarDays;
	/**
	 * Like the pressure, sugar and temperature limits around it, these heart-rate bounds are kept
	 * as strings and must be parsed before any numeric comparison.
	 */
	public static String heartMax;
	public static String heartMin;

	// 体温体表最大值与最小值
	public static String tempMax;
	public static String tempMin;
	public static String tempDays;

	public static int beforeOrLater;// 饭前饭后标记 1为饭前 2为饭后

	public static int UPDATE_TIME;// 更新时间
	public static List<Double> x = new ArrayList<Double>();// 通过x轴标识，判断是否读取了所有飞的数据

	public static boolean isTouch;
	public static String text;

	/**
	 * Stays null until getNumCache is first called, so read the cache through that method rather
	 * than through this field.
	 */
	public static LruCache<String, String> numCache;

	public static LruCache<String, String> getNumCache() {
		if (numCache == null) {
			// This cache does not override sizeOf, so LruCache counts each entry as 1 and the
			// limit of 256 * 1024 means 262144 entries, not bytes.
			numCache = new LruCache<String, String>(256 * 1024);
		}
		return numCache;
	}

	public static Activity gMainActivity;
	public static boolean isInsert;
	public static ConnectDB cDB = null;
	public static SQLiteDatabase sdb = null;
	public static boolean inserted = false;
	public static String userSex;//用户的性别
	public static int sendFreqFlag;//监察打开的标记
	public static int temperatureUnit;//温度单位，1是摄氏度，2是华氏度，默认是摄氏度
	public static int temperatureMode;//测温模式，1是体温模式，2是环温模式
	public static int temperatureStatus;//测温状态，符合1-1、32-46和1-32才直接展示，否则提醒异常状态
	public static int touchCount;
	public static String userAge;
	public static int consistency;//一致性，1一致，2上温
	public static String userHeight;//用户的身高

	// 是否开启移动轨迹，0是开启，1是关闭
	public static String trackswitch = "0";
	// 是否开启猜测专家
	public static String guessswitch = "1";
	public static String intervalswitch = "1";

	public static String password;
	public static String loginZXID="";
	public static String register2UnLockName;
	public static String registerZXID;
	public static String updatePwd;
	public static String lastName;
	public static String deviceName;

	public static String tel_one;
	public static String tel_two;
	public static String tel_three;
	public static String remark;
	public static String zx_id;
	public static String registerNumb;
	public static ServiceConnection sc;

	public static String progress;
	public static String selectAgeRange;
	public static String versionAbout;

	public static int syncSwitchFlag;
}
