/*
 * Checks whether the WeChat package is installed by asking the package manager for its info.
 */
package com.tortavio.quzhengbao.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class WeChatUtils {
    public static boolean isWeChatInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
