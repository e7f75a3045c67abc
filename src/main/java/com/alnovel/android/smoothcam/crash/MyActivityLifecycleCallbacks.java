/*
 * Keeps a list of live activities by acting as lifecycle callbacks: each created activity is added
 * once and each destroyed one is removed, so finishAll can finish everything still open with a
 * shared exit animation. Only the create and destroy callbacks do any work. The list fills only
 * after this object is registered with the Application.
 */
package com.alnovel.android.smoothcam.crash;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedList;
import java.util.List;

@TargetApi(14)
public class MyActivityLifecycleCallbacks implements
        Application.ActivityLifecycleCallbacks {

    /**
     * Exit animation resource passed to overridePendingTransition for every finished activity; the
     * static default of 0 means no animation.
     */
    public static int exitAnimation;
    // Activity容器
    private List<Activity> activities = new LinkedList<Activity>();

    /**
     * 结束所有的Activity
     */
    public void finishAll() {
        // Finished activities stay in the list until their destroy callback removes them.
        for (Activity activity : activities) {
            if (activity != null) {
                activity.finish();
                //设置关闭动画
                activity.overridePendingTransition(0, exitAnimation);
            }
        }
    }

    /**
     * 加入Activity
     */
    public void addActivity(Activity act) {
        // Guards against the list being null before adding.
        if (activities == null) {
            activities = new LinkedList<Activity>();
        }
        // The contains check keeps each activity in the list only once, even if added repeatedly.
        if (!activities.contains(act)) {
            activities.add(act);
        }
    }

    /**
     * 销毁一个Activity
     */
    public void removeActivity(Activity act) {
        if (activities.contains(act)) {
            activities.remove(act);
        }
        if (activities.size() == 0) {
            activities.clear();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        addActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        removeActivity(activity);
    }

}
