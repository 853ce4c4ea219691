/*
 * Shows the health-guide screen with two image buttons: one builds a titled dialog whose negative
 * button dismisses it, and the other opens IntelligenceGuideActivity from the hosting activity.
 */
package com.yx.straightline.ui.medical.history.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yx.straightline.R;
import com.yx.straightline.ui.me.dialog.MeDialog;
import com.yx.straightline.ui.medical.intelligenceguide.IntelligenceGuideActivity;

public class HeahthyCenterFragment extends Fragment {
	private ImageView iv_healthy;
	private ImageView iv_stephistory;
	private MeDialog meDialog;

	// 健康指导
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.history_healthy_center_frag_layout, null);
		iv_healthy = (ImageView) rootView.findViewById(R.id.iv_healthy);
		iv_healthy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog is built on each tap and kept in meDialog, so the negative button's
				// listener can dismiss that same instance.
				meDialog = new MeDialog(getActivity());

				meDialog.setTitle("敬请期待");
				meDialog.setPositiveButton("确定", new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				meDialog.setNegativeButton("好的", new OnClickListener() {
					@Override
					public void onClick(View v) {
						meDialog.dismiss();
					}
				});
				// Tapping outside the dialog also cancels it.
				meDialog.setCanceledOnTouchOutside(true);
			}
		});
		iv_stephistory = (ImageView) rootView.findViewById(R.id.iv_stephistory);
		iv_stephistory.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The intent is built and started through getActivity, so the fragment must be
				// attached when the button is tapped.
				Intent intent = new Intent(getActivity(),
						IntelligenceGuideActivity.class);
				getActivity().startActivity(intent);
			}
		});

		return rootView;

	}

}
