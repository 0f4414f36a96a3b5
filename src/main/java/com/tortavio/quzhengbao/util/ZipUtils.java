package com.tortavio.quzhengbao.util;

import com.tortavio.quzhengbao.util.io.StreamCopyHelper;

import h.a.a.a.a.c.a0;
import h.a.a.a.a.c.b0;
import h.a.a.a.a.c.y;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * zip压缩工具类
 */
public class ZipUtils {
    /**
     * Adds the source file, or only the direct files of a source folder; subfolders are skipped.
     * Entries are named by file name alone. Returns false on IOException.
     */
    public static boolean zipFiles(String srcFileName, String destFileName) {
        File srcfile = new File(srcFileName);
        File zipfile = new File(destFileName);
        List<File> filesToAdd = new ArrayList<File>();
        if (srcfile.isFile()) {
            filesToAdd.add(srcfile);
        } else {
            filesToAdd.addAll(Arrays.asList(srcfile.listFiles()));
        }
        try {
            b0 outputStream = new b0(zipfile);
            outputStream.a(y.AsNeeded);//zip64标志压缩模式
            outputStream.a(0);
            // For each file, in order: entry, copied bytes, then outputStream.a() and flush.
            for (File file : filesToAdd) {
                if (file.exists() && !file.isDirectory()) {
                    a0 zipEntry = new a0(file, file.getName());
                    outputStream.a(zipEntry);
                    FileInputStream inputStream = new FileInputStream(file);
                    StreamCopyHelper.copyStream(inputStream, outputStream);
                    inputStream.close();
                    outputStream.a();
                    outputStream.flush();
                }
            }
            outputStream.c();
            outputStream.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
