/*
 * MainActivity hosts the Flutter UI and exposes native features through named method and event
 * channels, all registered in onCreate. Calls on the evidence channel are dispatched by method
 * name, and many store the pending MethodChannel.Result in a field so a later callback can answer
 * it. Transfer outcomes go from ObsTransferListener callbacks through uiHandler messages to the
 * stored upload or download result. Progress and pay results go out as broadcasts that the shared
 * stream handler forwards to Dart event sinks. Location runs as a chain: permission check, one
 * Tencent fix, reverse geocode, then a reply to locationResult.
 */
package com.tortavio.quzhengbao;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.tortavio.quzhengbao.network.NetworkFileHelper;
import com.tortavio.quzhengbao.obs.ObsTransferListener;
import com.tortavio.quzhengbao.obs.ObsUploader;
import com.tortavio.quzhengbao.pay.AlipayPayHelper;
import com.tortavio.quzhengbao.pay.WeChatPayHelper;
import com.tortavio.quzhengbao.paths.StoragePaths;
import com.tortavio.quzhengbao.screen.ScreenRecordManager;
import com.tortavio.quzhengbao.service.VideoTipService;
import com.tortavio.quzhengbao.util.DeviceCheck;
import com.tortavio.quzhengbao.util.EmptyUtils;
import com.tortavio.quzhengbao.util.FileUtils;
import com.tortavio.quzhengbao.util.Logger;
import com.tortavio.quzhengbao.util.NetworkUtils;
import com.tortavio.quzhengbao.util.PdfOpener;
import com.tortavio.quzhengbao.util.UriUtils;
import com.tortavio.quzhengbao.util.WeChatUtils;
import com.tortavio.quzhengbao.util.ZipUploadTask;
import com.tortavio.quzhengbao.util.callback.MapCallback;
import com.tortavio.quzhengbao.wechat.WeChatShare;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.blankj.utilcode.util.AppUtils;
import com.obs.services.model.ProgressStatus;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.bean.Special;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;

import io.flutter.app.FlutterActivity;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the stream handler for both the pay-result and the upload channels, and as the
 * listener for one-shot Tencent location fixes.
 */
public class MainActivity extends FlutterActivity implements EventChannel.StreamHandler, TencentLocationListener {
    /**
     * Set by each startZip call; cancelZip dereferences it, so a zip must have been started before
     * it can be cancelled.
     */
    ZipUploadTask zipTask;
    MethodChannel payChannel;
    EventChannel payResultChannel;

    private static String ONLINE_PAY_CHANNEL = "com.tortavio.quzhengbao/online-pay-plugin";
    private static String ONLINE_PAY_RESULT_CHANNEL = "com.tortavio.quzhengbao/online-pay-plugin/pay-result";
    /**
     * Action the pay-result receiver filters on; a matching broadcast must carry the payType and
     * message string extras and an int state extra.
     */
    public static String ONLINE_PAY_RESULT_ACTION = "com.tortavio.quzhengbao.online_pay.result";


    /**
     * These two fields hold only the pair from the latest onListen; onDestroy unregisters
     * whichever of them is still set.
     */
    private BroadcastReceiver payResultReceiver;
    private BroadcastReceiver uploadProgressReceiver;
    // The pay-result and upload channels share this handler, and each listen registers a pair of
    // receivers for its own sink. The pairs stay until the last stream is cancelled.
    private final List<BroadcastReceiver> streamReceivers = new ArrayList<>();
    /**
     * Counts active listens on the shared handler. With both channels listening it is 2;
     * cancelling one drops it to 1 and onCancel returns early; cancelling the other drops it to 0
     * and all collected receivers are unregistered.
     */
    private int listeningStreams;

    /**
     * Action shared by the progress broadcasts from the transfer listeners and by the
     * upload-progress receiver's filter.
     */
    private static String EVIDENCE_UPLOAD_PROGRESS_ACTION = "com.tortavio.quzhengbao.evidence.uploadprogress";

    /**
     * Static so the anonymous transfer listeners and receivers can build and match the same action
     * string.
     */
    static String getUploadProgressAction() {
        return EVIDENCE_UPLOAD_PROGRESS_ACTION;
    }

    private EventChannel uploadEventChannel;

    private static String SHARE_CHANNEL = "com.tortavio.quzhengbao.share";
    private static String ENVIRONMENT_CHECK_CHANNEL = "com.tortavio.quzhengbao/environmentcheck";
    MethodChannel environmentChannel;

    private String LUPING_CHANNEL = "com.tortavio.quzhengbao/luping/start";

