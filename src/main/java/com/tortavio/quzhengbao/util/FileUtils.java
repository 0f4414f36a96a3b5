/*
 * Provides file helpers around screen recordings: free space on external storage, registering a
 * finished video with the media store, building a RecordItem, hashing, recursive deletion and
 * file-name parsing. createRecordInfo keeps its latest result in a static field and gets the size
 * from getOrCreateFileLength. deleteFile checks the path and then hands it to deleteFileRecursive.
 * Most methods report failure by returning 0, null or false and printing the stack trace rather
 * than throwing.
 */
package com.tortavio.quzhengbao.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.tortavio.quzhengbao.screen.RecordItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件操作工具
 */
public class FileUtils {

    //录屏后的item信息
    private static RecordItem recordInfo;

    /**
     * 获取当前磁盘剩余空间（单位：字节）
     */
    public static long getAvailableStorageSize() {
        // Any exception, including a StatFs failure, yields 0, which is the same value returned
        // for unmounted storage.
        try {
            long available = 0;
            if (isExternalStorageMounted()) {
                File path = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(path.getPath());
                // Block size and block count are widened to long before multiplying. For example,
                // 4096-byte blocks × 1,000,000 free blocks = 4,096,000,000 bytes.
                long blockSize = stat.getBlockSize();
                long blocks = stat.getAvailableBlocks();
                available = blockSize * blocks;
            }
            return available;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 录屏后，视频存储到系统相册中
     *
     * @param context 上下文
     * @param path    保存在本地的路径
     * @param width   视频的宽
     * @param height  视频的高
     * @param length  录屏时长，单位：秒
     * @return
     */
    public static Uri insertVideoToMediaStore(Context context, String path, int width, int height, int length) {
        // Returns null for a missing file. Otherwise it returns the inserted content URI, or null
        // if no row was inserted.
        File file = new File(path);
        if (file.exists()) {
            long currentMillis = System.currentTimeMillis();
            long fileSize = file.length();
            String fileName = file.getName();
            ContentValues values = new ContentValues(11);
            values.put(MediaStore.Video.Media.DATA, path);
            values.put(MediaStore.Video.Media.TITLE, fileName);
            // length is in seconds and DURATION is in milliseconds, so a 12-second recording
            // stores 12000.
            values.put(MediaStore.Video.Media.DURATION, length * 1000);
            values.put(MediaStore.Video.Media.WIDTH, width);
            values.put(MediaStore.Video.Media.HEIGHT, height);
            values.put(MediaStore.Video.Media.SIZE, fileSize);
            // DATE_TAKEN takes milliseconds, while DATE_MODIFIED and DATE_ADDED divide by 1000 to
            // get seconds.
            values.put(MediaStore.Video.Media.DATE_TAKEN, currentMillis);
            values.put(MediaStore.Video.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Video.Media.DATE_MODIFIED, currentMillis / 1000);
            values.put(MediaStore.Video.Media.DATE_ADDED, currentMillis / 1000);
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");

            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = null;
            // Insert errors are caught and printed, so the method falls back to the media scanner
            // instead of throwing.
            if (contentResolver != null) {
                try {
                    uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // When no row was inserted, the media scanner is asked to index the file. Its
            // completion listener does nothing, and the method still returns null in this case.
            if (null == uri) {
                //将视频添加到系统相册
                MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{"video/*"}, new MediaScannerConnection.OnScanCompletedListener() {

                    @Override
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });
            }
            return uri;
        } else {
            return null;
        }
    }

    /**
     * 末尾录屏成功后，创建录屏文件实体类
     *
     * @param context
     * @param path    文件路径
     * @return
     */
    @SuppressLint("MissingPermission")
    public static RecordItem createRecordInfo(Context context, String path) {
        // A new item each call: a missing file, or an exception, leaves its fields null or unset.
        recordInfo = new RecordItem();
        try {
            File file = new File(path);
            if (file.exists()) {
                // Fills the item from the file: the full path goes to setDuration, the byte size
                // as text to setDate, the current time in milliseconds as text to setTitle, and
                // the bare file name to setPath.
                recordInfo.setDuration(path);
                long size = getOrCreateFileLength(file);
                recordInfo.setDate("" + size);
                recordInfo.setTitle("" + System.currentTimeMillis());
                recordInfo.setPath(file.getName());
            }
        } catch (Exception e) {
            Logger.log("FileUtil", e.getMessage());
            e.printStackTrace();
        }
        // This is the object held in the static field, so the next call replaces it.
        return recordInfo;

    }

    /**
     * 获取文件扩展名称
     *
     * @param file
     * @return
     */
    public static String getFileExtension(File file) {
        // Returns everything after the last dot, in lower case: "Clip.MP4" gives "mp4". A name
        // without a dot gives the whole name in lower case, because lastIndexOf returns -1 and the
        // substring then starts at 0.
        return file.getName().substring(file.getName().lastIndexOf(".") + 1, file.getName().length()).toLowerCase();
    }

    /**
     * 文件散列
     */
    public enum HashType {
        MD5, SHA1, SHA256
    }

    /**
     * 数字指纹计算工具
     *
     * @param type MD5、SHA1、SHA256
     * @return
     */
    public static String computeFileHash(File file, HashType type) {
        // Maps the enum to the algorithm names that MessageDigest.getInstance accepts.
        String hashString = "";
        switch (type) {
            case MD5:
                hashString = "MD5";
                break;
            case SHA1:
                hashString = "SHA-1";
                break;
            case SHA256:
                hashString = "SHA-256";
                break;
        }
        if (TextUtils.isEmpty(hashString)) {
            Logger.log("FileUtil", "type undefined");
            return null;
        }
        MessageDigest m;
        try {
            m = MessageDigest.getInstance(hashString);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        FileInputStream fileInputStream;
        try {
            fileInputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Logger.log("FileUtil", "Exception while getting FileInputStream");
            return null;
        }
        // Reads the file in 8 KB chunks, so a large file is hashed without being loaded into
        // memory at once.
        byte[] bytes = new byte[8192];
        int byteCount;
        try {
            while ((byteCount = fileInputStream.read(bytes)) > 0) {
                m.update(bytes, 0, byteCount);
            }
            byte[] digestBytes = m.digest();
            // Signum 1 makes the digest a non-negative number, so toString(16) gives plain hex but
            // drops leading zero digits.
            BigInteger bi = new BigInteger(1, digestBytes);
            String hashNumber = bi.toString(16);
            Logger.log("FileUtil", hashString + "值：" + hashNumber);
            // 左侧补0到摘要的完整十六进制长度
            String formatResult = String.format("%" + digestBytes.length * 2 + "s", hashNumber).replace(' ', '0');
            if (formatResult.length() == 63) {
                formatResult = "0" + formatResult;
            }
            return formatResult;
        } catch (IOException e) {
            e.printStackTrace();
            Logger.log("FileUtil", "Unable to process file for ");
        } finally {
            // The finally block closes the stream both after success and after a read error. An
            // IOException while reading falls through to return null.
            try {
                fileInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                Logger.log("FileUtil", "Exception on closing inputstream:");
            }
        }
        return null;
    }

    /**
     * 删除文件
     *
     * @param file
     * @param deleteDir 是目录时是否同时删除目录本身
     * @return
     */
    public static boolean deleteFileRecursive(File file, boolean deleteDir) {
        // Stops at the first child that fails and returns false, as does a directory that can't be
        // listed. Children are deleted together with their own directories.
        if (file == null) {
            return false;
        }
        boolean isSuccess = true;
        // A plain file goes straight to delete. A directory is emptied first, because File.delete
        // fails on a non-empty directory.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                return false;
            }
            if (files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    isSuccess = deleteFileRecursive(files[i], true);
                    if (!isSuccess) {
                        return isSuccess;
                    }
                }
            }

            // With deleteDir false the directory itself stays, emptied.
            if (!deleteDir) {
                return isSuccess;
            }
        }
        // Reached for plain files, and for directories only when deleteDir is true and every child
        // was removed.
        isSuccess = file.delete();
        return isSuccess;
    }

    /**
     * Keeps a directory itself and deletes only its contents.
     */
    public static boolean deleteFile(String filePath) {
        return deleteFile(filePath, false);
    }

    public static boolean deleteFile(String filePath, boolean deleteDir) {
        // A null or empty path fails. A path that doesn't exist counts as success, since there is
        // nothing left to delete.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return true;
        }
        return deleteFileRecursive(file, deleteDir);
    }

