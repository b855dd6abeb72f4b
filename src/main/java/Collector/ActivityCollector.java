/*
 * Keeps a static list of activities that add themselves in onCreate and leave it in onDestroy;
 * finishAll calls finish on each one not already finishing, so the whole flow closes together.
 */
package Collector;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动管理器: the open activities of the login and first-profile flow, so that they can all be
 * closed at once when the flow ends.
 */
public class ActivityCollector {
	public static List<Activity> activities = new ArrayList<Activity>();

	public static void AddActivity(Activity activity) {
		activities.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public static void finishAll() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
