/*
 * Reuses one static Toast. The first call creates it with the given context; later calls only
 * replace its text and show it again, so quick messages replace each other instead of queuing.
 */
package com.tortavio.quzhengbao.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    private static Toast toast;

    public static void showToast(Context context, String msg) {
        if (toast == null) {
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }
}
