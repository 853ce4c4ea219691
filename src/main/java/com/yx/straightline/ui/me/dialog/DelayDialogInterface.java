/*
 * Callback that DelayDialog.dismiss invokes right after closing its dialog.
 */
package com.yx.straightline.ui.me.dialog;

public interface DelayDialogInterface {
	// 提供dialog隐藏时的切换动作
	public void onDismiss();
}
