/*
 * Checks the pile-out screen against centre C1 at N 50, E 0, Z 5 with radius 30. It covers the
 * tangent point on each side in pile mode and, in circle mode, the centre and radius handed to the
 * result screen.
 */
package com.obvadex.civilsurveyor_wf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;

public class PileOutTest extends SurveyTestBase {

    private PileOut_Activity pile;

    /** Centre C1 (50, 0, 5) seen from the station at the origin. */
    @Before
    public void openPileOut() {
        station();
        point("C1", "50.0000", "0.0000", "5.0000");
        pile = open(main, R.id.btn_pileout, PileOut_Activity.class);
    }

    private String answers() {
        return text(pile, R.id.tv_ans_Hval) + " " + text(pile, R.id.tv_ans_Dval) + " " + text(pile, R.id.tv_ans_Vval);
    }

    @Test
    public void pileModeGivesTangentPointOnEachSide() {
        ((Spinner) pile.findViewById(R.id.spinnerCircleMode)).setSelection(1);
        type(pile, R.id.aCmpTV_cpname, "C1");
        type(pile, R.id.editText_offR, "30");
        // The tangent from the origin to a circle of radius 30 at distance 50 has length √(50² −
        // 30²) = 40. It makes asin(30/50) = 36°52′12″ with the line to the centre, and Z is the
        // centre's 5.
        assertEquals("36°52′12″ 40.0000 5.0000", answers());
        ((Spinner) pile.findViewById(R.id.spinnerLR)).setSelection(1);
        // The same radius typed differently changes the field's text before the answers for the
        // other side are read.
        type(pile, R.id.editText_offR, "30.0");
        // The other side mirrors the first angle: 360° − 36°52′12″ = 323°07′48″.
        assertEquals("323°07′48″ 40.0000 5.0000", answers());
    }

    @Test
    public void circleModeHandsCentreAndRadiusToResult() {
        type(pile, R.id.aCmpTV_cpname, "C1");
        type(pile, R.id.editText_offR, "30");
        keypad(pile, R.id.btn_input, "90", "0", "90", "40.000");
        Intent result = shadowOf(pile).getNextStartedActivity();
        assertEquals("CircleLine", result.getStringExtra("keyword"));
        // The centre reaches the result screen through the static fields center_pt and dbl_R, not
        // through the intent.
        assertArrayEquals(new double[] {50, 0, 5}, Result_Activity.center_pt, 1e-9);
        assertEquals(30, Result_Activity.dbl_R, 1e-9);
    }
}
