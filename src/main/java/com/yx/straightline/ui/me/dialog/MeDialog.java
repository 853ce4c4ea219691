/*
 * Builds and shows a custom-layout AlertDialog as soon as it is constructed, with a title and two
 * buttons whose labels and click listeners the caller sets afterwards.
 */
package com.yx.straightline.ui.me.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.yx.straightline.R;

public class MeDialog {
	Context context;
	AlertDialog ad;
	private Button yes;
	private Button cancel;
	private TextView dialog_title;
	public MeDialog(Context context){
		this.context = context;
		ad = new AlertDialog.Builder(context).create();
		ad.setCanceledOnTouchOutside(true);
		// The dialog is shown before its window content is replaced with me_dialog, so the button
		// and title lookups below run against that layout.
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.me_dialog);
		yes = (Button) window.findViewById(R.id.yes);
		cancel = (Button) window.findViewById(R.id.cancel);
		dialog_title = (TextView) window.findViewById(R.id.dialog_title);
	}
	
	public void setTitle(int resId){
		dialog_title.setText(resId);
	}
	
	public void setTitle(String title){
		dialog_title.setText(title);
	}
	
	
	/**
	 * Clicking does not close the dialog by itself; the listener must call dismiss when the dialog
	 * should close.
	 */
	public void setPositiveButton(String text, View.OnClickListener listener){
		yes.setText(text);
		yes.setOnClickListener(listener);
	}
	
	public void setNegativeButton(String text, View.OnClickListener listener){
		cancel.setText(text);
		cancel.setOnClickListener(listener);
	}
	
	public void dismiss(){
		ad.dismiss();
	}
	
	public void setCanceledOnTouchOutside(boolean cancel){
		ad.setCanceledOnTouchOutside(cancel);
	}
}
