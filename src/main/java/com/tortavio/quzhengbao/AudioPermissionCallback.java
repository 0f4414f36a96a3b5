/*
 * Answers one Flutter call after a permission check: both outcomes write permissionState into the
 * caller's params map and return that same map through result.success.
 */
package com.tortavio.quzhengbao;

import android.Manifest;

import com.tortavio.quzhengbao.util.PermissionUtils;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.callbcak.CheckRequestPermissionListener;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

class AudioPermissionCallback implements CheckRequestPermissionListener {
    final MainActivity activity;
    /**
     * The map is changed in place, so Flutter gets back the map it passed in, with permissionState
     * added or overwritten.
     */
    final Map params;
    final MethodChannel.Result result;

    AudioPermissionCallback(final MainActivity activity,final Map params, final MethodChannel.Result result) {
        this.activity=activity;
        this.params = params;
        this.result = result;
    }

    @Override
    public void onPermissionDenied(Permission denied) {
        // Replies false. While RECORD_AUDIO is still missing, the app's settings open first.
        if (!PermissionUtils.hasPermission(this.activity, Manifest.permission.RECORD_AUDIO)) {
            SoulPermission.getInstance().goApplicationSettings();
        }
        this.params.put("permissionState", false);
        // Each callback replies once, so the Flutter call completes whether the permission is
        // granted or denied.
        this.result.success(this.params);
    }

    @Override
    public void onPermissionOk(Permission granted) {
        this.params.put("permissionState", true);
        this.result.success(this.params);
    }
}
