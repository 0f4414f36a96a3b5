/*
 * Zips a file or folder on a background thread and hands the result to a MapCallback on the main
 * thread. doInBackground names the zip after the last path segment without its extension and
 * writes it into StoragePaths.storageDirPath through ZipUtils.zipFiles. It returns a map with
 * either an "error" key or "compressPath" and "sourcePath". onPostExecute passes that map to the
 * callback.
 */
package com.tortavio.quzhengbao.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.tortavio.quzhengbao.paths.StoragePaths;
import com.tortavio.quzhengbao.util.callback.MapCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 用于把文件或文件夹压缩为zip包的异步任务
 */
public class ZipUploadTask extends AsyncTask<String,Void,Map> {


    private MapCallback callback;

    /**
     * The context parameter is not stored.
     */
    public ZipUploadTask(Context context, MapCallback callback){
        this.callback = callback;
    }

    //第一个参数是要压缩的文件或文件夹路径
    @Override
    protected Map doInBackground(String... params) {

        //从这里找到要压缩的文件夹路径
        String folderPath = params[0];
        // The path must contain a slash; otherwise substring(0, -1) throws.
        Log.e("压缩路径","==========: "+folderPath.substring(0,folderPath.lastIndexOf("/")));

        //压缩结果
        Map mapPaths = new HashMap();
        //压缩文件名为最后一级路径去掉扩展名
        String zipName = FileUtils.getFileNameWithoutExtension(folderPath.substring(folderPath.lastIndexOf("/")));
        File targetSDcard = new File(StoragePaths.storageDirPath);
        if (!targetSDcard.exists()) {
            targetSDcard.mkdirs();
        }
        // For "/sdcard/ev/case1.mp4" the last segment is "/case1.mp4", so the zip is "case1" and
        // the path is storageDirPath + "/case1.zip".
        String zipPath = targetSDcard+"/"+zipName+".zip";
        Log.e("FileToZipUploadAsyncTask","准备成生的zip路径: "+zipPath);

        //--耗时任务开始----------------------------------
        try {
            // A false return and an exception both give {error=error}. Success is marked by the
            // presence of compressPath.
            boolean isSuccess = ZipUtils.zipFiles(folderPath,zipPath);
            if(!isSuccess){
                mapPaths.put("error","error");
                return mapPaths;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mapPaths.put("error","error");
            return mapPaths;
        }
        //--------------------------------这里耗时任务结束

        //返回压缩文件路径和源路径
        mapPaths.put("compressPath",zipPath);
        mapPaths.put("sourcePath",folderPath);
        return mapPaths;
    }

    //把压缩结果交给回调
    @Override
    protected void onPostExecute(Map pathResultMap) {
        super.onPostExecute(pathResultMap);

        // Runs on the main thread and calls the callback given to the constructor.
        callback.onMapReceived(pathResultMap);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
