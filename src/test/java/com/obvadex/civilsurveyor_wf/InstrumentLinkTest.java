package com.obvadex.civilsurveyor_wf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import usbserial.SerialDevice;

public class InstrumentLinkTest extends SurveyTestBase {

    private tp_setting setup;
    private Intent request;

    @Before
    public void openStationSetup() {
        station();
        setup = open(main, R.id.btn_tpset, tp_setting.class);
        type(setup, R.id.editText_ph, "1.500");
        type(setup, R.id.editText_bmh, "10.000");
        request = click(setup, R.id.btn_bmmeas, iRS232C_Activity.class);
        assertEquals("Topo_IHset", request.getStringExtra("keyword"));
    }

    @After
    public void unplug() {
        SerialDevice.detach();
    }

    private iRS232C_Activity measure() {
        return Robolectric.buildActivity(iRS232C_Activity.class, request).setup().get();
    }

    private void handBack(Activity link) {
        shadowOf(setup).receiveResult(request, shadowOf(link).getResultCode(), shadowOf(link).getResultIntent());
        idle();
    }

    @Test
    public void measurementGivesInstrumentHeight() {
        SerialDevice device = SerialDevice.attach();
        iRS232C_Activity link = measure();
        assertEquals("Z34093\u0003\r\n", device.written());
        device.reply("\u0006\r\n");
        idle();
        assertEquals("Z34093\u0003\r\nC067\u0003\r\n", device.written());
        device.reply("?+001234567m0895959+0450000d\r\n");
        idle();
        assertTrue(link.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(link).getResultCode());
        assertEquals("00123.4567", iRS232C_Activity.SD);
        assertEquals("089.5959", iRS232C_Activity.VA);
        assertEquals("045.0000", iRS232C_Activity.HA);
        handBack(link);
        // 1 second above level over 123.4567 m: -0.0006, plus prism 1.5 and BM 10.0
        assertEquals("11.4994", text(setup, R.id.editText_tph));
    }

    @Test
    public void noDeviceCancels() {
        iRS232C_Activity link = measure();
        assertTrue(link.isFinishing());
        assertEquals("No USB serial device.", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(link).getResultCode());
        handBack(link);
        assertEquals("11.500", text(setup, R.id.editText_tph));
    }

    @Test
    public void nakAsksAgainAndKeepsWaiting() {
        SerialDevice device = SerialDevice.attach();
        iRS232C_Activity link = measure();
        device.reply("\u0015\r\n");
        idle();
        assertEquals("Z34093\u0003\r\nN078\u0003\r\nZ10091\u0003\r\n", device.written());
        assertFalse(link.isFinishing());
    }

    @Test
    public void settingsChooseDataBitAndParity() {
        SerialDevice device = SerialDevice.attach();
        measure();
        assertEquals(7, device.dataBits);
        assertEquals('E', device.parity);
        assertEquals(9600, device.baudRate);

        app_settings settings = Robolectric.buildActivity(app_settings.class).setup().get();
        ((Spinner) settings.findViewById(R.id.spinnerDataBit)).setSelection(1);
        ((Spinner) settings.findViewById(R.id.spinnerParityBit)).setSelection(1);
        settings.findViewById(R.id.b_Set).performClick();
        device = SerialDevice.attach();
        measure();
        assertEquals(8, device.dataBits);
        assertEquals('O', device.parity);
    }
}
