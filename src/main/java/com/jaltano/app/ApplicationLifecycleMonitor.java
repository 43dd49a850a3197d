/*
 * Turns Android activity lifecycle callbacks into four app-level events for registered callbacks:
 * enter, exit, background and foreground. One shared instance is hooked up through init. Created
 * and destroyed counts drive enter and exit, and started and stopped counts drive background. The
 * timestamp stored on background is used on the next resume to report foreground with the time
 * spent away. The exit time is kept so the next enter can report how long the app was gone, and
 * setExit suppresses the background report while exiting.
 */
package com.jaltano.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.jaltano.MainActivity;
import com.jaltano.activity.LauncherActivity;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;

public class ApplicationLifecycleMonitor implements Application.ActivityLifecycleCallbacks {

    private static final ApplicationLifecycleMonitor sInstance = new ApplicationLifecycleMonitor();

    public static ApplicationLifecycleMonitor getInstance() {
        return sInstance;
    }

    /**
     * Callbacks are notified in registration order. Duplicates are not filtered, so a callback
     * registered twice gets each event twice.
     */
    private final ArrayList<ApplicationLifecycleCallback> mCallbacks = new ArrayList<>();
    /**
     * Activities created but not yet destroyed; going from 0 to 1 means app enter, and from 1 to 0
     * means app exit.
     */
    private int mActivityInstanceCount;
    /**
     * Activities started but not yet stopped; reaching 0 means none are visible.
     */
    private int mVisibleActivityCount;

    /**
     * Set by setExit and cleared when the last activity is destroyed.
     */
    private boolean mApplicationExiting;
    /**
     * Time of the last exit; the next enter reads it and then sets it back to 0.
     */
    private long mApplicationExitTime;
    /**
     * Time the app went to background; 0 means no foreground report is pending.
     */
    private long mApplicationBroughtToBackgroundTime;

    /**
     * Set together with mApplicationExitTime but never cleared, so getExitTime still returns it
     * after the app re-enters.
     */
    private long mLastExitTime;
    private int mLastResumedActivityTaskId;
    private final List<Activity> mAllActivity = new ArrayList<>();
    // 应用启动初始值为true
    private boolean mApplicationEnterFromScratch = true;
    ///< MainActivity销毁时为true，进入LauncherActivity或MainActivity为false
    private boolean mIsAppExit = true;

    /**
     * Finish all the running activity
     */
    public void finishAllActivity() {

        // Removal from this list happens in onActivityDestroyed, not in this loop.
        for (Activity tempAc : mAllActivity) {
            tempAc.finish();
        }

    }

    /**
     * @return All the running activity instances
     */
    public List<Activity> getAllActivity() {
        // Returns the live list itself, so callers see later additions and removals.
        return mAllActivity;
    }

    public long getExitTime() {
        return mLastExitTime;
    }

    /**
     * @return the last resumed activity's task id
     */
    public int getLastResumedActivityTaskId() {
        return mLastResumedActivityTaskId;
    }

    /**
     * No events are tracked until this registers the monitor with the application.
     */
    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public boolean isAppExit() {return mIsAppExit;}

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Only the first activity of a session triggers enter. Example: on first launch firstTime
        // is true and elapsed is 0; after an exit at T and a new activity at T+5000, firstTime is
        // false and elapsed is 5000.
        if (++mActivityInstanceCount == 1) {
            long applicationEnterBackgroundElapsedTime = 0;
            if (!mApplicationEnterFromScratch) {
                applicationEnterBackgroundElapsedTime = System.currentTimeMillis() -
                        mApplicationExitTime;
            }
            for (ApplicationLifecycleCallback callback : mCallbacks) {
                callback.onApplicationEnter(activity, mApplicationEnterFromScratch, applicationEnterBackgroundElapsedTime);
            }
            // Clearing the flag makes every later enter report firstTime false; zeroing the exit
            // time consumes it.
            mApplicationEnterFromScratch = false;
            mApplicationExitTime = 0;
        }