    /**
     * Each broadcast with this action turns into one timestamp event on the luping stream.
     */
    public static String LUPING_START_ACTION = "com.tortavio.quzhengbao.luping.start";
    /**
     * Replaced on every listen of the luping channel; onCancel unregisters whichever receiver is
     * current.
     */
    BroadcastReceiver lupingReceiver ;
    EventChannel lupingChannel;

    private MethodChannel saverChannel;

    /**
     * Each field keeps the Result of the latest call of its kind; a new call of the same kind
     * replaces it, and later callbacks answer only the newest one.
     */
    private MethodChannel.Result zipResult;
    private MethodChannel.Result uploadResult;
    private MethodChannel.Result downloadResult;
    /**
     * Copied into every progress broadcast and handler message for its direction, so Dart can
     * match events to a transfer.
     */
    private String uploadSeqNo;
    private String downloadSeqNo;
    private MethodChannel.Result gpsResult;
    private MethodChannel.Result saveResult;
    private MethodChannel.Result locationResult;

    private MethodChannel.Result recordResult;

    private ScreenRecordManager screenRecorder;

    /**
     * One uploader serves both directions; it is built on the first transfer and reused afterwards
     * with updated parameters.
     */
    private ObsUploader uploadTask;
    /**
     * Path passed to the latest startZip, echoed back as newFilePath when the zip completes.
     */
    private String filePath;
    /**
     * Latest helper built by shareFileToPc or getFilePath; closeService closes this one.
     */
    private NetworkFileHelper evidenceHelper;
    private String logTag = MainActivity.class.getName();
    /**
     * Kept so onDestroy can remove location updates; stays null until the first location request.
     */
    private TencentLocationManager locationManager;
    /**
     * Coordinates of the latest fix; the reverse-geocode callback reads them when it builds the
     * reply.
     */
    private double latitude;
    private double longitude;
    /**
     * Built with the no-argument Handler, so it runs on the looper of the thread that creates the
     * activity; transfer callbacks therefore reply to Dart from that thread, whatever thread they
     * fire on.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.e(logTag, "arg1===: " + msg.arg1);
            // what 0 carries a success and what 1 an error; arg1 selects the upload (0) or
            // download (1) result.
            switch (msg.what) {
                // A success reply uses the key fileUrl for uploads and path for downloads, and
                // always adds name, seqNo and updown, where updown is arg1 as an integer.
                case 0: {
                    Bundle bundle = msg.getData();
                    Map<String, Object> info = new HashMap<>();
                    String fileUrl = "";
                    /*
                     * 0:UPLOAD
                     * 1:DOWNLOAD
                     *
                     * */

