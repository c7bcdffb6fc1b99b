/*
 * Hosts a single multi-line note editor with a heading, and stops any edit that pushes the text
 * past 30 lines or 1000 characters. It does this by restoring the text saved before the change and
 * showing a notice dialog. The host fills the editor through uiUpdate, which also focuses it and
 * opens the keyboard, and reads it back through userSetCommentCheck. The keyboard manager is only
 * set in onCreateView, so uiUpdate, keyBoardHide and userSetCommentCheck need the view to exist
 * first.
 */
package kr.fendenex.rd200pro.Report;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;

import kr.fendenex.rd200pro.R;
import kr.fendenex.rd200pro.Util.Utils;

public class Fragment_report_add_note extends Fragment implements View.OnClickListener {

    private static final String TAG = "report_add_note";
    EditText mEt;
    TextView mTv;
    TextInputLayout mTiNote;

    LinearLayout mLayoutLogin;
    /**
     * Remembers the last type given to uiUpdate; 0 selects the "Environmental Conditions" heading
     * and any other value selects "Comments".
     */
    int nowType = 0;

    /**
     * Obtained in onCreateView and shared by the tap listener, uiUpdate and keyBoardHide.
     */
    InputMethodManager imm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fm_report1_add_note_edit, container, false);

        mTiNote = v.findViewById(R.id.ti_note);
        mTv = v.findViewById(R.id.note_tv);
        mEt = v.findViewById(R.id.note_et);
        mEt.addTextChangedListener(new TextWatcher() {
            // Snapshot of the text taken just before each change, so afterTextChanged can put it
            // back when a limit is broken.
            String previousString = "";
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                previousString = s.toString();
            }
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            // Reverts the edit when it exceeds 30 lines or 1000 characters
            public void afterTextChanged(Editable s) {
                // Empty text skips both checks. getLineCount counts laid-out lines, so long
                // wrapped text can reach the 30-line limit with few line breaks.
                if (!TextUtils.isEmpty(s)) {
                    if (mEt.getLineCount() > 30) {
                        mEt.setText(previousString);
                        // setText moves the cursor to the start, so it is put back at the end of
                        // the restored text.
                        mEt.setSelection(mEt.length());
                        Utils.alertDialogCloseView(getContext(), "Notice", getString(R.string.report_condition_line_over));
                    } else if (mEt.getText().toString().length() > 1000) {
                        mEt.setText(previousString);
                        mEt.setSelection(mEt.length());
                        Utils.alertDialogCloseView(getContext(), "Notice", getString(R.string.report_condition_length_over));
                    }
                }
            }
        });

        imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);

        // Tapping the scrollable background hides the keyboard by using the editor's window token.
        mLayoutLogin = (LinearLayout) v.findViewById(R.id.scrollable_layout);
        mLayoutLogin.setOnClickListener(myClickListener);


        return v;
    }

    View.OnClickListener myClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            imm.hideSoftInputFromWindow(mEt.getWindowToken(), 0);
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    /**
     * Returns a pair of values, the line count as a decimal string followed by the full text. For
     * example, three short lines "a\nb\nc" give {"3", "a\nb\nc"}, while wrapping can make the
     * count higher than the number of line breaks.
     */
    public String[] userSetCommentCheck() {
        Log.e(TAG, "userSetCoCheck : line : " + mEt.getLineCount() + ", str length : " + mEt.getText().toString().length());
        String[] user_set = new String[2];
        user_set[0] = String.format("%d", mEt.getLineCount());
        user_set[1] = mEt.getText().toString();

        return user_set;
    }

    /**
     * Both branches set the same 1000-character counter and 30-line cap, so type only changes the
     * heading.
     */
    public void uiUpdate(int type, String text) {

        nowType = type;

        if(type == 0) {
            mTv.setText("Environmental Conditions");
            mTiNote.setCounterMaxLength(1000);
            mEt.setMaxLines(30);
        }else{
            mTv.setText("Comments");
            mTiNote.setCounterMaxLength(1000);
            mEt.setMaxLines(30);
        }
        // Setting the text runs the watcher above, so the same line and length checks apply to
        // text passed in here.
        mEt.setText(text);

        // Focus is requested before showSoftInput, because the keyboard only opens for a focused
        // view.
        mEt.setFocusableInTouchMode(true);
        mEt.requestFocus();
        imm.showSoftInput(mEt, 0);
    }

    /**
     * Closes the keyboard for the editor; the host can call it when leaving the note screen.
     */
    public void keyBoardHide() {
        imm.hideSoftInputFromWindow(mEt.getWindowToken(), 0);
    }

}
