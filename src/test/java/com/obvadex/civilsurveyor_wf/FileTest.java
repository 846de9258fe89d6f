/*
 * Runs the file screen's load and save through the document picker, answered in Robolectric with a
 * cache file. It then checks what reaches the points table and what is written to the CSV. The
 * pick helper must run before any dialog is answered, because the confirmation only appears once
 * the picker result has been handled.
 */
package com.obvadex.civilsurveyor_wf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class FileTest extends SurveyTestBase {

    /** Clicks a file button and answers the document picker with the file. */
    private File_rw pick(int button, String action, File file) {
        // A new file screen is opened for each pick, so every test starts from the main menu.
        File_rw screen = open(main, R.id.btn_file, File_rw.class);
        // the document provider behind the picker writes to the file
        shadowOf(screen.getContentResolver()).registerOutputStreamSupplier(Uri.fromFile(file), () -> {
            try {
                return new FileOutputStream(file);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        screen.findViewById(button).performClick();
        // The button must have started the picker for a result; its intent is reused so the reply
        // matches the request.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(action, request.getAction());
        // The picked document comes back as a file URI in the result's data, as a picker would
        // return it.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Lets the main looper run the work the result posted, such as showing the confirmation
        // dialog.
        idle();
        return screen;
    }

    @Test
    public void loadReplacesPointsWithFileRows() throws Exception {
        point("OLD", "1.0000", "1.0000", "1.0000");
        File csv = new File(main.getCacheDir(), "in.csv");
        // The third row has only three fields, and the test expects it to be left out while the
        // full rows load.
        Files.write(csv.toPath(), ("1,D1,-162.871,-87.541,49.483,D50,Control\n"
                + "2,D2,-180.55,-8.15,49.675\n"
                + "3,short,1\n").getBytes(StandardCharsets.UTF_8));
        pick(R.id.btn_load, Intent.ACTION_OPEN_DOCUMENT, csv);
        answer(AlertDialog.BUTTON_POSITIVE);

        // Both loaded names must be found.
        assertEquals(2, calc.ptnameCheckExist("D1", db) + calc.ptnameCheckExist("D2", db));
        String[] d1 = calc.ptnameGetdata("D1", db);
        // Coordinates are stored with four decimals (-162.871 becomes -162.8710), and the sixth
        // and seventh CSV fields come back as the first two info columns.
        assertEquals("-162.8710 -87.5410 49.4830 D50 Control", String.join(" ", d1[0], d1[1], d1[2], d1[3], d1[4]));
        // OLD, which was stored before the load, is gone, so loading replaces the table rather
        // than adding to it.
        assertEquals(-1, calc.ptnameCheckExist("OLD", db));
        assertEquals(-1, calc.ptnameCheckExist("short", db));
    }

    @Test
    public void saveWritesStoredPointsAsCsvLines() throws Exception {
        point("A1", "1.0000", "2.0000", "3.0000");
        point("A2", "4.0000", "5.0000", "6.0000");
        File csv = new File(main.getCacheDir(), "out.csv");
        File_rw screen = pick(R.id.btn_save, Intent.ACTION_CREATE_DOCUMENT, csv);
        assertTrue(dialogMessage().startsWith(screen.getString(R.string.confilm_save_here)));
        answer(AlertDialog.BUTTON_POSITIVE);

        // Rows are written newest first and numbered from 1. Empty info columns still give
        // thirteen comma-separated fields.
        assertEquals(Arrays.asList("1,A2,4.0000,5.0000,6.0000,,,,,,,,",
                "2,A1,1.0000,2.0000,3.0000,,,,,,,,"), Files.readAllLines(csv.toPath()));
    }
}
