/*
 * Tracks open activities in one shared stack. Screens add themselves in onCreate and leave through
 * killActivity, which also finishes them.
 */
package com.calsalix.hrwealththrough.util;

import android.app.Activity;

import java.util.Stack;

public class AppManager {

	private static AppManager instance;
	/**
	 * Holds strong references, so an activity stays here until killActivity removes it.
	 */
	private Stack<Activity> activityStack = new Stack<Activity>();

	public static AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	// 结束界面，onDestroy中再次调用无影响
	public void killActivity(Activity activity) {
		activityStack.remove(activity);
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}
}