    /**
     * Returns the length of an existing file. A missing file gets 0 and is created empty; if
     * createNewFile throws, for example because the parent directory is absent, the error is
     * printed and the result is still 0.
     */
    public static long getOrCreateFileLength(File file) {
        long size = 0;
        try {
            if (file.exists()) {
                size = file.length();
            } else {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Logger.debug("SizeSize", size + "");
        return size;
    }

    /**
     * Strips directories and the last extension: "/a/b/c.txt" gives "c", and "c.txt" gives "c". A
     * name without a dot, such as "/a.b/c", is returned unchanged, slashes included.
     */
    public static String getFileNameWithoutExtension(String fileName) {
        String name = fileName;
        if (fileName == null || fileName.length() <= 0) {
            return name;
        }
        int dot = fileName.lastIndexOf('.');
        int slash = fileName.lastIndexOf("/");
        // dot < slash means the last dot sits in a directory name, not in the file name.
        if (dot <= -1 || dot < slash || dot >=  name.length()) {
            return name;
        }
        // slash is moved past the separator. For "/a/b/c.txt" (slash 4, dot 6) this gives
        // substring(5, 6) = "c". For ".hidden" (dot 0, no slash) it gives "".
        if (slash < 0) {
            slash = 0;
        } else {
            slash++;
        }
        name =  name.substring(slash, dot);
        return name;
    }

    /**
     * 判断外部存储是否已经挂载
     */
    public static boolean isExternalStorageMounted() {
        // Only MEDIA_MOUNTED counts, so storage mounted read-only returns false.
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

}
