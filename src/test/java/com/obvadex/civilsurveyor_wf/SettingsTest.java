/*
 * Drives the settings screen from the main menu and checks what pressing Set writes to
 * MainActivity.sp: the scale factor, the vertical angle mode with its keypad preset, and the
 * serial link choices after the instrument maker changes. Each check opens a fresh screen through
 * SurveyTestBase.open, so a value is seen only once Set has stored it.
 */
package com.obvadex.civilsurveyor_wf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends SurveyTestBase {

    private app_settings settings;

    /**
     * Builds a new settings screen on every call and keeps it in the field so the caller can read
     * its strings; returns the stored "Scale", or an empty string when nothing is stored.
     */
    private String setScale(String scale) {
        settings = open(main, R.id.btn_setting, app_settings.class);
        type(settings, R.id.edit_ScaleFactor, scale);
        settings.findViewById(R.id.b_Set).performClick();
        return MainActivity.sp.getString("Scale", "");
    }

    @Test
    public void scaleFactorOutsideRangeIsReplaced() {
        // 1.0005 is stored exactly as typed with no toast, while both 1.002 and the non-number
        // "abc" come back as 1.000000.
        assertEquals("1.0005", setScale("1.0005"));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("1.000000", setScale("1.002"));
        // Only the rejected 1.002 case checks the msg_ScaleFactor toast.
        assertEquals(settings.getString(R.string.msg_ScaleFactor), ShadowToast.getTextOfLatestToast());
        assertEquals("1.000000", setScale("abc"));
    }

    @Test
    public void verticalAngleModePresetsKeypad() {
        settings = open(main, R.id.btn_setting, app_settings.class);
        ((Spinner) settings.findViewById(R.id.spinnerVAngle)).setSelection(1);
        settings.findViewById(R.id.b_Set).performClick();
        // Choosing spinner position 1 stores VAngle 1 and also presets the keypad's inputVD to
        // "0".
        assertEquals(1, MainActivity.sp.getInt("VAngle", 0));
        assertEquals("0", MainActivity.sp.getString("inputVD", ""));
    }

    @Test
    public void otherMakerResetsLinkToEightBitsNoParity() {
        settings = open(main, R.id.btn_setting, app_settings.class);
        Spinner dataBit = settings.findViewById(R.id.spinnerDataBit);
        Spinner parity = settings.findViewById(R.id.spinnerParityBit);
        // Starting state is data bit position 0 and parity position 2, so the later assertions
        // show a real change.
        assertEquals(0, dataBit.getSelectedItemPosition());
        assertEquals(2, parity.getSelectedItemPosition());
        ((Spinner) settings.findViewById(R.id.spinnerMaker)).setSelection(1);
        // The spinner's selection handler runs only once the looper idles; that handler raises the
        // dialog that answer confirms.
        idle();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, dataBit.getSelectedItemPosition());
        assertEquals(0, parity.getSelectedItemPosition());
        settings.findViewById(R.id.b_Set).performClick();

        // Reopening after Set proves that the maker, data bit and parity choices were stored and
        // are restored when the screen is built.
        settings = open(main, R.id.btn_setting, app_settings.class);
        assertEquals(1, ((Spinner) settings.findViewById(R.id.spinnerMaker)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) settings.findViewById(R.id.spinnerDataBit)).getSelectedItemPosition());
        assertEquals(0, ((Spinner) settings.findViewById(R.id.spinnerParityBit)).getSelectedItemPosition());
    }
}
