/*
 * Checks the station setup screen. Its XYZ buttons look up the typed station or backsight name
 * among stored coordinates and show it in a dialog, or show "Coordinate Not Found." for an unknown
 * name. The typed names and prism height are kept in MainActivity.sp and shown again when the
 * screen is next opened.
 */
package com.obvadex.civilsurveyor_wf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StationSetupTest extends SurveyTestBase {

    @Test
    public void xyzShowsStoredPointOrNotFound() {
        station();
        tp_setting setup = open(main, R.id.btn_tpset, tp_setting.class);
        setup.findViewById(R.id.btn_xyz_tp).performClick();
        // station() has stored T1 and B1, with B1 at X 100, so both lookups find a point.
        assertTrue(dialogMessage().startsWith("PtName= T1"));
        setup.findViewById(R.id.btn_xyz_bs).performClick();
        assertTrue(dialogMessage().contains("X = 100.0000"));
        // T9 was never inserted, which drives the not-found branch.
        type(setup, R.id.aCmpTV_tpname, "T9");
        setup.findViewById(R.id.btn_xyz_tp).performClick();
        assertEquals("Coordinate Not Found.", dialogMessage());
    }

    @Test
    public void namesAreSavedAndRestored() {
        // The screen is built by hand rather than with open so that its pause, stop and destroy
        // steps can be driven before the second open.
        ActivityController<tp_setting> first =
                Robolectric.buildActivity(tp_setting.class, click(main, R.id.btn_tpset, tp_setting.class)).setup();
        type(first.get(), R.id.aCmpTV_tpname, "T7");
        type(first.get(), R.id.aCmpTV_bsname, "B7");
        type(first.get(), R.id.editText_ph, "1.600");
        first.pause().stop().destroy();
        tp_setting setup = open(main, R.id.btn_tpset, tp_setting.class);
        assertEquals("T7 B7 1.600", text(setup, R.id.aCmpTV_tpname) + " " + text(setup, R.id.aCmpTV_bsname)
                + " " + text(setup, R.id.editText_ph));
        assertEquals("T7", MainActivity.sp.getString("tpname", ""));
    }
}
