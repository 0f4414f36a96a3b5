/*
 * Runs OBS transfers on background threads: startUpload runs uploadTask, a resumable multipart
 * upload of filePath into a folder chosen by folderType, and startDownload runs downloadTask, a
 * resumable multipart download of objectKey to filePath. Both tasks read the credential, path and
 * key fields only when they run, so updateParams before a start changes what the next transfer
 * uses. Results reach the caller only through the two ObsTransferListener instances, called from
 * background threads rather than the caller's. cancelUpload and cancelDownload close the matching
 * client and interrupt the latest thread, or call onError when none is running.
 */
package com.tortavio.quzhengbao.obs;

import android.content.Context;
import android.util.Log;

import com.tortavio.quzhengbao.util.FileUtils;
import com.tortavio.quzhengbao.util.Logger;
import com.obs.services.ObsClient;
import com.obs.services.exception.ObsException;
import com.obs.services.model.BucketLocationResponse;
import com.obs.services.model.DownloadFileRequest;
import com.obs.services.model.HeaderResponse;
import com.obs.services.model.ProgressListener;
import com.obs.services.model.ProgressStatus;
import com.obs.services.model.PutObjectRequest;
import com.obs.services.model.UploadFileRequest;

import java.io.File;
import java.io.IOException;

public class ObsUploader {
    /**
     * The folder and the clients of this uploader's latest upload and download; a cancel closes
     * this uploader's client.
     */
    private String folderName;
    /**
     * Local file: the source of an upload and the destination of a download.
     */
    private String filePath;
    private ObsTransferListener uploadListener;
    private ObsTransferListener downloadListener;
    /**
     * Read only by downloadTask; uploads build their own key from the folder and the file name.
     */
    String objectKey;//华为云对象名称

    private ObsClient uploadClient;
    private ObsClient downloadClient;

    /**
     * Each holds only the thread from the latest start, and the cancel methods act on that
     * reference.
     */
    private Thread uploadThread;
    private Thread downloadThread;
    private String accessKey;
    private String secretKey;
    private String securityToken;
    /**
     * folderForType turns this into the upload folder.
     */
    private int folderType;

    /**
     * Only stores the arguments; no transfer begins until startUpload or startDownload.
     */
    public ObsUploader(Context context, String productionId, String filePath, String objectKey, String accessKey, String secretKey, String securityToken, int folderType, ObsTransferListener uploadListener, ObsTransferListener publicDownloadListener) {
        // Single-request putObject upload; this task is never started
        new Runnable() {
            @Override
            public void run() {
                try {
                    folderName = folderForType(ObsUploader.this.folderType);
                    uploadClient = new ObsClient(ObsUploader.this.accessKey, ObsUploader.this.secretKey, ObsUploader.this.securityToken, endpoint());
                    final String endName = FileUtils.getFileExtension(new File(ObsUploader.this.filePath));
                    final String evidenceName = FileUtils.getFileNameWithoutExtension(ObsUploader.this.filePath);
                    final String url = "http://file.example/" + currentFolder() + "/" + evidenceName + "." + endName;
                    PutObjectRequest request = new PutObjectRequest("example-file-bucket", currentFolder() + "/" + evidenceName + "." + endName);
                    request.setFile(new File(ObsUploader.this.filePath));
                    final BucketLocationResponse location = uploadClient.getBucketLocationV2("example-file-bucket");
                    request.setProgressListener(new ProgressListener() {
                        @Override
                        public void progressChanged(ProgressStatus status) {
                            ObsUploader.this.uploadListener.onProgress(status);
                            // The outcome is decided when progress reaches 100, using the status
                            // of the bucket-location call made before the transfer.
                            if (status.getTransferPercentage() == 100) {
                                if (location.getStatusCode() == 200) {
                                    ObsUploader.this.uploadListener.onSuccess("" + location.getStatusCode(), url, evidenceName + "." + endName);
                                } else {
                                    ObsUploader.this.uploadListener.onFailure("" + location.getStatusCode());
                                }
                            }
                        }
                    });
                    request.setProgressInterval(1024 * 1024L);
                    uploadClient.putObject(request);
                    uploadClient.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    ObsUploader.this.uploadListener.onError();
                }
            }
        };
        this.objectKey = objectKey;
        this.filePath = filePath;
        this.accessKey = accessKey;
        this.secretKey = secretKey;
        this.securityToken = securityToken;
        this.folderType = folderType;
        this.uploadListener = uploadListener;
        this.downloadListener = publicDownloadListener;
    }

    /**
     * Maps 3 to camera, 4 to video, 5 to record and 6 to record_voice; any other value gives an
     * empty folder, so the key becomes "/name.ext".
     */
    private String folderForType(int folderType) {
        switch (folderType) {
            case 3:
                return "camera";
            case 4:
                return "video";
            case 5:
                return "record";
            case 6:
                return "record_voice";
            default:
                return "";
        }
    }

    /**
     * The OBS endpoint: the system property quzhengbao.obs.endpoint, by default the cloud's.
     */
    static String endpoint() {
        return System.getProperty("quzhengbao.obs.endpoint", "https://obs.cn-north-4.myhuaweicloud.com");
    }

    /**
     * Returns the folder set by the latest task run; it is null until a task has set folderName.
     */
    String currentFolder() {
        return folderName;
    }

