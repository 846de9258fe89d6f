/*
 * Checks that each menu button on the main screen opens its screen without that screen closing at
 * once, and that the two link buttons start a view intent for their link strings.
 */
package com.obvadex.civilsurveyor_wf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

public class MainMenuTest extends SurveyTestBase {

    @Test
    public void everyButtonOpensItsScreen() {
        // Each row pairs a button id with the activity class it is expected to open.
        Object[][] menu = {
                {R.id.btn_ptedit, pt_edit.class}, {R.id.btn_file, File_rw.class},
                {R.id.btn_tpset, tp_setting.class}, {R.id.btn_setting, app_settings.class},
                {R.id.btn_topo, Topo.class}, {R.id.btn_stakeout, StakeOut.class},
                {R.id.btn_arc_set, ArcSet_Activity.class}, {R.id.btn_line_set, LineSet_Activity.class},
                {R.id.btn_pileout, PileOut_Activity.class}, {R.id.btn_user_regist, UserRegist_Activity.class}};
        for (Object[] item : menu) {
            // The table holds plain Objects, so the class must be cast back before open can use
            // it.
            @SuppressWarnings("unchecked")
            Activity screen = open(main, (Integer) item[0], (Class<? extends Activity>) item[1]);
            // A screen that finishes during setup would be caught here.
            assertFalse(screen.isFinishing());
        }
    }

    @Test
    public void linkButtonsOpenWebPages() {
        main.findViewById(R.id.btn_temp1).performClick();
        // Each link click is read straight after the click, so the next started activity belongs
        // to that button.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The expected URI comes from the same string resource the button uses, so the test holds
        // whatever the resource says.
        assertEquals(main.getString(R.string.cm_a_link), intent.getDataString());
        main.findViewById(R.id.btn_temp3).performClick();
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(main.getString(R.string.cm_b_link), intent.getDataString());
    }
}
