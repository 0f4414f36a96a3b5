// Stand-in for SoulPermission's bean.Special: the special permissions this app checks.
package com.qw.soul.permission.bean;

public enum Special {
    SYSTEM_ALERT
}
