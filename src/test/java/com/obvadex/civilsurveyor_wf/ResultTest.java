/*
 * Checks the stake-out result screen for point S2 with the prism entered at (0, 40, 10). It covers
 * the guide texts in both GuideMsg settings and the recording of the prism position as a new point
 * with the next name.
 */
package com.obvadex.civilsurveyor_wf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ResultTest extends SurveyTestBase {

    private Intent request;

    /** Stake point S2 (30, 80, 12); the prism stands at (0, 40, 10). */
    @Before
    public void stakeOut() {
        // Each test starts from the same stake-out of S2 and the same measurement.
        StakeOut stake = stakeOutS2();
        // A horizontal angle of 90° east, a vertical angle of 90° (level) and 40 m put the prism
        // at (0, 40, 10), as the recorded point confirms.
        keypad(stake, R.id.btn_input, "90", "0", "90", "40.000");
        // The intent the stake-out screen started carries the measurement to each Result_Activity
        // built below.
        request = shadowOf(stake).getNextStartedActivity();
    }

    /**
     * Joins the eight guide labels and distances with '|' so both guide modes can be compared as
     * one string.
     */
    private String guide(Result_Activity result) {
        int[] ids = {R.id.tv_dir_FBttl, R.id.tv_dir_FBdist, R.id.tv_dir_LRttl, R.id.tv_dir_LRdist,
                R.id.tv_dir_UDttl, R.id.tv_dir_UDdist, R.id.tv_dir_Dttl, R.id.tv_dir_Ddist};
        StringBuilder shown = new StringBuilder();
        for (int id : ids) {
            shown.append(text(result, id)).append('|');
        }
        return shown.toString();
    }

    @Test
    public void deviationInBothGuideModes() {
        Result_Activity result = Robolectric.buildActivity(Result_Activity.class, request).setup().get();
        // S2 minus the prism is ΔN 30, ΔE 40, ΔZ 2, and the horizontal total is √(40² + 30²) = 50.
        assertEquals("Back|40.000|Right|30.000|Up|2.000|Back right|50.000|", guide(result));
        // commit writes the preference before the next screen reads it, and GuideMsg 1 must turn
        // Right into Left.
        MainActivity.sp.edit().putInt("GuideMsg", 1).commit();
        result = Robolectric.buildActivity(Result_Activity.class, request).setup().get();
        assertEquals("Back|40.000|Left|30.000|Up|2.000|Back left|50.000|", guide(result));
    }

    @Test
    public void recStoresCurrentPosition() {
        Result_Activity result = Robolectric.buildActivity(Result_Activity.class, request).setup().get();
        type(result, R.id.aCmpTV_newname, "N1");
        result.findViewById(R.id.btn_rec).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        String[] n1 = calc.ptnameGetdata("N1", db);
        assertEquals("0.0000 40.0000 10.0000", String.join(" ", n1[0], n1[1], n1[2]));
        // After recording, the name field moves on to the next name, N2.
        assertEquals("N2", text(result, R.id.aCmpTV_newname));
    }
}
