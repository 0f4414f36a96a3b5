/*
 * Bound service that records the screen to an MP4 file and shows a draggable timer overlay
 * meanwhile. A client binds through LocalBinder, passes the screen-capture consent result to
 * setProjectionResult, sets a RecordStateListener and calls startRecord, which prepares the
 * MediaRecorder, mirrors the screen into it through a virtual display and starts it with a Timer.
 * Every 500 ms the timer posts message 110 to a main-thread Handler; handleMessage updates the
 * elapsed time and calls stopRecord on low storage or past the maximum length. stopRecord tears
 * everything down, reports through ScreenRecordHelper and deletes a short file or adds it to
 * MediaStore.
 */
package com.tortavio.quzhengbao.screen;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortavio.quzhengbao.MainActivity;
import com.tortavio.quzhengbao.QuzhengApplication;
import com.tortavio.quzhengbao.R;
import com.tortavio.quzhengbao.paths.StoragePaths;
import com.tortavio.quzhengbao.util.DateFormatUtils;
import com.tortavio.quzhengbao.util.DisplayUtils;
import com.tortavio.quzhengbao.util.FileUtils;
import com.tortavio.quzhengbao.util.Logger;
import com.tortavio.quzhengbao.util.ScreenRecordHelper;
import com.tortavio.quzhengbao.util.StatusBarUtils;
import com.tortavio.quzhengbao.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements Handler.Callback so the timer ticks are handled by this service on the main looper,
 * where the overlay's TextView may be changed.
 */
public class ScreenRecordServices extends Service implements Handler.Callback {

    /**
     * This service sends it "stop" when the overlay is tapped and "error" when preparing or
     * starting the recorder fails.
     */
    public interface RecordStateListener {
        void onStateChanged(String state);
    }


    private Context context;
    /**
     * Must be set through setStateListener before recording, because the overlay click and both
     * error paths call it without a null check.
     */
    RecordStateListener stateListener;
    private int statusBarHeight;
    private long downTime;
    private long upTime;
    /**
     * Set by onFloatTouch and returned from it; true consumes the touch so the overlay's click
     * listener does not fire.
     */
    private boolean dragged;


    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;


    private MediaProjectionManager projectionManager;
    /**
     * Taken once at construction; the capture itself uses a fixed 1080 by 1920 size, and these
     * feed the MediaStore entry.
     */
    private int videoWidth = DisplayUtils.getScreenWidth();
    private int videoHeight = DisplayUtils.getScreenHeight();
    private int densityDpi = DisplayUtils.getDensityDpi();
    private MediaRecorder mediaRecorder;
    private Timer timer;
    private long stopTime;
    private long startTime;
    /**
     * Whole seconds recorded, written by each tick; the overlay ignores taps while it is 5 or less
     * and stopRecord deletes the file when it is 2 or less.
     */
    private int recordSeconds = 1;
    private TextView timeView;
    private WindowManager windowManager;
    private View floatView;
    private RelativeLayout floatLayout;
    private WindowManager.LayoutParams layoutParams;
    private int floatX = 0;
    /**
     * Saved overlay position, restored into layoutParams on each ACTION_DOWN; floatY also follows
     * the finger during moves.
     */
    private int floatY = 0;

    private Handler handler;
    /**
     * Guards startRecord and stopRecord so repeated calls return false; set true only after
     * startRecord has fully succeeded.
     */
    private boolean recording;
    //录屏授权成功后返回的数据
    private Intent resultData;
    private int resultCode;
    /**
     * Each stopRecord that passes the recording check appends its path here, including files then
     * deleted as too short.
     */
    private List<String> savedFiles;

    private int countdownSeconds = 5;
    /**
     * Lets one overlay tap send "stop"; the tap clears it, stopRecord does not reset it, and only
     * setStopEnabled sets it again.
     */
    private boolean stopEnabled = true;
    private String outputPath;
    private int screenWidth;
    /**
     * One hour in seconds; handleMessage stops once the elapsed time reaches 3,600,500 ms.
     */
    private int maxSeconds = 60 * 60;

