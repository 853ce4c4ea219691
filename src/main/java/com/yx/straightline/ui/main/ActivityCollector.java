/*
 * Keeps a process-wide list of live activities so that groups of them can be finished from
 * anywhere. getInstance creates the single instance lazily with double-checked locking. Activities
 * add themselves in onCreate and remove themselves in onDestroy. The finish methods only call
 * finish() and never edit the list. Removal happens later, through removeActivity, when each
 * activity is destroyed.
 */
package com.yx.straightline.ui.main;

import android.app.Activity;

import com.evvovio.EvvoVio;

import java.util.ArrayList;
import java.util.List;

public class ActivityCollector { 
	private static ActivityCollector activityCollector;
	private List<Activity> activities = new ArrayList<Activity>();
	 private String Tag = "ActivityCollector";
	private ActivityCollector(){}
	public static ActivityCollector getInstance(){
		if (activityCollector ==  null) {
			synchronized (ActivityCollector.class) {
				if (activityCollector ==  null) {
					activityCollector = new ActivityCollector();
				}
			}
		}
		return activityCollector;
	}
	
	public void addActivity(Activity activity){
		activities.add(activity);
	}
	
	public void removeActivity(Activity activity){
		activities.remove(activity);
	}
	/**
	 * Finishes every listed activity except any whose class name equals ActivityName and any whose
	 * class is exactly BaseActivity; for example, passing MainActivity's full name leaves
	 * MainActivity open and closes the rest.
	 */
	public void finishAll(String ActivityName){
		for (Activity activity : activities) {
			if (activity != null) {
				if (activity.getComponentName().getClassName().equals(ActivityName)) { // 保留指定的Activity
					EvvoVio.circleLog(Tag, activity.getComponentName().getClassName());
				} else if (!activity.getComponentName().getClassName().equals("com.yx.straightline.ui.main.BaseActivity")) {
					EvvoVio.circleLog(Tag, activity.getComponentName().getClassName());
					if (!activity.isFinishing()) {
						activity.finish();
					}
				} else { // 保留当前的BaseActivity
					EvvoVio.circleLog(Tag, activity.getComponentName().getClassName());
				}
			}
		}
	}
	
	/**
	 * Finishes every listed instance whose class name matches, not only the first one found.
	 */
	public void finishOneActivity(String ActivityName){
		for (Activity activity : activities) {
			if (activity != null) {
				if (activity.getComponentName().getClassName().equals(ActivityName)) {
					if (!activity.isFinishing()) {
						activity.finish();
					}
					EvvoVio.circleLog(Tag, activity.getComponentName().getClassName());
				}
			}
		}
	}
	
	
	public void finishAllActivity(){
		for (Activity activity : activities) {
			if (activity != null) {
				if (!activity.isFinishing()) {
					activity.finish();
				}
			}
		}
	}
}
