// Stand-in for SoulPermission's listener of a special permission check.
package com.qw.soul.permission.callbcak;

import com.qw.soul.permission.bean.Special;

public interface SpecialPermissionListener {
    void onDenied(Special permission);

    void onGranted(Special permission);
}
