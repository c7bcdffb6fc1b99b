/*
 * Checks that ActivityPolicy shows the privacy policy text and finishes with a distinct result
 * code for each button: 222224 for agreeing, 222223 for refusing. Each answer gets a freshly built
 * activity, since the first is already finishing after its click.
 */
package kr.fendenex.rd200pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityPolicyTest {

    private ActivityPolicy open() {
        return Robolectric.buildActivity(ActivityPolicy.class).setup().get();
    }

    @Test
    public void showsTheAgreementAndReturnsTheAnswer() {
        ActivityPolicy agree = open();
        TextView text = agree.findViewById(R.id.tv_policy);
        assertTrue(text.getText().toString().contains("Privacy policy"));

        agree.findViewById(R.id.agree_btn_yes).performClick();
        assertTrue(agree.isFinishing());
        assertEquals(222224, org.robolectric.Shadows.shadowOf(agree).getResultCode());

        ActivityPolicy refuse = open();
        refuse.findViewById(R.id.agree_btn_no).performClick();
        assertTrue(refuse.isFinishing());
        assertEquals(222223, org.robolectric.Shadows.shadowOf(refuse).getResultCode());
    }
}
