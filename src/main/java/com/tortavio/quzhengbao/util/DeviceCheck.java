/*
 * Two checks: whether USB debugging is on, from the global ADB_ENABLED setting, and whether any of
 * a fixed list of su binary and Superuser.apk paths exists.
 */
package com.tortavio.quzhengbao.util;

import android.content.Context;
import android.provider.Settings;

import java.io.File;

/**
 * 运行环境检测：USB调试、root
 */
public class DeviceCheck {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su",
            "/system/sd/xbin/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su", "/system/app/Superuser.apk"};

    public static boolean isAdbEnabled(Context context) {
        // A missing setting counts as 0, which means off.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) > 0;
    }

    public static boolean isCracked() {
        // Returns true at the first path that exists.
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
