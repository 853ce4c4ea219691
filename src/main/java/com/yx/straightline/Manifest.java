/*
 * Holds the app's custom permission name as a compile-time string constant.
 */
package com.yx.straightline;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.yx.straightline.permission.JPUSH_MESSAGE";
  }
}