    /**
     * 停止录屏
     * @param message 提示消息
     * @param seconds 录制时长
     * @return 未在录制时返回false
     */
    public boolean stopRecord(String message, int seconds) {
        try {
            Logger.log("SERVICE", "stopRecord1");
            if (!recording) {
                return false;
            }
            // Cleared before teardown so a second call, such as the one from onDestroy after an
            // automatic stop, returns false at the check above.
            recording = false;

            // 移除悬浮窗
            removeFloatView();

            Logger.log("SERVICE", "stopRecord2");

            floatView = null;
            windowManager = null;

            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            // 获取结束时间
            stopTime = System.currentTimeMillis();
            // stop finishes the MP4 file; it throws a RuntimeException when no data was captured,
            // and the catch below then frees the recorder instead.
            mediaRecorder.stop();

            Log.e("SERVICE", "stopTimeStamp: " + stopTime + "\n录制时长:" +  (stopTime - startTime)/1000);
            mediaRecorder.reset();
            mediaRecorder = null;

            // The recorder is stopped before the virtual display feeding its input surface and the
            // projection are released.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                virtualDisplay.release();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                mediaProjection.stop();
            Logger.log("SERVICE", "stopRecord3 ");



        } catch (Exception e) {
            e.printStackTrace();
            // On failure the recorder is released rather than reset, and execution falls through
            // to the notification and file handling below as for a normal stop.
            mediaRecorder.release();
            mediaRecorder = null;
            virtualDisplay.release();
            mediaProjection.stop();
            Logger.log("ERROR", e.getMessage() + "---stopRecord");
        }

        // Cleared on both paths; startRecord then gets a fresh projection from the stored consent
        // result.
        mediaProjection = null;
        // Drops ticks queued before the timer was cancelled so handleMessage does not run against
        // the torn-down recorder.
        handler.removeMessages(110);

        // 回调录制结束
        ScreenRecordHelper.notifyFinished(message, outputPath, seconds);

        // 将录制好的文件添加到保存列表
        savedFiles.add(outputPath);

        // 如果录屏时间不超过2秒则删除
        if (recordSeconds <= 2) {

            //删除文件
            FileUtils.deleteFile(outputPath);
        } else {

            // 将录制好的视频添加到MediaStore
            FileUtils.insertVideoToMediaStore(this,outputPath, videoWidth, videoHeight, recordSeconds);
        }

        // The deletion check above reads the value from the last tick, not the seconds argument: a
        // stop at 2.9 s whose last tick came at 2.5 s leaves 2, so the file is deleted. The
        // counter is then zeroed for the next session.
        recordSeconds = 0;

        return true;

    }


    /**
     * 服务被系统杀死后重新创建
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_STICKY;
    }

    /**
     * 绑定Service的回调
     */
    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = ScreenRecordServices.this;
        screenWidth = DisplayUtils.getScreenWidth(this);
        Log.e("SERVICE", videoWidth + "===screenWidth===: " + screenWidth);
        //获取状态栏高度
        statusBarHeight = StatusBarUtils.getStatusBarHeight(this);

