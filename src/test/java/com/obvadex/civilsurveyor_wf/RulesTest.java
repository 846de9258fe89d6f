/*
 * Checks the rules the screens depend on: calc's azimuths, angle conversions, next names and
 * perpendicular foot; COM_topcon's reading of instrument replies into iRS232C_Activity's static
 * fields; and a CSV save and load through fileIO. Each test calls these directly, without opening
 * a screen.
 */
package com.obvadex.civilsurveyor_wf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/** The rules that the screens rest on: calc's geometry and angles, the reply parsing, the CSV file. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void azimuthInEveryQuadrantAndOnTheAxes() {
        // Each pair is (ΔN, ΔE) from (5, 5). Pair i must give i·45° in radians, clockwise from
        // north, so (1, 0) is 0 and (0, 1) is π/2.
        double[][] directions = {{1, 0}, {1, 1}, {0, 1}, {-1, 1}, {-1, 0}, {-1, -1}, {0, -1}, {1, -1}};
        for (int i = 0; i < directions.length; i++) {
            assertEquals(i * Math.PI / 4, calc.GetDirectAngle(5, 5, 5 + directions[i][0], 5 + directions[i][1]), 1e-12);
        }
        // Going from 350° to 10° must give 20° clockwise through north, not −340°.
        assertEquals(Math.toRadians(20), calc.GetClockAngle(Math.toRadians(350), Math.toRadians(10)), 1e-12);
    }

    @Test
    public void degreeMinuteSecondConversionsCarry() throws Exception {
        // 12°30′45″ is 12 + 30/60 + 45/3600 = 12.5125.
        assertEquals(12.5125, calc.Change60to10(12.3045), 1e-9);
        assertEquals(45.5, calc.Change60to10(45.3), 1e-9);
        // A negative angle keeps its sign, and the minutes convert as for a positive one.
        assertEquals(-10.5, calc.Change60to10(-10.3), 1e-9);
        assertEquals(12.3045, calc.Change10to60(12.5125), 1e-9);
        // 29°59'59.96" rounds up through seconds and minutes
        assertEquals(30.0, calc.Change10to60(29.99999), 1e-9);
        assertEquals("30°00′00″", calc.Change10toDHB(29.99999));
        assertEquals("-12°30′45″", calc.Change10toDHB(-12.5125));
    }

    @Test
    public void nextPointNameCountsUp() {
        // A numeric tail counts up and may widen (P9 to P10), a name with no digits gains a 1, and
        // an all-digit name counts as a number.
        String[][] names = {{"P1", "P2"}, {"P9", "P10"}, {"P10", "P11"}, {"A", "A1"}, {"12", "13"}};
        for (String[] name : names) {
            assertEquals(name[1], calc.getPtnamePls(name[0]));
        }
    }

    @Test
    public void perpendicularFootIsSignedBeyondEitherEnd() {
        // The line runs north from (0, 0, 10) to (100, 0, 20), so Z rises 0.1 per metre.
        double[] start = {0, 0, 10};
        double[] end = {100, 0, 20};
        // foot N, E, Z, the offset (right of the line, here east, is positive), then the
        // distances from the start and from the end
        double[] within = calc.GetVerticalPoint(new double[] {25, 5, 0}, start, end);
        // A point at N 25, E 5 has its foot at (25, 0, 12.5): offset 5, 25 from the start and 75
        // from the end.
        assertArrayEquals(new double[] {25, 0, 12.5, 5, 25, 75}, within, 1e-9);
        double[] beforeStart = calc.GetVerticalPoint(new double[] {-10, 5, 0}, start, end);
        // Before the start, the distance from the start is −10, Z is extrapolated to 9, and the
        // distance from the end is 110.
        assertArrayEquals(new double[] {-10, 0, 9, 5, -10, 110}, beforeStart, 1e-9);
        double[] beyondEnd = calc.GetVerticalPoint(new double[] {120, -5, 0}, start, end);
        // Past the end, the distance from the end is −20. The point west of the line gives offset
        // −5, and Z reaches 22.
        assertArrayEquals(new double[] {120, 0, 22, -5, 120, -20}, beyondEnd, 1e-9);
    }

    private static void reply(String text) {
        // The reply is handed over both as bytes and as text.
        COM_topcon.getRevStrTopcon(text.getBytes(), text);
    }

    @Test
    public void instrumentRepliesInMetresFeetOrTooShort() throws Exception {
        // The reply gives a signed slope distance of 9 digits with 4 decimals, then the unit m,
        // then the vertical angle as DDDMMSS, then the signed horizontal angle and d.
        reply("?+001234567m0895959+0450000d");
        assertEquals("00123.4567 089.5959 045.0000",
                iRS232C_Activity.SD + " " + iRS232C_Activity.VA + " " + iRS232C_Activity.HA);
        assertEquals(123.4567, iRS232C_Activity.dbl_SD, 1e-9);
        // dbl_VA is the DDD.MMSS text turned into decimal degrees and then radians.
        assertEquals(Math.toRadians(calc.Change60to10(89.5959)), iRS232C_Activity.dbl_VA, 1e-12);
        assertEquals(Math.PI / 4, iRS232C_Activity.dbl_HA, 1e-12);

        reply("?+001234567f0895959+0450000d");
        assertEquals("00123.4567", iRS232C_Activity.SD);
        // With the unit f, SD keeps the text but dbl_SD is converted to metres by ×0.3048.
        assertEquals(123.4567 * 0.3048, iRS232C_Activity.dbl_SD, 1e-9);

        reply("?+0012m09d");
        // A reply too short to hold all fields resets every value to zero.
        assertEquals("00000.0000 000.0000 000.0000",
                iRS232C_Activity.SD + " " + iRS232C_Activity.VA + " " + iRS232C_Activity.HA);
        assertEquals(0.0, iRS232C_Activity.dbl_SD, 0);
    }

    @Test
    public void dataReplyCountsOnlyAfterDataRequest() {
        // Resetting to zeros first makes any later parse visible in SD.
        reply("?+0012m09d");
        COM_topcon.str_Command = "Z34093";
        // After command Z34093 the reply is still judged as 1, yet SD stays at zeros, so the
        // values are read only when str_Command is C067.
        assertEquals(1, COM_topcon.JdgDataStr("?+001234567m0895959+0450000d"));
        assertEquals("00000.0000", iRS232C_Activity.SD);
    }

    @Test
    public void csvRoundTripKeepsEveryColumnAndUpdatesNames() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A database from the app's own DBHelper, with the coordinates table the screens use.
        SQLiteDatabase db = new DBHelper(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ptname", "K1");
        values.put("n", "1.2500");
        values.put("e", "-2.0000");
        values.put("z", "3.0000");
        // Fills info01 to info08 so every column is checked in the CSV line.
        for (int i = 1; i <= 8; i++) {
            values.put("info0" + i, "i" + i);
        }
        db.insert("coordinates", null, values);
        ByteArrayOutputStream csv = new ByteArrayOutputStream();
        assertEquals(1, fileIO.SaveCsvFile(context, csv, db));
        // One line: row number, name, N, E, Z, then the eight info values.
        assertEquals("1,K1,1.2500,-2.0000,3.0000,i1,i2,i3,i4,i5,i6,i7,i8\n", csv.toString());

        String[] saved = calc.ptnameGetdata("K1", db);
        values.put("n", "9.0000");
        // Changing N after the save shows that loading writes the saved values back.
        db.update("coordinates", values, null, null);
        assertEquals(1, fileIO.LoadCsvFile(context, new ByteArrayInputStream(csv.toByteArray()), db));
        // The loaded row matches what was saved, info columns included.
        assertEquals(Arrays.asList(saved), Arrays.asList(calc.ptnameGetdata("K1", db)));
        // K1 is still stored only once, so loading a name already in the table leaves a single
        // row.
        assertEquals(1, db.query("coordinates", null, null, null, null, null, null).getCount());
    }
}
