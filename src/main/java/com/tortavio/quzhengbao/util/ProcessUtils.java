/*
 * Detects whether this app's process is in the foreground, logging the process importance as it
 * goes, and brings the app's task to the front when it is not. bringAppToFront calls
 * isAppInForeground first and acts only on false. Both methods read system state through
 * ActivityManager on each call.
 */
package com.tortavio.quzhengbao.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;
import java.util.Stack;

public class ProcessUtils {

    private static Stack<String> mPackageNamesStack = new Stack<>();

    public static boolean isAppInForeground(Context context) {
        boolean processIsForeground = false;

        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> mProcessInfos = mActivityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : mProcessInfos) {
            // Matches the process whose name equals the package name. The first match decides the
            // result and ends the loop.
            if (processInfo.processName.equals(context.getPackageName())) {
                Logger.logInfo("此app" +
                        "importace =" + processInfo.importance + "," +
                        "context.getClass().getName()=" + context.getClass().getName(), context.getPackageName());
                // Any importance other than IMPORTANCE_FOREGROUND counts as background, including
                // visible.
                if (processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Logger.logInfo("处于后台" + processInfo.processName, context.getPackageName());
                } else {
                    processIsForeground = true;
                    Logger.logInfo("处于前台" + processInfo.processName, context.getPackageName());
                }
                break;
            }
        }

        // Stays false when no process has the package name.
        return processIsForeground;
    }

    /**
     * Acts only when isAppInForeground returns false, then moves the first of up to 100 listed
     * tasks whose top activity belongs to this package.
     */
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
