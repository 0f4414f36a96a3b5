/*
 * Coordinates screen recording between MainActivity and a ScreenRecordServices instance held in a
 * static field, and sends recording events to registered listeners. setService must be called
 * first; until then the start, stop, tip and permission methods return silently. startRecording
 * asks for capture permission through the MediaProjection intent unless the service is already
 * ready. onRecordPermissionResult then gives the result to the service and starts recording. The
 * notify methods call every listener in registration order.
 */
package com.tortavio.quzhengbao.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.widget.Toast;

import com.tortavio.quzhengbao.MainActivity;
import com.tortavio.quzhengbao.R;
import com.tortavio.quzhengbao.screen.ScreenRecordServices;

import java.util.ArrayList;
import java.util.List;

/**
 * 录屏帮助类
 */
public class ScreenRecordHelper {
    private static List<ScreenRecordListener> listeners = new ArrayList<>();
    private static ScreenRecordServices service;

    /**
     * 提示录屏中
     *
     * @param activity
     */
    public static void showRecordingTip(Context activity) {
        // Acts only while a recording is running. It passes the record_video_tip text and 0 to
        // stopRecord, which ends the recording.
        if (isSupported() && service != null && service.isRecording()) {
            String tips = activity.getString(R.string.record_video_tip);
            service.stopRecord(tips, 0);
        }
    }

    /**
     * 开始录屏
     *
     * @param activity
     * @param requestCode
     */
    public static void startRecording(MainActivity activity,int requestCode) {
        if (isSupported() && null != service && !service.isRecording()) {
            // When the service isn't ready, the system capture prompt is shown and its result
            // comes back to the activity under requestCode.
            if (!service.isReady()) {
                MediaProjectionManager projectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                if (projectionManager != null) {
                    Intent intent = projectionManager.createScreenCaptureIntent();
                    // Shows can_not_record_tip when no activity can handle the capture intent.
                    if (activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                        activity.startActivityForResult(intent, requestCode);
                    } else {
                        Toast.makeText(activity, R.string.can_not_record_tip, Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                service.startRecord(activity);
            }
        }
    }

    /**
     * 录屏权限获取后调用
     *
     * @param activity
     * @param resultCode
     * @param data
     */
    public static void onRecordPermissionResult(MainActivity activity, int resultCode, Intent data) {
        // resultCode is not checked here, so a denied prompt is still passed to the service.
        if (isSupported() && null != service && !service.isRecording()) {
            service.setProjectionResult(resultCode, data);
            service.startRecord(activity);
        }
    }

    /**
     * 监听器
     *
     * @param listener
     */
    public static void addListener(ScreenRecordListener listener) {
        // Null and duplicate listeners are ignored, so each listener receives an event once. No
        // method here removes a listener.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 录屏服务
     *
     * @param s
     */
    public static void setService(ScreenRecordServices s) {
        service = s;
    }

    /**
     * 录屏信息
     */
    public static void notifyMessage(String msg) {
        if (listeners.size() > 0) {
            for (ScreenRecordListener listener : listeners) {
                listener.onMessage(msg);
            }
        }
    }

    /**
     * 录屏完成
     */
    public static void notifyFinished(String msg, String path, long duration) {
        if (listeners.size() > 0) {
            for (ScreenRecordListener listener : listeners) {
                listener.onFinished(msg, path, duration);
            }
        }
    }

    /**
     * 录屏开始
     */
    public static void notifyStart() {
        if (listeners.size() > 0) {
            for (ScreenRecordListener listener : listeners) {
                listener.onStart();
            }
        }
    }

    /**
     * 是否支持录屏
     *
     * @return
     */
    public static boolean isSupported() {
        // MediaProjection is available only from Lollipop (API 21).
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * 停止录屏
     */
    public static void stopRecording() {
        // Stopping only calls removeFloatView on the service.
        if (null != service && service.isRecording()) {
            service.removeFloatView();
        }
    }

    public interface ScreenRecordListener {
        void onStart();

        void onMessage(String message);

        void onFinished(String message, String path, long duration);
    }
}
