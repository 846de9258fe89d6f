/*
 * Checks the arc setting screen against a quarter circle of radius 50 through three stored points.
 * It covers the element dialog, a point found by dividing the arc, a point found by arc distance,
 * and the cleared answers when an offset is not a number.
 */
package com.obvadex.civilsurveyor_wf;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ArcSetTest extends SurveyTestBase {

    @Test
    public void threePointsGiveElementsAndPointsOnArc() {
        // a quarter circle of radius 50 around (100, 100), clockwise from north to east
        station();
        // Points are entered as name, N, E, Z, so A1 lies due north of the centre (100, 100) and
        // A3 lies due east of it.
        point("A1", "150.0000", "100.0000", "0.0000");
        // A2 is √(30² + 40²) = 50 from the centre, so it sits on the same circle between A1 and
        // A3.
        point("A2", "130.0000", "140.0000", "0.0000");
        point("A3", "100.0000", "150.0000", "0.0000");
        ArcSet_Activity arc = open(main, R.id.btn_arc_set, ArcSet_Activity.class);
        type(arc, R.id.aCmpTV_bpname, "A1");
        type(arc, R.id.aCmpTV_cpname, "A2");
        type(arc, R.id.aCmpTV_epname, "A3");
        arc.findViewById(R.id.btn_arc_elmnt).performClick();
        // The elements are CL = 50·π/2 = 78.540 and TL = 50·tan(45°) = 50 for the 90° turn.
        assertEquals(" R = 50.000\nIA = 90°00′00″\nCL = 78.540\nTL = 50.000\nCenter Pt\n N=100.000\n E=100.000",
                dialogMessage());

        ((Spinner) arc.findViewById(R.id.spinnerArcMode)).setSelection(2);
        // Dividing the arc into 2 and taking point 1 gives the arc's midpoint (135.355, 135.355),
        // which lies on the 45° line. Its distance is 100·√2 + 50 = 191.4214.
        type(arc, R.id.editText_divn1, "2");
        type(arc, R.id.editText_divn2, "1");
        assertEquals("45°00′00″ 191.4214 0.0000", text(arc, R.id.tv_ans_Hval) + " "
                + text(arc, R.id.tv_ans_Dval) + " " + text(arc, R.id.tv_ans_Vval));

        ((Spinner) arc.findViewById(R.id.spinnerArcMode)).setSelection(1);
        // 26.1799 ≈ 50·π/6, so the point lies 30° round from A1 at (143.301, 125.000). That gives
        // atan(125/143.301) = 41°05′52″ and a distance of 190.1585.
        type(arc, R.id.editText_arc_dist, "26.1799");
        assertEquals("41°05′52″ 190.1585", text(arc, R.id.tv_ans_Hval) + " " + text(arc, R.id.tv_ans_Dval));

        // an offset that is not a number clears the answers and says so
        type(arc, R.id.editText_offW, "x");
        // All three answers are empty, so joining them with single spaces leaves just the two
        // spaces.
        assertEquals("  ", text(arc, R.id.tv_ans_Hval) + " " + text(arc, R.id.tv_ans_Dval) + " "
                + text(arc, R.id.tv_ans_Vval));
        assertEquals(arc.getString(R.string.msg_cannot_calc), ShadowToast.getTextOfLatestToast());
    }
}
