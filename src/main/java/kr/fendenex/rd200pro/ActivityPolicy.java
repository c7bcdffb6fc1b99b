/*
 * Shows an HTML-formatted text from string resources and hands the user's answer back to the
 * activity that started this screen. The yes and no buttons each set a Struct result code with an
 * empty Intent and then close the screen. The lifecycle overrides only log to TAG around the
 * superclass call.
 */
package kr.fendenex.rd200pro;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class ActivityPolicy extends Activity {

    private static final String TAG = "ActivityPolicy";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        // The resource text is parsed as HTML, so any tags in it become styling rather than
        // visible text.
        String agree_text = getString( R.string.agree_content );
        TextView mPolicy = findViewById( R.id.tv_policy );
        mPolicy.setText( getSpannedText(agree_text) );
    }


    /**
     * Html.fromHtml(String) without flags is deprecated from API 24, so the flagged form is used
     * there; FROM_HTML_MODE_COMPACT separates block elements with single line breaks.
     */
    private Spanned getSpannedText(String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT);
        } else {
            return Html.fromHtml(text);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }








    /**
     * Branches on the clicked view's id; any other id falls to default and the screen stays open.
     */
    public void mOnClickAgree(View v) {
        switch (v.getId()) {
            case R.id.agree_btn_yes:
                // The caller receives only the result code. setResult must run before finish so
                // that the code is delivered.
                setResult( Struct.ActivityAgreeYes, new Intent() );
                finish();
                break;

            case R.id.agree_btn_no:
                setResult( Struct.ActivityAgreeNo, new Intent() );
                finish();
                break;

            default:
                break;
        }
    }








    @Override
    protected void onStart() {
        Log.d( TAG, "onStart()" );
        super.onStart();
    }


    @Override
    protected void onResume() {
        Log.d( TAG, "onResume()" );
        super.onResume();
    }


    @Override
    protected void onPause() {
        Log.d( TAG, "onPause()" );
        super.onPause();
    }


    @Override
    protected void onStop() {
        Log.d( TAG, "onStop()" );
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        Log.d( TAG, "onDestroy()" );
        super.onDestroy();
    }


    /**
     * The default handling finishes the activity; setResult is not called on this path, so the
     * caller gets RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.d( TAG, "onBackPressed()" );
    }


}
