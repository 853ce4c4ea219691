package com.dalnetia.tools;

/**
 * Builds notice text for a friend's reading. isGood "1" means normal; any other value reads as
 * abnormal.
 */
public class SupInfo {

	public static String Temperature(String name, String temper,String isGood) {
		String repmsg = "您的好友"+ name+"最新的耳温测量数据为："+temper+"摄氏度,";
		if (isGood.equals("1"))
			repmsg += "体温正常";
		else
			repmsg += "体温异常";
		return repmsg;
	}

	public static String Sugar(String name, String sugar, String isGood) {
		String repmsg = "您的好友"+ name+"最新的血糖测量数据为："+sugar+"mmol/L,";
		if (isGood.equals("1"))
			repmsg += "血糖正常";
		else
			repmsg += "血糖异常";
		return repmsg;
	}

	public static String HLPress(String name, String hPress, String lPress, String isGood) {
		String repmsg = "您的好友"+ name+ "最新的血压测量数据为："+"高压"+hPress+"毫米汞柱/低压"+lPress+"毫米汞柱,";
		if (isGood.equals("1"))
			repmsg += "血压正常";
		else
			repmsg += "血压异常";
		return repmsg;
	}

}
