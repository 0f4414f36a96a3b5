/*
 * Drives screen recording for a Flutter method call and reports the outcome through the stored
 * MethodChannel.Result. Construction binds ScreenRecordServices and registers a recording listener
 * with ScreenRecordHelper. startRecord saves the Result, checks the audio and storage permissions,
 * checks the overlay permission on API 23 and above, and then calls
 * ScreenRecordHelper.startRecording. The activity must forward onActivityResult here, so that a
 * granted capture reaches ScreenRecordHelper and a refusal is reported as cancelScreenRecord.
 * Completion arrives through onFinished and service states through the bound service's listener,
 * and unbindRecordService releases the binding.
 */
package com.tortavio.quzhengbao.screen;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.WindowManager;

import com.tortavio.quzhengbao.MainActivity;
import com.tortavio.quzhengbao.dialog.DefaultDialog;
import com.tortavio.quzhengbao.dialog.NewDefaultDialog;
import com.tortavio.quzhengbao.dialog.listener.DefaultDialogListener;
import com.tortavio.quzhengbao.dialog.listener.NewDefaultDialogListener;
import com.tortavio.quzhengbao.util.DisplayUtils;
import com.tortavio.quzhengbao.util.FileUtils;
import com.tortavio.quzhengbao.util.ForegroundUtils;
import com.tortavio.quzhengbao.util.PermissionSettingsOpener;
import com.tortavio.quzhengbao.util.PermissionUtils;
import com.tortavio.quzhengbao.util.ProcessUtils;
import com.tortavio.quzhengbao.util.RomChecker;
import com.tortavio.quzhengbao.util.ScreenRecordHelper;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.bean.Special;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;
import com.qw.soul.permission.callbcak.SpecialPermissionListener;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class ScreenRecordManager {

    private MainActivity activity;
    /**
     * Passed to ScreenRecordHelper.startRecording, but onActivityResult compares against the
     * literals 10 and 11, not this field, so a change here must be matched there.
     */
    public int requestCode = 10;


    //用于与Activity通信的ServiceConnection
    private ServiceConnection serviceConnection;
    /**
     * Set only by startRecord and answered later by the finish, error and cancel paths, so
     * startRecord must run before any of those callbacks fire.
     */
    private MethodChannel.Result channelResult;
    /**
     * Runtime permissions checked together before recording: the microphone plus external storage
     * read and write.
     */
    private String[] permissions = {Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Index into the denied array of the last entry still not held, or -1 when there is none; each
     * denial callback resets it first.
     */
    private int failedPermissionIndex = -1;

    /**
     * Keeps a second stop dialog from opening when the service reports stop again; either dialog
     * button clears it.
     */
    private boolean stopDialogShowing = false;
    /**
     * Binding starts at once, so the connection and the helper listener exist from construction;
     * the caller owns the matching unbindRecordService call.
     */
    public ScreenRecordManager(MainActivity activity) {
        this.activity = activity;
        DisplayUtils.initScreenMetrics(activity);
        bindRecordService();
    }

    private void bindRecordService(){
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                try{
                    // The cast expects ScreenRecordServices.LocalBinder; any exception in this
                    // block is only printed, which leaves the helper without a service.
                    ScreenRecordServices myService = ((ScreenRecordServices.LocalBinder) service).getService();
                    // Gives ScreenRecordHelper this service instance, so its static start and stop
                    // calls reach the bound service.
                    ScreenRecordHelper.setService(myService);
                    myService.setStateListener(new ScreenRecordServices.RecordStateListener() {
                        @Override
                        public void onStateChanged(String state) {
                                // Runs the bring-to-front routine three times in a row, using
                                // ForegroundUtils on MIUI or EMUI and ProcessUtils on other
                                // systems.
                                for (int i = 0; i < 3; i++) {
                                    if(RomChecker.isMiui()||RomChecker.isEmui()){
                                        ForegroundUtils.bringAppToFront(activity.getApplicationContext());
                                    } else {
                                        ProcessUtils.bringAppToFront(activity.getApplicationContext());
                                    }
                                }

                                // Re-enables stopping on every state change, before the state
                                // string is examined.
                                myService.setStopEnabled(true);


                                // A stop state asks for confirmation through a dialog instead of
                                // stopping directly, error answers with code 201, and any other
                                // state does nothing more.
                                if (state.equals("stop")) {
                                    if (!stopDialogShowing) {
                                        showStopDialog();
                                    }
                                } else if (state.equals("error")) {

                                    Map<String, Object> map = new HashMap<>();
                                    map.put("filePath", "");
                                    map.put("beginTime", "");
                                    map.put("fileName", "");
                                    map.put("fileSize", "");
                                    map.put("screenStatus", "completeScreenRecord");
                                    // The error details reuse the success keys with empty values
                                    // and the status completeScreenRecord.
                                    channelResult.error("201","201",map);
                                }
                            }

                    });
                } catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        //绑定Service
        Intent serviceIntent = new Intent(activity, ScreenRecordServices.class);
        // BIND_AUTO_CREATE creates the service if needed, and onServiceConnected runs later,
        // asynchronously.
        activity.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        // The recording listener is added once per manager, not once per recording.
        ScreenRecordHelper.addListener(recordCallback);

    }

    String tag = ScreenRecordManager.class.getName();
    private ScreenRecordHelper.ScreenRecordListener recordCallback = new ScreenRecordHelper.ScreenRecordListener() {

        @Override
        public void onStart() {

            // Keeps the display awake during capture; onFinished clears the flag.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        }

        @Override
        public void onMessage(String message) {
        }

        @Override
        public void onFinished(String message, String videoPath, long duration) {

            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            Log.e(tag, "onStopRecord: " + System.currentTimeMillis());

             // Builds the RecordItem from the saved video path; the message and duration arguments
             // are not used.
             RecordItem item = FileUtils.createRecordInfo(activity, videoPath);



            // Answers the stored Result with the item's fields under these keys and the status
            // completeScreenRecord.
            Map<String, Object> map = new HashMap<>();
            map.put("filePath", item.getDuration());
            map.put("beginTime", item.getTitle());
            map.put("fileName", item.getPath());
            map.put("fileSize", item.getDate());
            map.put("screenStatus", "completeScreenRecord");
            channelResult.success(map);
        }
    };


    /**
     * 停止录制的对话框
     */
    private void showStopDialog(){
        // Set before the dialog is built, so a stop event that arrives while it is open cannot
        // open another.
        stopDialogShowing = true;
        NewDefaultDialog dialog = new NewDefaultDialog(activity, "提示", "停止屏幕录制？",
                "取消", "停止", false, false, new NewDefaultDialogListener() {
            @Override
            public void onConfirm(final NewDefaultDialog dialog) {
                stopDialogShowing = false;
                // Confirming stops recording through the helper and then shows the helper's
                // recording tip before the dialog closes.
                ScreenRecordHelper.stopRecording();
                ScreenRecordHelper.showRecordingTip(activity);
                dialog.dismiss();
            }

            @Override
            public void onCancel(NewDefaultDialog dialog) {
                stopDialogShowing = false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Releases the binding made in the constructor, which bound once, so call this once.
     */
    public void unbindRecordService(){
        activity.unbindService(serviceConnection);
    }

    /**
     * Handles codes 10 and 11 alike: RESULT_OK hands the data to ScreenRecordHelper to begin
     * capture, and any other result answers cancelScreenRecord. Other codes are ignored, and
     * exceptions are printed, not rethrown.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        try{
            if(requestCode == 10){

                if(resultCode == Activity.RESULT_OK){
                    ScreenRecordHelper.onRecordPermissionResult(activity, resultCode, data);
                } else {
                    Map<String, Object> map = new HashMap<>();
                    map.put("screenStatus", "cancelScreenRecord");
                    channelResult.success(map);
                }

            }else if (requestCode == 11) {

                if(resultCode == Activity.RESULT_OK){
                    ScreenRecordHelper.onRecordPermissionResult(activity, resultCode, data);
                } else {
                    Map<String, Object> map = new HashMap<>();
                    map.put("screenStatus", "cancelScreenRecord");
                    channelResult.success(map);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Stores the Result first, so every later callback, from the dialogs and from the service,
     * answers this call.
     */
    public void startRecord(MethodChannel.Result result) {

        this.channelResult = result;
        SoulPermission.getInstance().checkAndRequestPermissions(Permissions.build(permissions), new CheckRequestPermissionsListener() {
                    @Override
                    public void onPermissionDenied(Permission[] permissionDenied) {
                        failedPermissionIndex = -1;
                        for (int i = 0;i <= permissionDenied.length - 1;i++){
                            // Swaps android for Manifest before checking with PermissionUtils, so
                            // android.permission.RECORD_AUDIO becomes
                            // Manifest.permission.RECORD_AUDIO.
                            String  p = permissionDenied[i].permissionName.replaceAll("android", "Manifest");
                            // The last missing entry wins: if the entries at indexes 0 and 1 are
                            // both missing, the dialog names index 1.
                            if (!PermissionUtils.hasPermission(activity, p)){
                                failedPermissionIndex = i;
                            }
                        }
                        // If every denied entry turns out to be held, no dialog appears and this
                        // callback leaves the Result unanswered.
                        if (failedPermissionIndex != -1){
                            new DefaultDialog(activity, false, "提示", "获取" + permissionDenied[failedPermissionIndex].getPermissionNameDesc() + "失败,是否去设置权限", "取消", "去设置", new DefaultDialogListener() {
                                @Override
                                public void onCancel(DefaultDialog dialog) {
                                    dialog.dismiss();
                                    // Cancelling answers the call with an error whose code,
                                    // message and details are empty.
                                    result.error("","","");
                                }

                                @Override
                                public void onConfirm(DefaultDialog dialog) {
                                    dialog.dismiss();
                                    // Opening settings leaves the Result unanswered here.
                                    PermissionSettingsOpener.openSettings(activity);
                                }
                            }).show();
                        }

                    }

                    @Override
                    public void onAllPermissionOk(Permission[] permissionGranted) {
                        // On API 23 and above, recording starts only from onGranted of the
                        // second callback, and onDenied opens settings instead. Below 23,
                        // recording starts at once.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Checks the overlay permission through SoulPermission.
                            SoulPermission.getInstance().checkSpecialPermission(Special.SYSTEM_ALERT, new SpecialPermissionListener() {
                                @Override
                                public void onDenied(Special type) {
                                    PermissionSettingsOpener.openSettings(activity);

                                }

                                @Override
                                public void onGranted(Special type) {
                                    ScreenRecordHelper.startRecording(activity, requestCode);
                                }
                            });
                        } else {
                            // Below API 23 the overlay permission is granted at install time, so
                            // recording starts without a check.
                            ScreenRecordHelper.startRecording(activity, requestCode);
                        }
                    }
                }
        );


    }
}
