/*
 * Stand-in for TedPermission 2.x (gun0912), which no registry serves here in this form: only the
 * members this app calls, written from its calls.
 */
package com.gun0912.tedpermission;

import java.util.ArrayList;

public interface PermissionListener {
    void onPermissionGranted();
    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
