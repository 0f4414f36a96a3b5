/*
 * Checks whether this app's process is in the foreground and, if it is not, moves the app's task
 * to the front. bringAppToFront first calls isAppInForeground. It then scans up to 100 running
 * tasks and moves only the first one whose top activity belongs to this package.
 */
package com.tortavio.quzhengbao.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 后台APP回到前台
 */

public class ForegroundUtils {
    //应用进程是否处于前台
    public static boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Matches on the process name from ApplicationInfo and requires IMPORTANCE_FOREGROUND,
            // so a process that is only visible counts as background.
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(context.getApplicationInfo().processName)) {
                return true;
            }
        }
        return false;
    }

    public static void bringAppToFront(Context context) {
        if (!isAppInForeground(context)) {
            //the app is in background, so bring it to foreground.
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> list = mActivityManager.getRunningTasks(100);
            for (ActivityManager.RunningTaskInfo info : list) {
                if (info.topActivity.getPackageName().equals(context.getPackageName())) {
                    mActivityManager.moveTaskToFront(info.id, 0);
                    break;
                }
            }
        }
    }
}
