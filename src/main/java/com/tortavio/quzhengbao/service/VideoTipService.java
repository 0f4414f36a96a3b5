/*
 * Shows a full-width, 80-pixel-high tip window over other apps while this unbound service is
 * alive, and lets the user drag it. onCreate reads the status bar height and adds the inflated
 * layout to the WindowManager, and onDestroy removes it. Touches on the inner layout move the
 * window, and lastX and lastY carry the position from one drag to the next.
 */
package com.tortavio.quzhengbao.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.tortavio.quzhengbao.R;
import com.tortavio.quzhengbao.util.DisplayUtils;
import com.tortavio.quzhengbao.util.StatusBarUtils;

public class VideoTipService extends Service {
    /**
     * Last window position, kept across drags; y starts 100 pixels from the top.
     */
    private int lastX = 0;
    private int lastY = 100;
    // 状态栏高度
    private int statusBarHeight;
    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;
    private LinearLayout tipLayout ;
    View tipView;
    public VideoTipService() {
         DisplayUtils.getScreenWidth();
         DisplayUtils.getScreenHeight();
         DisplayUtils.getDensityDpi();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can be started but not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Read before the window is added, because the drag math subtracts it.
        statusBarHeight = StatusBarUtils.getStatusBarHeight(VideoTipService.this);
        addTipWindow();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the view only if addTipWindow inflated one.
        if (tipView != null){
            windowManager.removeView(tipView);
        }
    }

    private void addTipWindow(){
        tipView = LayoutInflater.from(this).inflate(R.layout.video_tip_window,null);

        tipLayout = tipView.findViewById(R.id.linearlayout);

        layoutParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        // Set again a few lines below, where API 26 and above use TYPE_APPLICATION_OVERLAY and
        // older versions keep TYPE_SYSTEM_ALERT.
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.format = PixelFormat.RGBA_8888;
        // 设置Window flag
        layoutParams.flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // 设置悬浮窗口长宽数据
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

        // With LEFT and TOP gravity, x and y are offsets from the top-left corner, which the drag
        // math relies on.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
        layoutParams.height = 80;
        layoutParams.y = 100;

        layoutParams.x = lastX;
        layoutParams.y = lastY;
        tipLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return handleTouch(event);
            }
        });
        if(windowManager != null && tipView != null) {
            windowManager.addView(tipView, layoutParams);
        }

    }


    private boolean handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            // 触屏监听

            case MotionEvent.ACTION_DOWN:
                // A new touch restarts from the saved position.
                layoutParams.x = lastX;
                layoutParams.y = lastY;
                break;
            // Centers the window on the finger: x is raw X minus half the measured width, and y
            // also subtracts the status bar height, so raw Y 500, height 80 and status bar 60 give
            // y 400.
            case MotionEvent.ACTION_MOVE:
                // 随着手指的移动而移动
                layoutParams.x = (int) event.getRawX() - tipView.getMeasuredWidth() / 2;
                layoutParams.y = (int) event.getRawY() - tipView.getMeasuredHeight() / 2 - statusBarHeight;
                lastY = layoutParams.y;
                windowManager.updateViewLayout(tipView, layoutParams);
                break;
            case MotionEvent.ACTION_UP:
                // 抬起手指
                lastX = layoutParams.x;

                // lastX is saved only on release, but lastY is also updated during each move.
                lastY = layoutParams.y;

                windowManager.updateViewLayout(tipView, layoutParams);
                break;
        }
        // Returning true consumes the gesture, so the layout keeps receiving the move and up
        // events.
        return true;
    }
}