        recording = false;
        mediaRecorder = new MediaRecorder();
        // Ticks are posted from the Timer's own thread; handling them on the main looper keeps the
        // TextView updates on the UI thread.
        handler = new Handler(Looper.getMainLooper(), ScreenRecordServices.this);
        savedFiles = new ArrayList<>();


    }

    /**
     * 创建悬浮窗
     */

    private void createFloatView() {
        try {
            // floatX and floatY are what the first ACTION_DOWN restores, while the window first
            // opens at the position set on layoutParams below.
            floatX = 0;
            int screenHeight = DisplayUtils.getScreenHeight(context);
            Logger.log("screenHeight", screenHeight + "");
            floatY = screenHeight - DisplayUtils.dpToPx(context, 95);
            Logger.log("SERVICE", "createFloatView");
            //获得floatView的引用
            floatView = LayoutInflater.from(ScreenRecordServices.this).inflate(R.layout.float_layout, null);
            timeView = floatView.findViewById(R.id.tv_time);
            TextView countdownView = floatView.findViewById(R.id.countdown);

            // 监听悬浮控制
            floatLayout = floatView.findViewById(R.id.linearlayout);

            //初始化LayoutParams
            layoutParams = new WindowManager.LayoutParams();
            windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            layoutParams.format = PixelFormat.RGBA_8888;
            // NOT_FOCUSABLE keeps key input with the window underneath, and NOT_TOUCH_MODAL lets
            // touches outside the overlay pass to other windows.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

            // From Android O, overlays added by apps must use TYPE_APPLICATION_OVERLAY; older
            // releases keep TYPE_PHONE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }

            // Top-start gravity makes x and y plain offsets from the screen's top-left, matching
            // the raw coordinates used in onFloatTouch.
            layoutParams.gravity = Gravity.TOP | Gravity.START;
            // This x is the same value ACTION_UP uses to dock on the right, so the overlay opens
            // docked right; y subtracts the status bar height like the drag code does.
            layoutParams.x = screenWidth - DisplayUtils.dpToPx(context, 141);
            layoutParams.y = screenHeight - DisplayUtils.dpToPx(context, 69) - statusBarHeight;
            int height = DisplayUtils.dpToPx(context, 44);
            int width = DisplayUtils.dpToPx(context, 130);
            layoutParams.width = width;
            layoutParams.height = height;

            Logger.log("SERVICE", "mFloatLayout-->left" + floatView.getLeft());
            Logger.log("SERVICE", "mFloatLayout-->right" + floatView.getRight());
            Logger.log("SERVICE", "mFloatLayout-->top" + floatView.getTop());
            Logger.log("SERVICE", "mFloatLayout-->bottom" + floatView.getBottom());

            // 测量悬浮窗尺寸，拖动时用于计算位置
            floatView.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            // 监听悬浮事件
            floatLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override//对floatLayout设置触屏监听，手指拖动floatLayout可改变floatLayout坐标位置
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Returning dragged decides the click: a short press returns false on
                    // ACTION_UP and lets the view fire the click listener, a press over 200 ms
                    // returns true and does not.
                    return onFloatTouch(motionEvent);
                }
            });
            // 点击停止录制
            floatLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.logInfo("点击了悬浮窗","悬浮窗");
                    // recordSeconds comes from the last tick, so taps are ignored until the sixth
                    // whole second: at 5.9 s the last tick gave 5 and the tap returns, from 6.0 s
                    // it is 6.
                    if (recordSeconds <= 5) {
                        return;
                    }

                    // 如果处于等待停止状态则停止，防止抖动
                    if (stopEnabled) {
                        stopEnabled = false;
                        // The tap only reports "stop"; this handler does not call stopRecord
                        // itself.
                        stateListener.onStateChanged("stop");
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 悬浮控制触摸事件
     *
     * @param event 触摸事件
     *
     * @return 是否拖动窗口
     */
    private boolean onFloatTouch(MotionEvent event) {

        if (floatView == null || layoutParams == null || windowManager == null) {
            return dragged;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //按下时恢复悬浮窗记录的坐标
                dragged = false;
                downTime = System.currentTimeMillis();
                layoutParams.x = floatX;
                layoutParams.y = floatY;
                break;
            case MotionEvent.ACTION_MOVE:
//getRawX()是触摸位置相对于屏幕的坐标，getX()是相对于按钮的坐标
                layoutParams.x = (int) event.getRawX() - floatView.getMeasuredWidth() / 2;
                Log.e("SERVICE", event.getRawX() + "event: " + floatView.getMeasuredWidth());
//减去状态栏高度
                layoutParams.y = (int) event.getRawY() - floatView.getMeasuredHeight() / 2 - statusBarHeight;
                // Only y is saved during the move, since ACTION_UP replaces x with a docking
                // position.
                floatY = layoutParams.y;
//刷新
                if (windowManager != null) {
                    windowManager.updateViewLayout(floatView, layoutParams);
                }
                dragged = true;
                break;
            case MotionEvent.ACTION_UP:
                float x = event.getRawX();
                // The release point picks the side: with screenWidth 1080 the half is 540, so
                // letting go at rawX 600 docks right at screenWidth minus 141 dp, and at rawX 400
                // docks left at 11 dp.
                int halfScreenWidth = screenWidth / 2;

                // 松手后停靠到屏幕左侧或右侧
                layoutParams.x = x > halfScreenWidth ? screenWidth - DisplayUtils.dpToPx(context, 141) : DisplayUtils.dpToPx(context, 11);

                upTime = System.currentTimeMillis();

                // Press duration alone decides: over 200 ms counts as a drag even without
                // movement, and a quick move under 200 ms counts as a tap, so the click listener
                // can fire.
                if (upTime - downTime > 200) {
                    dragged = true;
                } else {
                    dragged = false;
                }
                // 记录悬浮窗已移动后的坐标

                floatY = layoutParams.y;
                floatX = layoutParams.x;

                //刷新
                if (windowManager != null) {
                    windowManager.updateViewLayout(floatView, layoutParams);
                }
                break;
        }

        return dragged;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends a running recording, so that its file is complete, then frees the recorder.
        stopRecord(getString(R.string.record_video_tip), recordSeconds);
        // This covers the recorder left in place when no recording was running; a completed
        // stopRecord has already set it to null.
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }

        // 移除悬浮窗
        if (windowManager != null && floatView != null) {
            windowManager.removeViewImmediate(floatView);
        }
    }

    /**
     * 创建悬浮窗并显示
     */
    public void showFloatView() {
        Logger.log("SERVICE", "FLOAT_VIEW");
        // When either field is missing, createFloatView fills both and the recursive call then
        // takes the addView branch.
        if (windowManager != null && floatView != null) {
            windowManager.addView(floatView, layoutParams);
        } else {
            createFloatView();
            showFloatView();
        }
    }

    /**
     * 设置相关数据，启动录屏页面调用该方法
     *
     * @param resultCode 授权结果码
     * @param data 授权返回的数据
     */
    public void setProjectionResult(int resultCode, Intent data) {
        // Result code and data are kept so startRecord can request a new projection after
        // stopRecord has released the previous one.
        this.resultCode = resultCode;
        this.resultData = data;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            if (projectionManager != null) {
                mediaProjection = projectionManager.getMediaProjection(this.resultCode, resultData);
            }
        }

    }


    public void setStateListener(RecordStateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * 异步消息处理回调
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Tick from the Timer every 500 ms, so recordSeconds changes at most half a second after
        // each whole second.
        if (msg.what == 110) {
            long spanTime = System.currentTimeMillis() - startTime;

            //去掉毫秒数，录制时间精确到以秒为单位
            recordSeconds = (int) spanTime / 1000;
            Log.e("SERVICE", "第" + recordSeconds + "秒"  );

            final long afterSpaceByte = FileUtils.getAvailableStorageSize();
            // Less than 4 MiB free, by integer division, stops the recording: 4,194,303 bytes
            // gives 3 and counts as low, and the overlay text is not updated on this path.
            final boolean isSpaceLow = afterSpaceByte / 1024 / 1024 < 4;

            String elapsedTime;
            if (isSpaceLow) {
                elapsedTime = getString(R.string.record_space_tip);
            } else {
                // 格式化计时
                int minutes = 0;

                int seconds = recordSeconds;

                // Minutes are not split into hours: 3,600 s gives minutes 60 and shows 60:00.
                if (recordSeconds >= 60) {
                    minutes = recordSeconds / 60;
                    seconds = recordSeconds % 60;
                    Logger.logMessage("执行 " + seconds);
                }
                elapsedTime =
                        (minutes < 10 ? "0" + minutes : minutes + "") + ":" + (seconds < 10 ? "0" + seconds : seconds + "");
                timeView.setText(elapsedTime);
                // 通知录屏计时
                ScreenRecordHelper.notifyMessage(elapsedTime);

                // 如果超过单次最大录屏时间，将停止录屏

                if (spanTime < maxSeconds * 1000 + 500) {
                    return true;
                }
                elapsedTime = getString(R.string.record_time_end_tip);
            }

            stopRecord(elapsedTime, recordSeconds);
            // stopRecord zeroes the counter; this puts it back to its initial 1 for the next
            // session.
            recordSeconds=1;
        }
        return true;
    }


    /**
     * 创建录屏用的虚拟显示
     */
    private void setupVirtualDisplay() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mediaProjection.registerCallback(new MediaProjection.Callback() {
            }, handler);
            // The display renders straight into the recorder's input surface at the same fixed
            // 1080 by 1920 size given to setVideoSize, so prepareRecorder must run first, since
            // that surface exists only after prepare.
            virtualDisplay = mediaProjection.createVirtualDisplay("MainScreen", 1080, 1920, densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
        }
    }

    /**
     * 配置录屏相关参数
     */
    private void prepareRecorder() {
        long currentTimeMillis = System.currentTimeMillis();
        // Folder and file names come from one timestamp, so each recording gets its own folder,
        // named to the second, under StoragePaths.storageDirPath.
        String dirName = DateFormatUtils.formatTimestamp("yyyyMMddHHmmss", currentTimeMillis);

        File fileFolders = new File(StoragePaths.storageDirPath, dirName);
        if (!fileFolders.exists()) {
            fileFolders.mkdirs();
        }

        String fileName = DateFormatUtils.formatTimestamp("yyyyMMdd_HHmmss", currentTimeMillis) + ".mp4";

        outputPath = fileFolders.getAbsolutePath() + "/" + fileName;

        // stopRecord and the startRecord error path leave the recorder null, so a new one is made
        // here.
        if (null == mediaRecorder) {
            mediaRecorder = new MediaRecorder();
        }
        mediaRecorder.reset();
        // MediaRecorder needs this order: sources, then output format, then encoders and output
        // settings, then prepare.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        mediaRecorder.setOutputFile(outputPath);
        mediaRecorder.setVideoSize(1080, 1920);
        // 默认录屏码率
        mediaRecorder.setVideoEncodingBitRate(5 * 1080 * 1080);
        mediaRecorder.setVideoFrameRate(20);

        try {
            mediaRecorder.prepare();
        } catch (Exception e) {
            ToastUtils.showToast(context,"操作异常，请按使用流程操作") ;
            stateListener.onStateChanged("error");
            e.printStackTrace();
            Logger.log("ERROR", e.getMessage());
        }
    }

    /**
     * 开始录制
     */
    public boolean startRecord(MainActivity captureActivity) {
        try {
            // The steps run in a fixed order (projection, recorder setup, virtual display, start,
            // timer, overlay, broadcast), and recording is set only at the end, so any exception
            // leaves it false.
            if (recording) {
                return  false;
            }
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            boolean isHeadsetOn = audioManager.isWiredHeadsetOn();

            if (isHeadsetOn) {
                ToastUtils.showToast(context, "请注意:不支持录制耳机内的声音") ;
            }
            // Re-creates the projection from the stored consent result after an earlier stop
            // nulled it; setProjectionResult must have been called first so that projectionManager
            // is set.
            if (mediaProjection == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mediaProjection = projectionManager.getMediaProjection(resultCode, resultData);
            }

            prepareRecorder();
            setupVirtualDisplay();

            startTime = System.currentTimeMillis();
            Logger.log("SERVICE", "startRecord:" + startTime);

            mediaRecorder.start();

            timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(110);
                }
            };

            // Zero delay, so the first tick is posted at once and then every 500 ms.
            timer.schedule(timerTask, 0, 500);

            // 通知录屏开始
            ScreenRecordHelper.notifyStart();

            countdownSeconds = 5;

            // 显示悬浮窗
            showFloatView();

            Intent intent = new Intent();
            intent.setAction(MainActivity.LUPING_START_ACTION);
            QuzhengApplication.getInstance().sendBroadcast(intent);
            recording = true;
            return true;
        } catch (Exception e) {
            // Frees what was started before the failure, such as the overlay failing to show.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            handler.removeMessages(110);
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
            if (virtualDisplay != null) {
                virtualDisplay.release();
            }
            if (mediaProjection != null) {
                mediaProjection.stop();
                mediaProjection = null;
            }
            // recording is still false here, so a later startRecord can try again.
            ToastUtils.showToast(context,"操作异常，请按使用流程操作") ;
            stateListener.onStateChanged("error");
            e.printStackTrace();
            return false;
        }


    }

    /**
     * 获取录屏模块是否准备妥当
     */

    public boolean isReady() {
        // False after stopRecord nulls the projection, even though startRecord could get a new one
        // from the kept result.
        return mediaProjection != null && resultData != null;
    }

    /**
     * 获取当前录制状态
     */
    public boolean isRecording() {
        return recording;
    }

    /**
     * 移除悬浮窗
     */
    public void removeFloatView() {
        Logger.log("removeFloatview","remove-------------");
        if (windowManager != null && floatView != null) {
            // Both fields are cleared so repeated calls do nothing and showFloatView builds a
            // fresh overlay next time.
            windowManager.removeView(floatView);
            floatView = null;
            windowManager = null;
        }
    }

    /**
     * 用于在Service中和Activity通信
     */
    public class LocalBinder extends Binder {
        // 返回Service对象
        public ScreenRecordServices getService() {
            // Returns the service object itself, so the client must run in the same process as the
            // service to use it.
            return ScreenRecordServices.this;
        }
    }

    /**
     * Called with true to let the next overlay tap send "stop" again.
     */
    public void setStopEnabled(boolean b) {
        stopEnabled = b;
    }
}
