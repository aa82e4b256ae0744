/*
 * Keeps a process-wide stack of live activities so code outside them can check which screens are
 * open by simple class name and finish them in bulk from the top down. Callers push an activity on
 * create and remove it on destroy, and the finishing methods pop entries as they go.
 */
package app.base.display;

import android.app.Activity;
import android.text.TextUtils;

import java.util.Stack;

public class ActivityStack {
    private Stack<Activity> activities;

    private ActivityStack() {
        activities = new Stack<>();
    }

    public static ActivityStack getInstance() {
        return ActivityStack.InstanceHolder.instance;
    }

    public void addActivity(Activity activity) {
        // Stack.search compares with equals, so adding an activity already on the stack leaves its
        // position unchanged.
        if (activities.search(activity) == -1) {
            activities.push(activity);
        }
    }

    public void removeActivity(Activity activity) {
        if (null != activities && activities.size() > 0) {
            activities.remove(activity);
        }
    }

    public void finishAll() {
        if (null != activities && activities.size() > 0) {
            while (!activities.empty()) {
                Activity activity = activities.pop();
                if (null != activity) {
                    activity.finish();
                }
            }
            activities.clear();
        }
    }

    /**
     * Pops and finishes from the top until it finds an activity whose simple class name equals
     * skipName. That activity is pushed back and kept, so it ends on top. With no match, the whole
     * stack is finished and emptied.
     */
    public void finishAbove(String skipName) {
        if (null != activities && activities.size() > 0) {
            while (!activities.empty()) {
                Activity activity = activities.pop();
                if (null != activity) {
                    if (TextUtils.equals(skipName, activity.getClass().getSimpleName())) {
                        activities.push(activity);
                        break;
                    }
                    activity.finish();
                }
            }
        }
    }

    public boolean containsActivity(String name) {
        boolean ret = false;
        for (Activity activity : activities) {
            if (null == activity) {
                continue;
            }
            if (TextUtils.equals(name, activity.getClass().getSimpleName())) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    private static class InstanceHolder {
        private static final ActivityStack instance = new ActivityStack();
    }
}
