package com.tortavio.quzhengbao;

import com.tortavio.quzhengbao.util.PermissionUtils;
import com.qw.soul.permission.c_2;
import com.qw.soul.permission.e.a_2;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

class AudioPermissionCallback implements a_2 {
    final MainActivity activity;
    final Map params;
    final MethodChannel.Result result;

    AudioPermissionCallback(final MainActivity activity,final Map params, final MethodChannel.Result result) {
        this.activity=activity;
        this.params = params;
        this.result = result;
    }

    @Override
    public void a(com.qw.soul.permission.d.a_2 denied) {
        // Method a replies false only when RECORD_AUDIO is already held. While it is still
        // missing, no reply is sent here and c_2.f().c() runs instead.
        if (!PermissionUtils.hasPermission(this.activity, "android.permission.RECORD_AUDIO")) {
            c_2.f().c();
            return;
        }
        this.params.put("permissionState", Boolean.valueOf(false));
        this.result.success(this.params);
    }

    @Override
    public void b(com.qw.soul.permission.d.a_2 granted) {
        this.params.put("permissionState", Boolean.valueOf(true));
        this.result.success(this.params);
    }
}
