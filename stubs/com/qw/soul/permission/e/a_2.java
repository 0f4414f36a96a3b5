// Stand-in for SoulPermission's listener of a request for one permission: a denied, b granted.
package com.qw.soul.permission.e;

import com.qw.soul.permission.bean.Permission;

public interface a_2 {
    void a(Permission denied);

    void b(Permission granted);
}
