/*
 * Reports screen size and density in two ways. The no-argument getters return values cached by
 * initScreenMetrics from an activity's default display, and they return 0 until that method has
 * run. The Context overloads read the current resources on every call.
 */
package com.tortavio.quzhengbao.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;

public class DisplayUtils {

    private static int widthPixels;
    private static int heightPixels;
    private static int densityDpi;

    public static int getDensityDpi() {
        return densityDpi;
    }

    public static void initScreenMetrics(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        widthPixels = displayMetrics.widthPixels;
        heightPixels = displayMetrics.heightPixels;
        densityDpi = displayMetrics.densityDpi;
    }

    public static int getScreenHeight() {
        return heightPixels;
    }

    public static int getScreenWidth() {
        return widthPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
