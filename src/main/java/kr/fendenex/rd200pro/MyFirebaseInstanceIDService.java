package kr.fendenex.rd200pro;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Receives instance ID token refreshes; the token is only logged here, not stored.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    /**
     * 새롭게 설치되거나, 사용자가 설치된 어플리케이션 데이터를 제거하거나, Instance ID가 만료된 이후에 호출됨
     * Instance ID를 위한 토큰 제공
     */
    @Override
    public void onTokenRefresh() {

        // Instance ID Token을 Get
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        // Logs only whether a token arrived, never its value; getToken() can return null before
        // one exists.
        Log.d(TAG, "Refreshed token: " + (refreshedToken != null ? "received" : "null"));
    }

}
