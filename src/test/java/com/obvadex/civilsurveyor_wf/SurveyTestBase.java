package com.obvadex.civilsurveyor_wf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** Starts the app at its main menu and helps tests walk its screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class SurveyTestBase {

    protected MainActivity main;
    protected SQLiteDatabase db;

    @Before
    public void startApp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the app's own database, so points inserted here are the ones that the screens look
        // up.
        db = new DBHelper(main).getWritableDatabase();
    }

    protected void point(String name, String n, String e, String z) {
        ContentValues values = new ContentValues();
        values.put("ptname", name);
        values.put("n", n);
        values.put("e", e);
        values.put("z", z);
        // Writes straight into the coordinates table without going through any screen. Values stay
        // text, as the tests pass them.
        db.insert("coordinates", null, values);
    }

    /** Station T1 at the origin, backsight B1 due north, instrument height 11.5, prism 1.5. */
    protected void station() {
        point("T1", "0.0000", "0.0000", "10.0000");
        point("B1", "100.0000", "0.0000", "10.0000");
        // commit() writes synchronously, so the names are stored before the next screen reads
        // them.
        MainActivity.sp.edit().putString("tpname", "T1").putString("bsname", "B1")
                .putString("IH", "11.500").putString("PH", "1.500").commit();
    }

    /** With the station set up, opens stake out on stake point S2 (30, 80, 12). */
    protected StakeOut stakeOutS2() {
        station();
        point("S2", "30.0000", "80.0000", "12.0000");
        StakeOut stake = open(main, R.id.btn_stakeout, StakeOut.class);
        type(stake, R.id.aCmpTV_stakename, "S2");
        return stake;
    }

    /** Clicks a button and builds the screen that the click started. */
    protected static <T extends Activity> T open(Activity from, int button, Class<T> screen) {
        // setup() drives the new screen through create, start and resume.
        return Robolectric.buildActivity(screen, click(from, button, screen)).setup().get();
    }

    /** Clicks a button and returns the Intent that it started, checking its target. */
    protected static Intent click(Activity from, int button, Class<?> screen) {
        from.findViewById(button).performClick();
        // Lets posted work run, so the started Intent is recorded before it is fetched.
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A click that starts another screen fails here. One that starts nothing gives a null
        // Intent and throws.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Keys in an angle and distance on the keypad screen that the button opens, and hands back its result. */
    protected static void keypad(Activity caller, int button, String hd, String hm, String vd, String hdist) {
        Intent request = click(caller, button, Input_Activity.class);
        Input_Activity input = Robolectric.buildActivity(Input_Activity.class, request).setup().get();
        type(input, R.id.editText_HD, hd);
        type(input, R.id.editText_HM, hm);
        // Only degrees and the horizontal minutes vary; seconds and vertical minutes are always
        // zero.
        type(input, R.id.editText_HS, "0");
        type(input, R.id.editText_VD, vd);
        type(input, R.id.editText_VM, "0");
        type(input, R.id.editText_VS, "0");
        type(input, R.id.editText_Hdist, hdist);
        input.findViewById(R.id.btn_ok).performClick();
        // Robolectric does not pass results between separately built activities, so the result is
        // handed to the caller here.
        shadowOf(caller).receiveResult(request, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        idle();
    }

    protected static void idle() {
        // Runs tasks due within the next 100 ms on the main looper, not only those due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
        idle();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static AlertDialog dialog() {
        // Returns the most recently shown dialog, whichever screen showed it.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String dialogMessage() {
        return shadowOf(dialog()).getMessage().toString();
    }

    /** Presses a button of the dialog on screen. */
    protected static void answer(int which) {
        dialog().getButton(which).performClick();
        idle();
    }
}
