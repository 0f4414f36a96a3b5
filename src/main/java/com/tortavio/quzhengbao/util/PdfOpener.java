/*
 * Opens a PDF at a local path by starting a view activity with a file: URI typed as
 * application/pdf.
 */
package com.tortavio.quzhengbao.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class PdfOpener {
    public static void open(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/pdf");
        activity.startActivity(intent);
    }
}