    /**
     * Folder, client and names are recomputed from the current fields on every run. For folderType
     * 4, name clip and extension mp4, the object key is video/clip.mp4 and onSuccess receives
     * clip.mp4 as the file name.
     */
    Runnable uploadTask = new Runnable() {
        @Override
        public void run() {
            folderName = folderForType(folderType);
            // The new client is stored in uploadClient so that cancelUpload can close it.
            uploadClient = new ObsClient(accessKey, secretKey, securityToken, endpoint());
            String endName = FileUtils.getFileExtension(new File(filePath));
            String evidenceName = FileUtils.getFileNameWithoutExtension(filePath);
            String url = "http://file.example/" + currentFolder() + "/" + evidenceName + "." + endName;

            Log.e("obs上传", "文件：" + filePath + "\n evidenceName:" + evidenceName + "\n endName:" + endName);
            UploadFileRequest request = new UploadFileRequest("example-file-bucket", currentFolder() + "/" + evidenceName + "." + endName); /* Object key */
            request.setUploadFile(filePath); /* Specify the file to be uploaded */
            request.setTaskNum(5); /* Concurrent tasks during multipart upload */
            request.setPartSize(10 * 1024 * 1024L); /* Part size for multipart upload */
            request.setProgressInterval(1024 * 1024L); /* Callback interval for the progress listener during multipart upload */
            // With checkpointing on, the SDK can resume a later upload of the same file and key
            // from the parts already finished instead of starting over.
            request.setEnableCheckpoint(true);

            request.setProgressListener(new ProgressListener() {
                @Override
                public void progressChanged(ProgressStatus status) {
                    // Percentage of uploaded data
                    Log.e("断点续传-上传进度：", status.getTransferPercentage() + "||||");
                    // This listener only forwards progress; success or failure is reported after
                    // uploadFile returns.
                    uploadListener.onProgress(status);
                }
            });

            try {
                // Only status 200 counts as success. Any other status, or an ObsException, reports
                // onFailure with 203. Other runtime exceptions are not caught here and end the
                // thread without a callback.
                if (uploadClient.uploadFile(request).getStatusCode() == 200) {
                    uploadListener.onSuccess("200", url, evidenceName + "." + endName);
                } else {
                    uploadListener.onFailure("203");
                }
            } catch (ObsException e) {
                // Failed to upload the file.
                Logger.log("上传失败，重新断点上传");
                e.printStackTrace();
                uploadListener.onFailure("203");
            }

        }
    };

    Runnable downloadTask = new Runnable() {
        @Override
        public void run() {
            // A new client is made on each run and kept in downloadClient so that cancelDownload
            // can close it.
            downloadClient = new ObsClient(accessKey, secretKey, securityToken, endpoint());
            Logger.log("|||||||||objectKey:" + objectKey);
            DownloadFileRequest request = new DownloadFileRequest("example-file-bucket", objectKey);
            request.setDownloadFile(filePath);
            request.setTaskNum(5);
            // Like the upload, this uses 10 MiB parts, five concurrent tasks and checkpointing, so
            // an interrupted download can resume.
            request.setPartSize(10 * 1024 * 1024);
            request.setEnableCheckpoint(true);

            // This call sits outside the try. Its status code, not the download response, decides
            // success or failure below and is also the code reported from the catch.
            HeaderResponse bucketLocationV2 = downloadClient.getBucketLocationV2("example-file-bucket");
            request.setProgressListener(new ProgressListener() {
                @Override
                public void progressChanged(ProgressStatus status) {
                    downloadListener.onProgress(status);
                }
            });
            try {
                downloadClient.downloadFile(request);
                if (bucketLocationV2.getStatusCode() == 200) {
                    // onSuccess receives the local filePath as its url argument and null as the
                    // file name.
                    downloadListener.onSuccess(bucketLocationV2.getStatusCode() + "", filePath, null);
                } else {
                    downloadListener.onFailure(bucketLocationV2.getStatusCode() + "");
                }
            } catch (ObsException e) {
                Logger.log("下载失败");
                e.printStackTrace();
                downloadListener.onFailure(bucketLocationV2.getStatusCode() + "");
            }
        }
    };

    /**
     * Each call starts a new thread and overwrites downloadThread, so cancelDownload can reach
     * only the newest download.
     */
    public void startDownload() {
        try {

            downloadThread = new Thread(downloadTask);
            downloadThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Call this before startUpload or startDownload, because the tasks read these fields when they
     * run. The listeners keep the values given to the constructor.
     */
    public void updateParams(String filePath, String objectKey, String accessKey, String secretKey, String securityToken, int folderType) {
        this.objectKey = objectKey;
        this.filePath = filePath;
        this.accessKey = accessKey;
        this.secretKey = secretKey;
        this.securityToken = securityToken;
        this.folderType = folderType;
    }

    public void startUpload() {
        try {

            uploadThread = new Thread(uploadTask);
            uploadThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the client, then interrupts the thread. If no download thread is alive,
     * downloadListener.onError runs.
     */
    public void cancelDownload() {
        try {
            if (downloadClient != null) {
                downloadClient.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (downloadThread != null && downloadThread.isAlive()) {
                downloadThread.interrupt();
                // Clearing the reference sends a second cancel to the else branch, which calls
                // onError.
                downloadThread = null;
            } else {
                downloadListener.onError();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does the same for uploads as cancelDownload does for downloads: it closes the client, then
     * interrupts a live upload thread and clears the reference; with no live thread,
     * uploadListener.onError runs instead.
     */
    public void cancelUpload() {
        try {
            if (uploadClient != null) {
                uploadClient.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (uploadThread != null && uploadThread.isAlive()) {
                uploadThread.interrupt();
                uploadThread = null;
            } else {
                uploadListener.onError();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
