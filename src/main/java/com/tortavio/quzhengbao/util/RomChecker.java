/*
 * Reports whether Build.MANUFACTURER names either of two device makers, ignoring letter case.
 */
package com.tortavio.quzhengbao.util;

import android.os.Build;

public class RomChecker {
    public static boolean isMiui() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isEmui() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
