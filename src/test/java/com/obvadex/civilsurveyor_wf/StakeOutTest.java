/*
 * Sets up station T1 and stake point S2 through the base helpers and checks the angle, distance
 * and height shown for S2. It then keys in a measurement and expects Result_Activity to start with
 * keyword "StakeOut".
 */
package com.obvadex.civilsurveyor_wf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

public class StakeOutTest extends SurveyTestBase {

    @Test
    public void stakePointShowsAngleDistanceHeightAndInputOpensResult() {
        StakeOut stake = stakeOutS2();
        // S2 lies at N 30, E 80 from T1 at the origin, so the angle is atan2(80, 30) = 69.444° =
        // 69°26′38″ from the northern backsight and the distance is √7300 = 85.4400.
        assertEquals("69°26′38″", text(stake, R.id.tv_ans_Hval));
        assertEquals("85.4400", text(stake, R.id.tv_ans_Dval));
        assertEquals("12.0000", text(stake, R.id.tv_ans_Vval));

        keypad(stake, R.id.btn_input, "90", "0", "90", "40.000");
        Intent result = shadowOf(stake).getNextStartedActivity();
        assertEquals(Result_Activity.class.getName(), result.getComponent().getClassName());
        assertEquals("StakeOut", result.getStringExtra("keyword"));
    }
}
