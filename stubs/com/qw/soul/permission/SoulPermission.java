// Stand-in for the SoulPermission library (com.qw.soul.permission; no registry serves it), with the
// members this app calls. It checks what the app holds with Android's own calls and answers at once:
// held gives the granted callback, missing gives the denied callback with the missing permissions.
package com.qw.soul.permission;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.bean.Special;
import com.qw.soul.permission.callbcak.CheckRequestPermissionListener;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;
import com.qw.soul.permission.callbcak.SpecialPermissionListener;

import java.util.ArrayList;
import java.util.List;

public class SoulPermission {
    private static final SoulPermission instance = new SoulPermission();

    public static SoulPermission getInstance() {
        return instance;
    }

    /** The running application, as the library finds it without an init call. */
    private static Application context() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean held(String permission) {
        return context().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void checkAndRequestPermission(String permission, CheckRequestPermissionListener listener) {
        if (held(permission)) {
            listener.onPermissionOk(new Permission(permission));
        } else {
            listener.onPermissionDenied(new Permission(permission));
        }
    }

    public void checkAndRequestPermissions(Permissions permissions, CheckRequestPermissionsListener listener) {
        List<Permission> denied = new ArrayList<>();
        for (Permission permission : permissions.getPermissions()) {
            if (!held(permission.permissionName)) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            listener.onAllPermissionOk(permissions.getPermissions());
        } else {
            listener.onPermissionDenied(denied.toArray(new Permission[0]));
        }
    }

    public void checkSpecialPermission(Special special, SpecialPermissionListener listener) {
        if (special == Special.SYSTEM_ALERT && Settings.canDrawOverlays(context())) {
            listener.onGranted(special);
        } else {
            listener.onDenied(special);
        }
    }

    /** Opens this app's settings screen. */
    public void goApplicationSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context().getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context().startActivity(intent);
    }
}
