package com.yx.straightline.ui.me.redpacket;

/**
 * 红包领取记录的一行：领取人、时间、金额
 */
public class OpenSuccessInfo {
    private String name;
    private String time;
    private String money;

    public OpenSuccessInfo(String name, String time, String money) {
        this.name = name;
        this.time = time;
        this.money = money;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getMoney() {
        return money;
    }
}
