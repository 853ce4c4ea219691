package com.yx.straightline.ui.me.fragment;

/**
 * 列表中的一项：我界面菜单、设置列表、轨迹同步频率
 */
public class SettingItem {
    private int id;//设置项编号
    private int type;//菜单类型
    private int code;//频率编号
    private String title;
    private String value;//右侧显示的值
    private boolean checked;//是否选中

    public SettingItem(int id, int type, int code, String title) {
        this.id = id;
        this.type = type;
        this.code = code;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
