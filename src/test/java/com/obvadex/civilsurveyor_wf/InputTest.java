/*
 * Checks that the manual entry screen turns typed degrees, minutes, seconds and a distance into
 * the same static fields that an instrument reply fills. The values must keep the same form under
 * a comma-decimal locale, and the screen must cancel on a field that is not a number.
 */
package com.obvadex.civilsurveyor_wf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Locale;

public class InputTest extends SurveyTestBase {

    /**
     * Each call builds a fresh entry screen, so earlier typing does not carry over, and returns
     * the code the screen set on OK.
     */
    private int enter(String hd, String hm, String hs, String hdist) {
        Input_Activity input = Robolectric.buildActivity(Input_Activity.class).setup().get();
        type(input, R.id.editText_HD, hd);
        type(input, R.id.editText_HM, hm);
        type(input, R.id.editText_HS, hs);
        type(input, R.id.editText_Hdist, hdist);
        input.findViewById(R.id.btn_ok).performClick();
        return shadowOf(input).getResultCode();
    }

    @Test
    public void anglesAndDistanceAreHandedOn() {
        // MainActivity presets the vertical angle to 90 00 00 (level, zenith mode)
        assertEquals(Activity.RESULT_OK, enter("45", "30", "00", "10.000"));
        // The text form packs degrees, minutes and seconds as DDD.MMSS, while dbl_HA holds radians
        // of the decimal degrees: 45°30′ is 45.5°.
        assertEquals("45.3000", iRS232C_Activity.HA);
        assertEquals("90.0000", iRS232C_Activity.VA);
        assertEquals("10.0000", iRS232C_Activity.SD);
        assertEquals(Math.toRadians(45.5), iRS232C_Activity.dbl_HA, 1e-9);
        assertEquals(Math.PI / 2, iRS232C_Activity.dbl_VA, 1e-9);
        assertEquals(10.0, iRS232C_Activity.dbl_SD, 1e-9);
    }

    @Test
    public void commaDecimalLocaleStillHandsOn() {
        Locale locale = Locale.getDefault();
        // The German locale writes decimals with a comma, yet the stored strings must still use a
        // point.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(Activity.RESULT_OK, enter("45", "30", "00", "10.000"));
            assertEquals("45.3000", iRS232C_Activity.HA);
            assertEquals(10.0, iRS232C_Activity.dbl_SD, 1e-9);
        } finally {
            // Restoring the default locale keeps the change from leaking into later tests in the
            // same JVM.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void fieldThatIsNotANumberCancels() {
        assertEquals(Activity.RESULT_CANCELED, enter("45", "x", "00", "10.000"));
        // Both an empty distance and a bad angle field give RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, enter("45", "30", "00", ""));
    }
}