        mAllActivity.add(activity);
        // Either entry activity marks the app as no longer exited.
        if (activity instanceof LauncherActivity || activity instanceof MainActivity) {
            mIsAppExit = false;
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The last activity is gone. Resetting the exiting flag lets the next session report
        // background normally again.
        if (--mActivityInstanceCount == 0) {
            for (ApplicationLifecycleCallback callback : mCallbacks) {
                callback.onApplicationExit();
            }
            mApplicationExiting = false;
            // mApplicationExitTime feeds the next enter's elapsed time, and mLastExitTime is kept
            // for getExitTime.
            mLastExitTime = mApplicationExitTime = System.currentTimeMillis();
        }
        mAllActivity.remove(activity);

        // These two calls run on every activity destruction, not only on app exit.
        IndexPop.Companion.checkPending();
        AppUtils.dismissEmailTip();

        // Only MainActivity's destruction sets the flag back to true, even when LauncherActivity
        // was the one that cleared it.
        if (activity instanceof MainActivity) {
            mIsAppExit = true;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The task id is recorded on every resume, whether or not the app was in background.
        mLastResumedActivityTaskId = activity.getTaskId();
        // Foreground is reported only while a background time is pending; zeroing it afterwards
        // limits this to one report per background period.
        if (mApplicationBroughtToBackgroundTime > 0) {
            long elapsedTimeInBackground = System.currentTimeMillis() - mApplicationBroughtToBackgroundTime;
            for (ApplicationLifecycleCallback callback : mCallbacks) {
                callback.onApplicationBroughtToForeground(activity, elapsedTimeInBackground);
            }
            mApplicationBroughtToBackgroundTime = 0;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        mVisibleActivityCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Example: A starts (1), B starts (2), A stops (1), B stops (0), so background is reported
        // on B unless setExit was called.
        if (--mVisibleActivityCount == 0 && !mApplicationExiting) {
            for (ApplicationLifecycleCallback callback : mCallbacks) {
                callback.onApplicationBroughtToBackground(activity);
            }
            mApplicationBroughtToBackgroundTime = System.currentTimeMillis();
        }
    }

    /**
     * Nothing stops the same callback from being added more than once.
     */
    public void register(ApplicationLifecycleCallback callback) {
        mCallbacks.add(callback);
    }

    /**
     * Marks the application as exiting, so that stopping the last visible activity
     * is not reported as the application being brought to background.
     * The flag is cleared when the application exits.
     */
    public void setExit() {
        mApplicationExiting = true;
    }

    /**
     * Events the monitor delivers to every registered callback, on the thread that runs the
     * activity lifecycle callbacks.
     */
    public interface ApplicationLifecycleCallback {
        void onApplicationBroughtToBackground(Activity activity);

        /**
         *
         * @param elapsedTimeInBackground the time elapsed since the application was brought to background, measured in milliseconds.
         */
        void onApplicationBroughtToForeground(Activity activity, long elapsedTimeInBackground);

        /**
         * @param firstTime Whether it is the first enter since the process started
         * @param elapsedTimeFromLastThisCallbackExecution The elapsed time since the application last exited, 0 on the first enter.
         *                                                 Unit ms.
         */
        void onApplicationEnter(Activity activity, boolean firstTime, long elapsedTimeFromLastThisCallbackExecution);

        void onApplicationExit();
    }

    /**
     * No-op implementations, so subclasses override only the events they need.
     */
    public static abstract class AbstractApplicationLifecycleCallback implements ApplicationLifecycleCallback {

        @Override
        public void onApplicationBroughtToBackground(Activity activity) {

        }

        @Override
        public void onApplicationBroughtToForeground(Activity activity, long elapsedTimeInBackground) {

        }

        @Override
        public void onApplicationEnter(Activity activity, boolean firstTime, long elapsedTimeFromLastThisCallbackExecution) {

        }

        @Override
        public void onApplicationExit() {

        }
    }

    /**
     * Removes the first matching registration only.
     */
    public void unregister(ApplicationLifecycleCallback callback) {
        mCallbacks.remove(callback);
    }

}
