/*
 * Shows one of two layouts, success when constructed with result 1 and failure otherwise, and
 * dismisses on its button or an outside touch.
 */
package com.yx.straightline.ui.me.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.yx.straightline.R;

public class OperatingResultDialog extends Dialog {
	private Button addContactsSucButton;
	private int result = 0;

	public OperatingResultDialog(Context context) {
		super(context);

	}

	/**
	 * The third argument picks the layout; the one-argument constructor leaves result at 0, so it
	 * always shows the failure layout.
	 */
	public OperatingResultDialog(Context context, int theme,int r) {
		super(context, theme);
		result = r;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(true);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		if(result == 1)
			setContentView(R.layout.operating_suc_dialog);
		else 
			setContentView(R.layout.operating_failed_dialog);
		// Both layouts need a button with this id, since findViewById returns null otherwise and
		// the next call would throw.
		addContactsSucButton = (Button) findViewById(R.id.addContactsSucButton);
		addContactsSucButton.setOnClickListener(new ButtonListener());
	}

	private class ButtonListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			 dismiss();
		}

	}
}
