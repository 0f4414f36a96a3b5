/*
 * Fixed storage locations: a hidden .quzhengbao folder, and a quzhengbao/ path under external
 * storage.
 */
package com.tortavio.quzhengbao.paths;

import android.os.Environment;

import java.io.File;

public class StoragePaths {
    public static final File hiddenDir = new File("/storage/emulated/0/.quzhengbao");
    /**
     * The trailing slash lets callers append a subfolder name directly.
     */
    public static final String storageDirPath = Environment.getExternalStorageDirectory() + File.separator + "quzhengbao/";
}