                    if (msg.arg1 == 0) {
                        //上传
                        fileUrl = bundle.getString("fileUrl");
                        info.put("fileUrl", fileUrl);
                    } else {
                        //下载
                        fileUrl = bundle.getString("fileUrl");
                        info.put("path", fileUrl);
                    }
                    String name = bundle.getString("name");
                    String seqNo = bundle.getString("seqNo");
                    info.put("name", name);
                    info.put("seqNo", seqNo);
                    info.put("updown", msg.arg1);
                    // A Result that has already been answered throws IllegalStateException; it is
                    // caught and logged so a repeated callback does not crash the handler.
                    try {
                        if (msg.arg1 == 0) {
                            uploadResult.success(info);
                        } else {
                            downloadResult.success(info);
                        }
                    } catch (IllegalStateException e) {
                        if (msg.arg1 == 0) {
                            Log.e("Main", "obsUploadResult.success");
                        } else {
                            Log.e("Main", "obsDownloadResult.success");
                        }
                        e.printStackTrace();
                    }
                    break;
                }
                // The error code is arg1 as text and the message is the seqNo; a failed download
                // with seqNo "A7" replies error("1", "A7", null).
                case 1: {
                    Bundle bundle = msg.getData();
                    try {
                        if (msg.arg1 == 0) {
                            //上传
                            uploadResult.error(msg.arg1 + "", bundle.getString("seqNo"), null);
                        } else {
                            downloadResult.error(msg.arg1 + "", bundle.getString("seqNo"), null);
                        }
                    } catch (IllegalStateException e) {
                        if (msg.arg1 == 0) {
                            Log.e("Main", "obsUploadResult.error");
                        } else {
                            Log.e("Main", "obsDownloadResult.error");
                        }

                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    };

    /**
     * Builds a path under the quzhengbao folder of external storage named by the current
     * milliseconds; type "png" at 1700000000000 gives 1700000000000.png, and a null type gives a
     * name with no extension.
     */
    private File createOutputFile(String type) {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "quzhengbao/");
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        // Create a media file name
        String timeStamp = "" + System.currentTimeMillis();
        String name = type != null ? (timeStamp + "." + type) : timeStamp;
        return new File(mediaStorageDir, name);
    }

    /**
     * 保存图片
     *
     * @param bmp
     */
    private String saveBitmap(Bitmap bmp) {
        // Replaced by the file URI only after the write succeeds.
        String uriStr = "";
        File myCaptureFile = createOutputFile("png");
        try {
            FileOutputStream fos = new FileOutputStream(myCaptureFile);
            // PNG is lossless, so Bitmap.compress ignores the quality value of 60 here.
            bmp.compress(Bitmap.CompressFormat.PNG, 60, fos);
            fos.flush();
            fos.close();
            Uri uri = Uri.fromFile(myCaptureFile);
            // Asks the media scanner to index the new file so it appears in galleries.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            uriStr = uri.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return uriStr;
    }


    /**
     * Reads the whole file twice, once for SHA-256 and once for MD5, and replies on the calling
     * thread; newFilePath and sourceFilePath both echo the input path, so the map has the same
     * keys a zip reply uses.
     */
    private void getFileInfo(MethodChannel.Result result, Map<String, String> params) {
        // Its own result and path: a zip still running keeps zipResult and filePath.
        String filePath = params.get("path");
        Map<String, String> map = new HashMap<String, String>();
        map.put("filePath", filePath);
        map.put("fileSHA256", FileUtils.computeFileHash(new File(filePath), FileUtils.HashType.SHA256));
        map.put("fileMDFive", FileUtils.computeFileHash(new File(filePath), FileUtils.HashType.MD5));
        map.put("fileName", new File(filePath).getName());
        map.put("newFilePath", filePath);
        map.put("sourceFilePath", filePath);
        map.put("test", "test");
        result.success(map);
    }

    /**
     * Replies later from the task callback, which reads the zipResult and filePath fields at that
     * moment rather than the values from this call.
     */
    private void startZip(MethodChannel.Result result, Map<String, String> params) {
        zipResult = result;
        filePath = params.get("path");
        zipTask = new ZipUploadTask(MainActivity.this, new MapCallback() {
            @Override
            public void onMapReceived(Map<String, String> result) {
                String compressPath = result.get("compressPath");
                String sourcePath = result.get("sourcePath");
                String error = result.get("error");
                // Any error entry, or a missing or empty compressPath, fails the call with "error"
                // as code, message and details.
                if (error != null || !EmptyUtils.isNotEmpty(compressPath)) {
                    zipResult.error("error", "error", "error");
                } else {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("zipFilePath", compressPath);
                    map.put("zipFileName", new File(compressPath).getName());
                    // newFilePath is the path the caller passed in; sourceFilePath comes from the
                    // task's own result map.
                    map.put("newFilePath", filePath);
                    map.put("sourceFilePath", sourcePath);
                    zipResult.success(map);
                }
            }
        });
        zipTask.execute(filePath);
    }

    private void cancelZip() {
        // Passing true allows the running task to be interrupted; no reply is sent to the caller
        // here.
        zipTask.cancel(true);
    }


    /**
     * Each of the four method names is answered with one boolean; any other name returns from the
     * handler without replying.
     */
    private void setupEnvironmentChannel() {//环境检测
        environmentChannel = new MethodChannel(getFlutterView(), ENVIRONMENT_CHECK_CHANNEL);
        environmentChannel.setMethodCallHandler((call, result) -> {
            boolean ret;
            switch (call.method) {
                case "vpn":
                    ret = NetworkUtils.isVpnConnected();
                    break;
                case "proxy":
                    ret = NetworkUtils.isWifiProxy(MainActivity.this);
                    break;
                case "adb":
                    ret = DeviceCheck.isAdbEnabled(MainActivity.this);
                    break;
                case "crack":
                    ret = DeviceCheck.isCracked();
                    break;
                default:
                    return;
            }
            result.success(ret);
        });
    }

    /**
     * ALIPAY needs a non-null payInfo string and replies true once the request is handed to the
     * helper; WECHAT_PAY first checks that the client is installed, then parses payInfo as JSON
     * and replies with the helper's boolean; any other type fails.
     */
    private void handlePay(MethodCall call, MethodChannel.Result result) {
        Map arguments = (Map) call.arguments;
        String payOrderInfo = (String) arguments.get("payInfo");
        String type = (String) arguments.get("type");
        boolean ret = false;
        switch (type) {
            case "ALIPAY":
                if (payOrderInfo != null) {
                    AlipayPayHelper mAlipayPayHelper = AlipayPayHelper.getInstance(MainActivity.this);
                    mAlipayPayHelper.pay(payOrderInfo);
                    ret = true;
                } else {
                    result.error("ONLINE_PAY_ARGUMENTS_ERROR", "错误：支付参数不能为空", null);
                    return;
                }
                break;
            case "WECHAT_PAY":
                //判断微信app是否安装
                if (!WeChatUtils.isWeChatInstalled(MainActivity.this)) {
                    Toast.makeText(MainActivity.this, "手机未安装“微信”应用", Toast.LENGTH_SHORT).show();
                    result.error("ONLINE_PAY_ARGUMENTS_ERROR", "错误：未安装微信客户端", null);
                    return;
                }
                io.flutter.Log.e("WECHAT_PAY", "payOrderInfo:" + payOrderInfo);
                // fastjson parses the order string into the key-value object the pay helper takes.
                JSONObject wxPayReq = JSON.parseObject(payOrderInfo);
                WeChatPayHelper wxPay = WeChatPayHelper.getInstance();

                ret = wxPay.pay(wxPayReq);
                break;
            default:
                result.error("ONLINE_PAY_TYPE_ERROR", "错误：未知支付类型", null);
                return;
        }
        // Reports only whether the request was handed off; any later outcome broadcast with
        // ONLINE_PAY_RESULT_ACTION reaches Dart through the pay-result stream.
        result.success(ret);
    }

    /////////////  截屏设置
    private void setupSaverChannel() {
        // saveImg takes raw image bytes, decodes them, writes a PNG and replies with its file URI;
        // other method names get no reply.
        saverChannel = new MethodChannel(getFlutterView(), "com.tortavio.quzhengbao/saver");
        saverChannel.setMethodCallHandler((call, result) -> {
            saveResult = result;
            switch (call.method) {
                case "saveImg":
                    byte[] imgData = (byte[]) call.arguments;
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
                    saveResult.success(saveBitmap(bitmap));
                    break;

            }
        });
    }

    /**
     * Has its own handler, separate from the shared one; each listen registers a fresh receiver
     * that emits a map with the current milliseconds under timeStamp.
     */
    private void setupLupingChannel() {
        lupingChannel = new EventChannel(getFlutterView(), LUPING_CHANNEL);
        lupingChannel.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink eventSink) {
                lupingReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent.getAction().equals(LUPING_START_ACTION)) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("timeStamp", System.currentTimeMillis());
                            eventSink.success(map);
                        }
                    }
                };
                // Registered on the application context, so the receiver is bound to the process
                // rather than to this activity.
                QuzhengApplication.getInstance().registerReceiver(lupingReceiver, new IntentFilter(LUPING_START_ACTION));
            }

            @Override
            public void onCancel(Object o) {
                QuzhengApplication.getInstance().unregisterReceiver(lupingReceiver);
            }
        });
    }

    private void setupPayResultChannel() {
        payResultChannel = new EventChannel(getFlutterView(), ONLINE_PAY_RESULT_CHANNEL);
        // This channel and the upload channel both use this object as handler, so a sink on either
        // one receives both pay-result and progress maps, and Dart tells them apart by their keys.
        payResultChannel.setStreamHandler(this);
    }

    private void setupUploadChannel() {
        uploadEventChannel = new EventChannel(getFlutterView(), "com.tortavio.quzhengbao/evidence-upload");
        uploadEventChannel.setStreamHandler(this);
    }

    /**
     * Saves the Result and seqNo for the chosen direction, reuses or builds the uploader, and
     * starts the transfer. The reply arrives later through uiHandler. orderType is parsed before
     * the try block, so a missing or non-numeric value throws NumberFormatException out of the
     * call handler.
     */
    private void startTransfer(MethodChannel.Result result, Map<String, String> arguments, boolean isUpload) {
        if (isUpload) {
            uploadResult = result;
        } else {
            downloadResult = result;
        }
        Logger.debug("arguments", arguments.toString());

        String path = arguments.get("path");
        String downloadUrl = arguments.get("downloadUrl");
        String seqNo = arguments.get("seqNo");
        // The listeners are made once, on the first call, so they read the current call's seqNo from these fields.
        if (isUpload) {
            uploadSeqNo = seqNo;
        } else {
            downloadSeqNo = seqNo;
        }
        String accessKeyId = arguments.get("accessKeyId");
        int orderType = Integer.parseInt(arguments.get("orderType"));
        String securityToken = arguments.get("securityToken");
        String accessKeySecret = arguments.get("accessKeySecret");
        try {
            // Later calls only swap in new paths and credentials; the listeners made on the first
            // call stay and read the seqNo fields.
            if (uploadTask != null) {
                uploadTask.updateParams(path, downloadUrl, accessKeyId, accessKeySecret, securityToken, orderType);
            } else {
                uploadTask = new ObsUploader(MainActivity.this, null, path, downloadUrl, accessKeyId, accessKeySecret, securityToken, orderType,
                        new ObsTransferListener() {
                            //上传回调
                            @Override
                            public void onError() {
                                // Becomes an upload error reply (what 1, arg1 0) carrying the
                                // current uploadSeqNo.
                                Message msg = uiHandler.obtainMessage();
                                Bundle b = new Bundle();
                                b.putString("seqNo", uploadSeqNo);
                                msg.setData(b);
                                msg.what = 1;
                                msg.arg1 = 0;
                                uiHandler.sendMessage(msg);
                            }

                            @Override
                            public void onProgress(ProgressStatus status) {


                                Logger.verbose("PutObject", "AverageSpeed:" + status.getAverageSpeed());
                                Logger.verbose("PutObject", "TransferPercentage:" + status.getTransferPercentage());
                                Intent intent = new Intent();
                                intent.setAction(MainActivity.getUploadProgressAction());
                                intent.putExtra("progress", status.getTransferPercentage() + "");
                                intent.putExtra("seqNo", uploadSeqNo);
                                intent.putExtra("updown", "0");
                                QuzhengApplication.getInstance().sendBroadcast(intent);
                            }

                            @Override
                            public void onFailure(String code) {
                                Logger.debug("UploadCode", code);
                                Message msg = uiHandler.obtainMessage();
                                Bundle b = new Bundle();
                                b.putString("seqNo", uploadSeqNo);
                                msg.setData(b);
                                msg.what = 1;
                                msg.arg1 = 0;
                                uiHandler.sendMessage(msg);

                            }

                            @Override
                            public void onSuccess(String uuid, String fileUrl, String name) {

                                Message msg = uiHandler.obtainMessage();
                                Bundle b = new Bundle();
                                b.putString("fileUrl", fileUrl);
                                b.putString("name", name);
                                b.putString("seqNo", uploadSeqNo);
                                msg.setData(b);
                                msg.what = 0;
                                msg.arg1 = 0;
                                uiHandler.sendMessage(msg);
                            }
                        }, new ObsTransferListener() {
                    //下载回调
                    @Override
                    public void onError() {
                        Message msg = uiHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("seqNo", downloadSeqNo);
                        msg.setData(b);
                        msg.what = 1;
                        msg.arg1 = 1;
                        uiHandler.sendMessage(msg);
                    }

                    @Override
                    public void onProgress(ProgressStatus status) {
                        Logger.verbose("PutObject", "AverageSpeed:" + status.getAverageSpeed());
                        Logger.verbose("PutObject", "TransferPercentage:" + status.getTransferPercentage());


                        Intent intent = new Intent();
                        intent.setAction(MainActivity.getUploadProgressAction());
                        intent.putExtra("progress", status.getTransferPercentage() + "");
                        intent.putExtra("seqNo", downloadSeqNo);
                        // Progress events carry updown as the string "1", while success replies
                        // carry it as the integer from arg1.
                        intent.putExtra("updown", "1");
                        QuzhengApplication.getInstance().sendBroadcast(intent);

                    }

                    @Override
                    public void onFailure(String code) {
                        Logger.debug("UploadCode", code);
                        Message msg = uiHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("seqNo", downloadSeqNo);
                        msg.setData(b);
                        msg.what = 1;
                        msg.arg1 = 1;
                        uiHandler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(String uuid, String fileUrl, String name) {
                        Message msg = uiHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("fileUrl", fileUrl);
                        b.putString("name", name);
                        b.putString("seqNo", downloadSeqNo);
                        msg.setData(b);
                        msg.what = 0;
                        msg.arg1 = 1;
                        uiHandler.sendMessage(msg);
                    }
                });
            }

            if (isUpload) {
                uploadTask.startUpload();
            } else {
                uploadTask.startDownload();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Message msg = uiHandler.obtainMessage();
            Bundle b = new Bundle();
            b.putString("seqNo", seqNo);
            msg.setData(b);
            msg.what = 1;
            msg.arg1 = isUpload ? 0 : 1;
            uiHandler.sendMessage(msg);

        }
    }

    ////终止上传
    private void stopUpload() {
        // Requires an earlier Commit or download call to have created uploadTask.
        uploadTask.cancelUpload();
    }

    //终止下载
    private void stopDownload() {
        uploadTask.cancelDownload();
    }


    protected String[] locationPermissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * A denial replies with permission "fail" and a failure address; if all permissions are
     * granted, the chain continues to the location request.
     */
    private void requestLocationPermission() {
        SoulPermission.getInstance().checkAndRequestPermissions(Permissions.build(locationPermissions), new CheckRequestPermissionsListener() {
            @Override
            public void onPermissionDenied(Permission[] denied) {
                Map<String, Object> map = new HashMap<>();
                map.put("address", "定位失败……");
                map.put("permission", "fail");
                locationResult.success(map);
            }

            @Override
            public void onAllPermissionOk(Permission[] allowed) {
                requestLocation();
                Log.e(logTag, "onAllPermissionOk:======== ");
            }
        });
    }

    /**
     * Asks for one fresh fix delivered to onLocationChanged on the main looper; a nonzero return
     * means the request did not start, so the failure reply is sent at once with permission
     * "success".
     */
    private void requestLocation() {
        locationManager = TencentLocationManager.getInstance(this);
        int error = locationManager.requestSingleFreshLocation(null, this, Looper.getMainLooper());

        if (error != 0) {
            Map<String, Object> map = new HashMap<>();
            map.put("address", "定位失败……");
            map.put("permission", "success");
            locationResult.success(map);
        }
    }

    private void setupShareChannel() {
        MethodChannel channel = new MethodChannel(getFlutterView(), SHARE_CHANNEL);
        // filePath arrives as a URI string and is resolved to a filesystem path before the image
        // is shared; the two methods differ only in which WeChatShare method they call.
        channel.setMethodCallHandler((call, result) -> {
            switch (call.method) {
                case "weChatShareToPyq":
                    String filePath = UriUtils.getPath(MainActivity.this, Uri.parse((String) call.argument("filePath")));
                    new WeChatShare(MainActivity.this).shareImageLogged(new File(filePath), "shareImage");
                    break;
                case "weChatShareToFriend":
                    String filePath2 = UriUtils.getPath(MainActivity.this, Uri.parse((String) call.argument("filePath")));
                    new WeChatShare(MainActivity.this).shareImage(new File(filePath2), "shareImage");
                    break;
            }
        });
    }

    /**
     * Replies with the GPS provider state as the string "true" or "false" under gpsPermission, not
     * as a boolean.
     */
    void queryGpsStatus() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        Map<String, Object> map = new HashMap<>();
        String gpsStr = isGpsEnabled ? "true" : "false";
        map.put("gpsPermission", gpsStr);
        gpsResult.success(map);
    }


    public void setupPayChannel() {
        payChannel = new MethodChannel(getFlutterView(), ONLINE_PAY_CHANNEL);
        payChannel.setMethodCallHandler((call, result) -> {
            handlePay(call, result);
        });
    }

    /**
     * Request code 12 is matched in onActivityResult, which answers gpsResult once the settings
     * screen returns.
     */
    void openLocationSettings() {
        int REQUEST_CODE = 12;
        Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(locationIntent, REQUEST_CODE);
    }

    /**
     * Codes 10 and 11 go to the screen recorder; 12 replies "isSettingBack", which does not report
     * the GPS state, so a later checkGps reads the actual state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult", "requestCode:" + requestCode + " resultCode:" + resultCode + "  \ndata:" + data);
        switch (requestCode) {
            case 10:
                screenRecorder.onActivityResult(requestCode, resultCode, data);
                break;
            case 11:
                screenRecorder.onActivityResult(requestCode, resultCode, data);
                break;
            case 12:
                Map<String, Object> map = new HashMap<>();
                map.put("gpsPermission", "isSettingBack");
                gpsResult.success(map);
                break;

        }
    }


    /**
     * Decrements first and returns while another stream still listens. At zero it unregisters
     * every receiver collected in streamReceivers, including pairs from earlier listens, then
     * nulls the fields so onDestroy does not unregister them a second time.
     */
    @Override
    public void onCancel(Object arguments) {
        if (--listeningStreams > 0) {
            return;
        }
        for (BroadcastReceiver receiver : streamReceivers) {
            QuzhengApplication.getInstance().unregisterReceiver(receiver);
        }
        streamReceivers.clear();
        payResultReceiver = null;
        uploadProgressReceiver = null;
    }

    /**
     * Builds two receivers bound to this sink, one for pay results and one for transfer progress,
     * and registers both on the application context.
     */
    @Override
    public void onListen(Object arguments, EventChannel.EventSink eventSink) {
        io.flutter.Log.e(logTag, "eventchannel start");
        payResultReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(ONLINE_PAY_RESULT_ACTION)) {
                    String payType = intent.getStringExtra("payType");
                    String message = intent.getStringExtra("message");
                    // state is -1 when the broadcast carries no state extra.
                    int state = intent.getIntExtra("state", -1);
                    Map<String, Object> map = new HashMap<>();
                    map.put("type", payType);
                    map.put("state", state);
                    map.put("description", message);
                    eventSink.success(map);
                }
            }
        };
        QuzhengApplication.getInstance().registerReceiver(payResultReceiver, new IntentFilter(ONLINE_PAY_RESULT_ACTION));
        uploadProgressReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(MainActivity.getUploadProgressAction())) {
                    String progress = intent.getStringExtra("progress");
                    String seqNo = intent.getStringExtra("seqNo");
                    String updown = intent.getStringExtra("updown");
                    Map<String, Object> map = new HashMap<>();
                    map.put("progress", progress);
                    map.put("seqNo", seqNo);
                    map.put("updown", updown);
                    eventSink.success(map);
                }
            }
        };
        QuzhengApplication.getInstance().registerReceiver(uploadProgressReceiver, new IntentFilter(MainActivity.getUploadProgressAction()));
        // The list keeps every pair, not only the latest one held in the fields, so onCancel can
        // unregister all of them.
        streamReceivers.add(payResultReceiver);
        streamReceivers.add(uploadProgressReceiver);
        listeningStreams++;

    }

    /**
     * Channels are built after super.onCreate and plugin registration, because each one needs the
     * Flutter view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenRecorder = new ScreenRecordManager(this);
        GeneratedPluginRegistrant.registerWith(this);
        MethodChannel channel = new MethodChannel(getFlutterView(), "com.tortavio.quzhengbao/evidence");
        // Dispatches on the method name; names not listed get no reply.
        channel.setMethodCallHandler((call, result) -> {
            switch (call.method) {
                case "doLocation":
                    Log.e(logTag, "执行定位");
                    locationResult = result;
                    requestLocationPermission();
                    break;
                case "checkGps":
                    gpsResult = result;
                    queryGpsStatus();
                    break;
                case "openGps":
                    gpsResult = result;
                    openLocationSettings();
                    break;
                // The Result goes to the screen recorder, which answers it; codes 10 and 11 in
                // onActivityResult feed back into it.
                case "LuPing":
                    recordResult = result;
                    Logger.log("录屏" + recordResult);
                    screenRecorder.startRecord(recordResult);
                    break;
                case "Commit":
                    io.flutter.Log.e(logTag, "开始上传");
                    startTransfer(result, (Map<String, String>) call.arguments, true);
                    break;
                case "stopUpload":
                    io.flutter.Log.e(logTag, "停止上传");
                    stopUpload();
                    break;
                case "download":
                    io.flutter.Log.e(logTag, "开始下载");
                    startTransfer(result, (Map<String, String>) call.arguments, false);
                    break;
                case "stopDownload":
                    io.flutter.Log.e(logTag, "停止下载");
                    stopDownload();
                    break;
                case "PDF":
                    PdfOpener.open(this, (String) call.arguments);
                    break;
                // PermissionResultCallback receives an empty map and the Result, and answers once
                // the permission request finishes.
                case "FileReadAndWrite":
                    Map<String, Object> map = new HashMap<>();
                    SoulPermission.getInstance().checkAndRequestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionResultCallback(this, map, result));
                    break;
                case "evidenceFileInfo":
                    io.flutter.Log.e(logTag, "开始压缩");
                    getFileInfo(result, (Map<String, String>) call.arguments);
                    break;
                case "zipEvidence":
                    io.flutter.Log.e(logTag, "开始压缩");
                    startZip(result, (Map<String, String>) call.arguments);
                    break;
                case "cancelZipEvidence":
                    io.flutter.Log.e(logTag, "取消压缩");
                    cancelZip();
                    break;
                // Checks the overlay permission first; VideoTipServiceStarter handles the outcome.
                case "addFloatView":
                    SoulPermission.getInstance().checkSpecialPermission(Special.SYSTEM_ALERT, new VideoTipServiceStarter(this));
                    break;
                case "removeFloatView":
                    // A new intent naming VideoTipService is enough to stop the running service.
                    videoTipIntent = new Intent(this, VideoTipService.class);
                    stopService(videoTipIntent);
                    break;
                case "shareFileToPc":

                    String filePath = (String) call.argument("filePath");
                    String evidenceName = (String) call.argument("evidenceName");
                    // A new helper replaces any earlier one and takes over answering the Result.
                    evidenceHelper = new NetworkFileHelper(this, result);
                    evidenceHelper.openFile(filePath, evidenceName);
                    break;
                case "getFilePath":

                    String filePath2 = (String) call.argument("filePath");
                    String evidenceName2 = (String) call.argument("evidenceName");
                    evidenceHelper = new NetworkFileHelper(this, result);
                    // Builds the local path on the spot and replies at once, without waiting for
                    // the helper.
                    String newPath = evidenceHelper.buildLocalPath(filePath2, evidenceName2);
                    Map<String, String> map2 = new HashMap<String, String>();
                    map2.put("newPath", newPath);
                    result.success(map2);
                    break;
                case "openFileDir":

                    try {
                        File mediaStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/quzhengbao/");
                        String filePath3 = (String) call.argument("filePath");
                        File file = new File(filePath3);
                        // If the given file does not exist, the handler returns without replying.
                        if (!file.exists()) {
                            return;
                        }
                        if (!mediaStorageDir.exists()) {
                            mediaStorageDir.mkdirs();
                        }
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Opens a content picker pointed at the quzhengbao folder; the given file
                        // is checked for existence only.
                        Uri uri = Uri.parse(mediaStorageDir.toString());
                        intent.setDataAndType(uri, "file/*");
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "closeService":
                    // Creates a helper when none exists, so close always has a target.
                    if (evidenceHelper == null)
                        evidenceHelper = new NetworkFileHelper(this, result);
                    evidenceHelper.close();
                    break;
                case "checkAudioPermission":
                    Map<String, Object> audioPermission = new HashMap<>();
                    SoulPermission.getInstance().checkAndRequestPermission(android.Manifest.permission.RECORD_AUDIO, new AudioPermissionCallback(this, audioPermission, result));
                    break;
                case "getExternalStorageDirectory":
                    Map<String, Object> getExternalStorageDirectoryMap = new HashMap<>();
                    getExternalStorageDirectoryMap.put("dir", StoragePaths.storageDirPath);
                    result.success(getExternalStorageDirectoryMap);
                    break;
                case "install":
                    try {
                        String apkFilePath = (String) call.arguments;
                        Log.e(logTag, "install path: " + apkFilePath);
                        // Replies ok once the install request is made; any exception becomes error
                        // code 201.
                        AppUtils.installApp(apkFilePath);
                        result.success("ok");
                    } catch (Exception e) {
                        e.printStackTrace();
                        result.error("201", "按装失败请手动按装", e);
                    }
                    break;
                case "getFreeStorage":
                    try {
                        // The free size is sent as a long; any exception becomes error code 201.
                        long freeSize = FileUtils.getAvailableStorageSize();
                        Map<String, Object> freeStorage = new HashMap<>();
                        freeStorage.put("freeStorage", freeSize);
                        result.success(freeStorage);
                    } catch (Exception e) {
                        e.printStackTrace();
                        result.error("201", "空间获取错误", e);
                    }
                    break;
            }
        });

        // Each setup call registers one more channel on the same Flutter view.
        setupPayChannel();
        setupPayResultChannel();
        setupUploadChannel();
        setupShareChannel();
        setupSaverChannel();
        setupLupingChannel();
        setupEnvironmentChannel();
    }

    /**
     * Set by removeFloatView to the intent used to stop the service.
     */
    Intent videoTipIntent;


    /**
     * Unbinds the recorder, stops location updates and unregisters any pay or progress receivers
     * still in the fields; System.exit then ends the whole process, so no state outlives this
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        screenRecorder.unbindRecordService();

        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        if (payResultReceiver != null) {
            QuzhengApplication.getInstance().unregisterReceiver(payResultReceiver);
        }
        if (uploadProgressReceiver != null) {
            QuzhengApplication.getInstance().unregisterReceiver(uploadProgressReceiver);
        }
        System.exit(0);

    }

    /**
     * On a good fix it stores the coordinates and starts an asynchronous reverse geocode within a
     * 200 metre radius, with "autonavi" as the coordinate type; the geocode callback sends the
     * reply. A good status with a null location sends no reply.
     */
    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        Map<String, Object> map = new HashMap<>();
        if (error == TencentLocation.ERROR_OK) {
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();

                //获取高德sdk地址
                GeocodeSearch geocodeSearch = new GeocodeSearch(MainActivity.this);
                LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);

                RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200.0F, "autonavi");
                geocodeSearch.getFromLocationAsyn(query);
                geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                    @Override
                    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                        // A fresh map for the geocode reply; the outer map is used only when the
                        // fix itself fails.
                        Map<String, Object> map = new HashMap<>();
                        // 1000 is success; any other code comes without an address.
                        if (rCode != 1000 || result == null || result.getRegeocodeAddress() == null || !EmptyUtils.isNotEmpty(latitude) || !EmptyUtils.isNotEmpty(longitude)) {
                            map.put("address", "定位失败……");
                            map.put("permission", "success");
                        } else {
                            Logger.log("address" + result.getRegeocodeAddress().toString());
                            RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
                            map.put("longitude", longitude);
                            map.put("latitude", latitude);
                            // On success the reply has the coordinates and an address built by
                            // joining two values from the regeocode address.
                            map.put("address", regeocodeAddress.c() + regeocodeAddress.e());
                        }

                        locationResult.success(map);

                    }

                    // Forward geocoding is never requested, so this callback is left empty.
                    @Override
                    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

                    }
                });


            }
        } else {
            map.put("address", "定位失败……");
            map.put("permission", "success");
            locationResult.success(map);
        }
    }

    /**
     * Status updates play no part in the single-fix flow and are ignored.
     */
    @Override
    public void onStatusUpdate(String s, int i, String s1) {

    }
}
