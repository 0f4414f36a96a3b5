package com.tortavio.quzhengbao.host;

import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The device's window manager: as Android does, it refuses an app's overlay window while the app may
 * not draw over other apps.
 */
@Implements(value = WindowManagerImpl.class, isInAndroidSdk = false)
public class DeviceWindowManager extends ShadowWindowManagerImpl {
    @Implementation
    @Override
    public void addView(View view, ViewGroup.LayoutParams params) {
        if (((WindowManager.LayoutParams) params).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                && !Settings.canDrawOverlays(view.getContext())) {
            throw new WindowManager.BadTokenException("Unable to add window -- permission denied for window type "
                    + WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        super.addView(view, params);
    }
}
