package com.yx.straightline.ui.main;

/**
 * 登录用户密码和用户账号信息
 *
 */
public class UserInfo {
  /** 账号信息 */
  public static String userName;
  /** 密码信息 */
  public static String password;
}
