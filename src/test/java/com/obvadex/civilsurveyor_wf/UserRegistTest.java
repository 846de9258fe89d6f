/*
 * Opens the registration screen before each test. Sending checks the fields one by one and shows a
 * toast for each error, starting nothing until the name, address and region are valid. It then
 * starts an ACTION_SENDTO mailto intent whose body lists the name, address, region and device id
 * on separate lines. A number field stays hidden until the regist button is pressed, and a number
 * typed there is saved.
 */
package com.obvadex.civilsurveyor_wf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class UserRegistTest extends SurveyTestBase {

    private UserRegist_Activity regist;

    @Before
    public void openRegistration() {
        regist = open(main, R.id.btn_user_regist, UserRegist_Activity.class);
    }

    @Test
    public void sendChecksEachFieldThenMailsTheFourValues() {
        type(regist, R.id.ed_mail_address, "nobody");
        regist.findViewById(R.id.btn_send).performClick();
        // With a bad address and no name or region, there are three toasts, and the region error
        // reads msg_send_error followed by "Error in 3.Region.".
        assertEquals(3, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast(regist.getString(R.string.msg_send_error) + "\nError in 3.Region."));
        assertNull(shadowOf(regist).getNextStartedActivity());

        type(regist, R.id.ed_username, "Ann");
        type(regist, R.id.ed_mail_address, "ann@example.com");
        ((Spinner) regist.findViewById(R.id.spn_region)).setSelection(2);
        regist.findViewById(R.id.btn_send).performClick();
        Intent mail = shadowOf(regist).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body is passed as the failure message so that a mismatch prints the whole mail text.
        assertTrue(body, body.contains("\nAnn\nann@example.com\nEurope\n" + text(regist, R.id.tv_dev_id) + "\n"));
    }

    @Test
    public void registShowsNumberFieldThatSavesTheNumber() {
        assertEquals(View.INVISIBLE, regist.findViewById(R.id.ed_regi_no).getVisibility());
        regist.findViewById(R.id.btn_regist).performClick();
        assertEquals(View.VISIBLE, regist.findViewById(R.id.ed_regi_no).getVisibility());
        type(regist, R.id.ed_regi_no, "12345");
        // Typing the number alone, with no further button press, is enough to show msg_regist_true
        // and store "regi_no".
        assertEquals(regist.getString(R.string.msg_regist_true), ShadowToast.getTextOfLatestToast());
        assertEquals("12345", MainActivity.sp.getString("regi_no", ""));
    }
}
