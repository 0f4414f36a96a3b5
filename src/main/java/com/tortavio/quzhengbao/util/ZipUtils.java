package com.tortavio.quzhengbao.util;

import com.tortavio.quzhengbao.util.io.StreamCopyHelper;

import org.apache.commons.compress.archivers.zip.Zip64Mode;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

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
     * Entries are named by file name alone. Returns false on IOException, and deletes the partial
     * zip.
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
        try (ZipArchiveOutputStream outputStream = new ZipArchiveOutputStream(zipfile)) {
            outputStream.setUseZip64(Zip64Mode.AsNeeded);//zip64标志压缩模式
            outputStream.setLevel(0);
            // For each file, in order: entry, copied bytes, then closeArchiveEntry and flush.
            for (File file : filesToAdd) {
                if (file.exists() && !file.isDirectory()) {
                    ZipArchiveEntry zipEntry = new ZipArchiveEntry(file, file.getName());
                    outputStream.putArchiveEntry(zipEntry);
                    FileInputStream inputStream = new FileInputStream(file);
                    StreamCopyHelper.copyStream(inputStream, outputStream);
                    inputStream.close();
                    outputStream.closeArchiveEntry();
                    outputStream.flush();
                }
            }
            outputStream.finish();
            outputStream.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            zipfile.delete();
            return false;
        }
    }
}
