// Stand-in for the maker's helper library (com.shenl.utils): AppManager keeps the stack of open
// activities. The base activities of this library add themselves on create and leave on destroy.
package com.shenl.utils.application;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class AppManager {

    private static final AppManager INSTANCE = new AppManager();

    /** Oldest first, the top activity last. */
    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every activity above the newest one of class cls. keepIt false finishes that one
     * too. Nothing is finished when no activity of cls is open.
     */
    public void finishToActivity(Class<?> cls, boolean keepIt) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass() == cls) {
                int from = keepIt ? i + 1 : i;
                for (Activity activity : new ArrayList<>(activities.subList(from, activities.size()))) {
                    activity.finish();
                }
                return;
            }
        }
    }

    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
