// Stand-in for SoulPermission's listener of a special permission check: a denied, b granted.
package com.qw.soul.permission.e;

import com.qw.soul.permission.bean.Special;

public interface f_2 {
    void a(Special denied);

    void b(Special granted);
}
