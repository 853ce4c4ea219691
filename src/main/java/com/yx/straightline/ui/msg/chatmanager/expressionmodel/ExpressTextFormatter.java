package com.yx.straightline.ui.msg.chatmanager.expressionmodel;

/**
 * 表情消息的会话预览文字：表情表里的 (message, type) 换成 ExpressionManager 的编号取名字，例如 "[你好]"。
 * type "0" 的 message 从 1 开始；"1" 由调用方加过 1；"2" 从 0 开始。
 */
public class ExpressTextFormatter {

    private static ExpressTextFormatter instance;

    public static synchronized ExpressTextFormatter getInstance() {
        if (instance == null) {
            instance = new ExpressTextFormatter();
        }
        return instance;
    }

    public String format(String message, String type) {
        int number;
        try {
            number = Integer.parseInt(message);
        } catch (NumberFormatException e) {
            number = 1;
        }
        if ("1".equals(type)) {
            number += 1000;
        } else if ("2".equals(type)) {
            number += 2001;
        }
        return ExpressionManager.getInstance().getExpressionName(number);
    }
}
