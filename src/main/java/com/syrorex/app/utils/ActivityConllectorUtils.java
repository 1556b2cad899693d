package com.syrorex.app.utils;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Keeps the screens that register in onCreate (and leave in onDestroy), so that logout and a
 * forced update can close them all at once.
 */
public class ActivityConllectorUtils {

    private static ArrayList<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAll() {
        // A copy, because a finishing screen may remove itself while this loops.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
