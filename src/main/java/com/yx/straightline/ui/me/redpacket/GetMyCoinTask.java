/*
 * Holds no fields or methods; nothing in it runs or stores state.
 */
package com.yx.straightline.ui.me.redpacket;

public class GetMyCoinTask {
}
