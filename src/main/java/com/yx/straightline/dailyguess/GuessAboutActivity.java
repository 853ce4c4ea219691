/*
 * Shows the daily-guess about page. The contact button opens a confirm dialog with a phone number,
 * and one of its callbacks opens the dialer. The history text opens DailyGuessListActivity, and
 * the back area closes the page.
 */
package com.yx.straightline.dailyguess;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.widget.AlertDialog;

public class GuessAboutActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daily_guess_about);
		LinearLayout back = (LinearLayout)findViewById(R.id.ll_title_back);
		ImageView callContractButton = (ImageView)findViewById(R.id.iv_contact_us);
		callContractButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty title, the number as the message, then the two button labels. In the
				// listener below, onPositiveButtonClicked only dismisses, and
				// onNegativeButtonClicked is the one that dials.
				final AlertDialog callDialog = new AlertDialog(GuessAboutActivity.this, "", "\n400-555-0100", "取消", "拨打", true);
				callDialog.show(new AlertDialog.IBaseDialogListener() {
					@Override
					public void onPositiveButtonClicked(View diverView) {
						callDialog.dismiss();
					}
					@Override
					public void onNegativeButtonClicked(View diverView) {
						// ACTION_DIAL only opens the dialer with the number filled in and places
						// no call itself. NEW_TASK is set on the intent before it is started.
						Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + "400-555-0100"));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						callDialog.dismiss();
					}
				});

			}
		});
		// The back area is optional in the layout, so a missing view just leaves no back handler.
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                finish();
	            }
	        });
		}
		
		TextView title = (TextView)findViewById(R.id.tv_title);
		title.setText("每日一猜");
		
		TextView text = (TextView)findViewById(R.id.guess_show_history);
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent phaseIntent = new Intent(GuessAboutActivity.this, DailyGuessListActivity.class);
				startActivity(phaseIntent);
			}
		});
	}
}
