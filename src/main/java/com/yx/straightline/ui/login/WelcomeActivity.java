/*
 * Runs the first-launch guide: AbsGuideActivity pages through the five welcome images built here,
 * draws an indicator from the two dot bitmaps and hosts the pager in guide_container. Only the
 * fifth page carries a listener. enterApp is the public way out of the guide; it calls
 * routeToNextPage, which picks the login screen or the main screen from network state and stored
 * preferences.
 */
package com.yx.straightline.ui.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torrivel.ui.guide.AbsGuideActivity;
import com.torrivel.ui.guide.GuideItem;
import com.daltebex.NetWorkIsAvailable;
import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.main.MainActivity;
import com.yx.straightline.ui.main.ActivityCollector;
import com.yx.straightline.utils.PreferenceUtils;
import com.evvovio.EvvoVio;

import java.util.ArrayList;
import java.util.List;

/** 引导页面 */
public class WelcomeActivity extends AbsGuideActivity {
	private static final String TAG = "WelcomeActivity";

	@Override
	public List<GuideItem> getGuideItems() {
		List<GuideItem> guideItems = new ArrayList<GuideItem>();
		GuideItem item1 = new GuideItem();
		item1.drawable = getResources().getDrawable(R.drawable.bg_welcome1);

		GuideItem item2 = new GuideItem();
		item2.drawable = getResources().getDrawable(R.drawable.bg_welcome2);

		GuideItem item3 = new GuideItem();
		item3.drawable = getResources().getDrawable(R.drawable.bg_welcome3);

		GuideItem item4 = new GuideItem();
		item4.drawable = getResources().getDrawable(R.drawable.bg_welcome4);

		GuideItem item5 = new GuideItem();
		item5.drawable = getResources().getDrawable(R.drawable.bg_welcome5);
		item5.listener = new OnStateListener();

		guideItems.add(item1);
		guideItems.add(item2);
		guideItems.add(item3);
		guideItems.add(item4);
		guideItems.add(item5);
		return guideItems;
	}

	@Override
	public boolean shouldShowIndicator() {
		return true;
	}

	@Override
	public Bitmap getSelectedDot() {
		return BitmapFactory.decodeResource(getResources(), R.drawable.dot_welcome);
	}

	@Override
	public Bitmap getUnselectedDot() {
		return BitmapFactory.decodeResource(getResources(), R.drawable.dot_welcome_focused);
	}

	@Override
	public int getPagerId() {
		return R.id.guide_container;
	}

	public void enterApp() {
		routeToNextPage();
	}

	/**
	 * 进入下一个页面：登录界面或主界面
	 */
	private void routeToNextPage() {
		// When online, the ZIDONGDENGLU flag is cleared and isFirst and isAutomaticallyLogin are
		// both stored as "1" before going to login. A later offline launch through this method
		// would then find "1" and go to MainActivity.
		if (NetWorkIsAvailable.isInternetConnected(this)) {
			PreferenceUtils.putBoolean(this, "ZIDONGDENGLU", false);
			PreferenceUtils.putString(this, "isFirst", "1");
			PreferenceUtils.putString(this, "isAutomaticallyLogin", "1");
			startActivity(new Intent(this, LoginActivityNew.class));
			finish();
		} else {
			// When offline, ZIDONGDENGLU is set and the database is initialised with the
			// application context before the choice is made. The main screen is chosen unless the
			// stored isAutomaticallyLogin equals the empty string.
			PreferenceUtils.putBoolean(this, "ZIDONGDENGLU", true);
            EvvoVio.circleLog(TAG, "当前登录Id" + PreferenceUtils.getString(this, "USERID"));
            DBManager.init(getApplicationContext());
            if ("".equals(PreferenceUtils.getString(this, "isAutomaticallyLogin"))) {
                startActivity(new Intent(this, LoginActivityNew.class));
                finish();
            } else {
                startActivity(new Intent(this, MainActivity.class));
                // The activity is registered with ActivityCollector before it finishes, and only
                // on the path to MainActivity.
                ActivityCollector.getInstance().addActivity(this);
                finish();
            }
		}
	}
	
	

}
