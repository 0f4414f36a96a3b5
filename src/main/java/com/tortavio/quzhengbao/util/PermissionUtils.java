package com.tortavio.quzhengbao.util;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

public class PermissionUtils {

    public static boolean hasPermission(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
}
