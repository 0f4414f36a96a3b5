package com.tortavio.quzhengbao;

import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.callbcak.CheckRequestPermissionListener;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * Answers one Flutter call by returning the caller's own params map, with "key" set to "1" when
 * granted and "0" when denied.
 */
class PermissionResultCallback implements CheckRequestPermissionListener {
    final MethodChannel.Result result;
    final Map params;

    PermissionResultCallback(MainActivity activity, final Map params, final MethodChannel.Result result) {
        this.params = params;
        this.result = result;
    }

    @Override
    public void onPermissionDenied(Permission denied) {
        this.params.put("key", "0");
        this.result.success(this.params);
    }

    @Override
    public void onPermissionOk(Permission granted) {
        this.params.put("key", "1");
        this.result.success(this.params);
    }
}
