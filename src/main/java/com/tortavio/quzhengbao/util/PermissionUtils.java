/*
 * Reports whether a permission is currently granted by comparing ContextCompat.checkSelfPermission
 * with PERMISSION_GRANTED. It never requests the permission.
 */
package com.tortavio.quzhengbao.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionUtils {

    public static boolean hasPermission(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
