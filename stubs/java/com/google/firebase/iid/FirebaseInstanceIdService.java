/*
 * Stand-in for Firebase's FirebaseInstanceIdService (no served firebase-iid still holds it):
 * a plain service whose token-refresh hook subclasses override. Nothing here talks to Firebase.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() { }

    @Override
    public IBinder onBind(Intent intent) { return null; }
}
