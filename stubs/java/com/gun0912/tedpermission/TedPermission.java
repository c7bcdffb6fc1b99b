/*
 * Stand-in for TedPermission 2.x (gun0912), which no registry serves here in this form: only the
 * members this app calls, written from its calls.
 */
package com.gun0912.tedpermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;

/**
 * Asks the platform for the given permissions. The listener hears onPermissionGranted when all
 * are granted, or onPermissionDenied with the refused ones after the denied message was shown.
 */
public class TedPermission {
    private final Context context;
    private PermissionListener listener;
    private CharSequence deniedMessage;
    private String[] permissions = new String[0];

    public TedPermission(Context context) { this.context = context; }

    public TedPermission setPermissionListener(PermissionListener listener) { this.listener = listener; return this; }
    public TedPermission setDeniedMessage(CharSequence deniedMessage) { this.deniedMessage = deniedMessage; return this; }
    public TedPermission setPermissions(String... permissions) { this.permissions = permissions; return this; }

    public void check() {
        ArrayList<String> missing = refused();
        if (missing.isEmpty()) {
            listener.onPermissionGranted();
        } else if (context instanceof Activity) {
            RequestFragment fragment = new RequestFragment();
            fragment.owner = this;
            fragment.requested = missing.toArray(new String[0]);
            ((Activity) context).getFragmentManager().beginTransaction().add(fragment, "TedPermission").commitAllowingStateLoss();
        } else {
            // A context that is not an activity is reported as denied at once in this stub, with
            // no request to the platform and no dialog, unlike TedPermission, which opens its own
            // activity to ask.
            denied(missing);
        }
    }

    private ArrayList<String> refused() {
        ArrayList<String> missing = new ArrayList<>();
        for (String p : permissions)
            if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        return missing;
    }

    private void denied(ArrayList<String> missing) {
        if (deniedMessage == null || !(context instanceof Activity)) {
            listener.onPermissionDenied(missing);
            return;
        }
        new AlertDialog.Builder(context).setMessage(deniedMessage).setCancelable(false)
                .setPositiveButton(android.R.string.ok, (d, w) -> listener.onPermissionDenied(missing)).show();
    }

    /** Headless fragment that receives the platform's answer for the activity. */
    public static class RequestFragment extends Fragment {
        TedPermission owner;
        String[] requested;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (owner == null) { getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss(); return; }
            requestPermissions(requested, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            ArrayList<String> missing = owner.refused();
            if (missing.isEmpty()) owner.listener.onPermissionGranted(); else owner.denied(missing);
        }
    }
}
