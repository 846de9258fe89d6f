/*
 * Checks the topography screen. With a station set up, a keypad measurement yields a new point
 * that is confirmed in a dialog, stored under the typed name, and followed by the next name.
 * Without a station and backsight, the input button shows a dialog and no keypad screen starts.
 */
package com.obvadex.civilsurveyor_wf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Test;

public class TopoTest extends SurveyTestBase {

    @Test
    public void keypadMeasurementAddsNewPoint() {
        station();
        Topo topo = open(main, R.id.btn_topo, Topo.class);
        type(topo, R.id.aCmpTV_newname, "P1");
        // 90 degrees right of the backsight (north), level, 40 m: due east
        keypad(topo, R.id.btn_input, "90", "0", "90", "40.000");
        // The 40 m due east of T1 at the origin gives N 0 and E 40.
        assertTrue(dialogMessage().contains("N(X)=0.0000\nE(Y)=40.0000\n  Z =10.0000"));
        answer(AlertDialog.BUTTON_POSITIVE);
        // The point exists in the database only after the positive answer; indices 0 to 2 hold N,
        // E and Z.
        String[] p1 = calc.ptnameGetdata("P1", db);
        assertEquals("0.0000 40.0000 10.0000", String.join(" ", p1[0], p1[1], p1[2]));
        // After a point is stored, the name field moves on from P1 to P2.
        assertEquals("P2", text(topo, R.id.aCmpTV_newname));
    }

    @Test
    public void missingStationAndBacksightStopInput() {
        // No station() call is made here, so tpname and bsname are absent from MainActivity.sp.
        Topo topo = open(main, R.id.btn_topo, Topo.class);
        topo.findViewById(R.id.btn_input).performClick();
        assertTrue(dialogMessage().startsWith("TP BP"));
        assertNull(shadowOf(topo).getNextStartedActivity());
    }
}
