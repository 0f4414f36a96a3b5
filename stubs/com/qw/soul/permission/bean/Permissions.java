// Stand-in for SoulPermission's bean.Permissions: the permissions of one request.
package com.qw.soul.permission.bean;

public class Permissions {
    private final Permission[] permissions;

    private Permissions(Permission[] permissions) {
        this.permissions = permissions;
    }

    public static Permissions build(String... names) {
        Permission[] permissions = new Permission[names.length];
        for (int i = 0; i < names.length; i++) {
            permissions[i] = new Permission(names[i]);
        }
        return new Permissions(permissions);
    }

    public Permission[] getPermissions() {
        return permissions;
    }
}
