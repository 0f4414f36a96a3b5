package com.tortavio.quzhengbao;

import com.tortavio.quzhengbao.util.PermissionUtils;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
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
    public void a(Permission denied) {
        // Replies false. While RECORD_AUDIO is still missing, SoulPermission.getInstance().c()
        // opens the app's settings first.
        if (!PermissionUtils.hasPermission(this.activity, "android.permission.RECORD_AUDIO")) {
            SoulPermission.getInstance().c();
        }
        this.params.put("permissionState", Boolean.valueOf(false));
        this.result.success(this.params);
    }

    @Override
    public void b(Permission granted) {
        this.params.put("permissionState", Boolean.valueOf(true));
        this.result.success(this.params);
    }
}
