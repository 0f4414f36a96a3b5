package com.tortavio.quzhengbao;

import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.e.a_2;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * Answers one Flutter call by returning the caller's own params map, with "key" set to "1" in b
 * and "0" in a.
 */
class PermissionResultCallback implements a_2 {
    final MethodChannel.Result result;
    final Map params;

    PermissionResultCallback(MainActivity activity, final Map params, final MethodChannel.Result result) {
        this.params = params;
        this.result = result;
    }

    @Override
    public void a(Permission denied) {
        this.params.put("key", "0");
        this.result.success(this.params);
    }

    @Override
    public void b(Permission granted) {
        this.params.put("key", "1");
        this.result.success(this.params);
    }
}
