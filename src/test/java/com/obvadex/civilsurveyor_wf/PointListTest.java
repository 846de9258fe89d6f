/*
 * Checks the point list screen's update, edit, delete, delete-all and clear buttons against the
 * points table. It also checks that the same actions still work after the screen is paused,
 * stopped and restarted. The helpers type into the screen's fields, read them back, tap list rows
 * and read stored rows.
 */
package com.obvadex.civilsurveyor_wf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class PointListTest extends SurveyTestBase {

    /**
     * Each test opens or builds the screen itself before using the helpers.
     */
    private pt_edit list;

    private void openList() {
        list = open(main, R.id.btn_ptedit, pt_edit.class);
    }

    /**
     * Fills name, N, E, Z and the first info field, in the order the screen shows them.
     */
    private void fill(String name, String n, String e, String z, String info) {
        type(list, R.id.aCmpTV_ptname, name);
        type(list, R.id.editText_n, n);
        type(list, R.id.editText_e, e);
        type(list, R.id.editText_z, z);
        type(list, R.id.editText_i1, info);
    }

    /**
     * Reads the same five fields back so loading a row can be compared as one array.
     */
    private String[] fields() {
        return new String[] {text(list, R.id.aCmpTV_ptname), text(list, R.id.editText_n),
                text(list, R.id.editText_e), text(list, R.id.editText_z), text(list, R.id.editText_i1)};
    }

    /**
     * Keeps N, E, Z and the first info value of the stored row, the part the screen can change.
     */
    private String[] stored(String name) {
        return Arrays.copyOf(calc.ptnameGetdata(name, db), 4);
    }

    /**
     * The item click is given the adapter's row id, and the looper is run so the click's dialog or
     * field updates are in place before the test goes on.
     */
    private void tap(int position) {
        ListView view = list.findViewById(R.id.listView);
        view.performItemClick(null, position, view.getAdapter().getItemId(position));
        idle();
    }

    /**
     * Counts the rows in the list's adapter as it stands now, which follows the table after each
     * change.
     */
    private int rows() {
        return ((ListView) list.findViewById(R.id.listView)).getAdapter().getCount();
    }

    @Test
    public void updateAddsNewNameAndUpdatesExistingOne() {
        openList();
        fill("P1", "1.5", "2", "3", "peg");
        list.findViewById(R.id.btn_update).performClick();
        // A name that is not stored yet asks the add question.
        assertTrue(dialogMessage().endsWith(list.getString(R.string.confilm_Add_Row)));
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Added", ShadowToast.getTextOfLatestToast());
        // Stored coordinates are padded to four decimals, so 1.5 becomes 1.5000.
        assertArrayEquals(new String[] {"1.5000", "2.0000", "3.0000", "peg"}, stored("P1"));
        // One row after the first update.
        assertEquals(1, rows());

        fill("P1", "4", "5", "6", "moved");
        list.findViewById(R.id.btn_update).performClick();
        // The same name a second time asks the update question instead of the add question.
        assertTrue(dialogMessage().endsWith(list.getString(R.string.confilm)));
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Updated", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[] {"4.0000", "5.0000", "6.0000", "moved"}, stored("P1"));
        // The row count stays at one because the existing row was updated, not added again.
        assertEquals(1, rows());
    }

    @Test
    public void editLoadsTappedRowAndDelDeletesIt() {
        point("A1", "1.0000", "2.0000", "3.0000");
        point("A2", "4.0000", "5.0000", "6.0000");
        openList();
        list.findViewById(R.id.btn_edit).performClick();
        // The edit button switches the list title to the edit title.
        assertEquals(list.getString(R.string.list_title_edit), text(list, R.id.textView3));
        tap(1); // newest first: A2, A1
        // Tapping a row in edit mode loads it into the fields. A1 was stored without info, so the
        // last field is empty.
        assertArrayEquals(new String[] {"A1", "1.0000", "2.0000", "3.0000", ""}, fields());

        list.findViewById(R.id.btn_del).performClick();
        tap(0);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, rows());
        // A deleted name gives an empty first value from ptnameGetdata.
        assertEquals("", calc.ptnameGetdata("A2", db)[0]);
        // The title returns to the plain list title after one delete.
        assertEquals(list.getString(R.string.list_title), text(list, R.id.textView3));
    }

    @Test
    public void allDeleteEmptiesTableAndClearResetsFields() {
        point("A1", "1.0000", "2.0000", "3.0000");
        openList();
        list.findViewById(R.id.btn_alldel).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        // Answering yes to delete-all leaves the list empty.
        assertEquals(0, rows());

        fill("X", "1", "2", "3", "i");
        list.findViewById(R.id.btn_clr).performClick();
        // Clear empties the name and info fields but sets N, E and Z to 0.
        assertArrayEquals(new String[] {"", "0", "0", "0", ""}, fields());
    }

    @Test
    public void updateAndEditWorkAfterLeavingAndComingBack() {
        point("A1", "1.0000", "2.0000", "3.0000");
        // The screen is built from the intent the menu button sends, so it starts as it would from
        // the menu.
        ActivityController<pt_edit> screen =
                Robolectric.buildActivity(pt_edit.class, click(main, R.id.btn_ptedit, pt_edit.class)).setup();
        // The pause-to-resume round trip brings the screen back through onRestart, and the buttons
        // must still work afterwards.
        list = screen.pause().stop().restart().start().resume().get();
        fill("P1", "1.5", "2", "3", "peg");
        list.findViewById(R.id.btn_update).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertArrayEquals(new String[] {"1.5000", "2.0000", "3.0000", "peg"}, stored("P1"));

        list.findViewById(R.id.btn_edit).performClick();
        // P1 was just added, so it comes first and A1 is at position 1.
        tap(1); // newest first: P1, A1
        assertArrayEquals(new String[] {"A1", "1.0000", "2.0000", "3.0000", ""}, fields());
    }
}
