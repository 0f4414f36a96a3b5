// Stand-in for SoulPermission's bean.Permission: a permission's name and its description.
package com.qw.soul.permission.bean;

import android.Manifest;

public class Permission {
    public final String permissionName;

    public Permission(String name) {
        this.permissionName = name;
    }

    public String getPermissionNameDesc() {
        switch (permissionName) {
            case Manifest.permission.RECORD_AUDIO:
                return "录音";
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return "存储";
            case Manifest.permission.ACCESS_COARSE_LOCATION:
            case Manifest.permission.ACCESS_FINE_LOCATION:
                return "定位";
            default:
                return permissionName;
        }
    }
}
