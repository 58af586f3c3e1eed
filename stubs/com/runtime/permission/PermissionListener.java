// Stand-in for the runtime-permission helper library (com.runtime.permission): result listener, written from StoreActivity's use.
package com.runtime.permission;

import java.util.List;

public interface PermissionListener {
    void onGranted(int requestCode, List<String> permissions);

    void onDenied(int requestCode, List<String> permissions);
}
