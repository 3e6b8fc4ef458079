/*
 * Keeps a static list of activities that callers add and remove; finishAll finishes those not yet
 * finishing, then empties the list.
 */
package com.dorririx.mysmartstar;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry of open activities, so that a forced re-login can finish them all.
 */
public class StActivityCollector {
    private static List<Activity> activities = new ArrayList<Activity>();

    public static void addActivity(Activity activity) {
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
        // Emptied once after the loop, so no entry is removed while the list is iterated.
        activities.clear();
    }
}
