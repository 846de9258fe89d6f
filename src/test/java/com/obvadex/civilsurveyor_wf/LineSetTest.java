/*
 * Checks the line setting screen on a 30 m line rising 3 m, with an offset of 2 m to the right. It
 * covers the element dialog, points found by distance and by division, and the message for a
 * missing point name.
 */
package com.obvadex.civilsurveyor_wf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LineSetTest extends SurveyTestBase {

    /**
     * The before method fills this screen; each test then changes its mode or fields.
     */
    private LineSet_Activity line;

    /** Line L1 (0, 10, 0) to L2 (30, 10, 3), offset 2 m to the right. */
    @Before
    public void openLine() {
        station();
        point("L1", "0.0000", "10.0000", "0.0000");
        point("L2", "30.0000", "10.0000", "3.0000");
        line = open(main, R.id.btn_line_set, LineSet_Activity.class);
        type(line, R.id.aCmpTV_bpname, "L1");
        type(line, R.id.aCmpTV_epname, "L2");
        // The line runs north along E = 10, so right is east and the offset line lies on E = 12,
        // as the BP and EP values show.
        type(line, R.id.editText_offW, "2");
    }

    private String answers() {
        return text(line, R.id.tv_ans_Hval) + " " + text(line, R.id.tv_ans_Dval) + " " + text(line, R.id.tv_ans_Vval);
    }

    @Test
    public void elementsAndPointsOnOffsetLine() {
        line.findViewById(R.id.btn_elmnt).performClick();
        String element = dialogMessage();
        // S.L = √(30² + 3²) = 30.150, and a 3 m rise over 30 m is 10%, or 1:10.
        assertTrue(element, element.startsWith(" H.L= 30.000\n S.L= 30.150\n V.L= 3.000\nSlope= 10.00％\nSlope= 1:10.0"));
        assertTrue(element, element.endsWith("BP N=0.000\nBP E=12.000\nEP N=30.000\nEP E=12.000"));

        ((Spinner) line.findViewById(R.id.spinnerLineMode)).setSelection(1);
        type(line, R.id.editText_Line_dist, "15");
        // At 15 m along the line the point is (15, 12, 1.5), giving atan(12/15) = 38°39′35″ and
        // √(225 + 144) = 19.2094. Z rises halfway, to 1.5.
        assertEquals("38°39′35″ 19.2094 1.5000", answers());

        ((Spinner) line.findViewById(R.id.spinnerLineMode)).setSelection(2);
        type(line, R.id.editText_divn1, "3");
        type(line, R.id.editText_divn2, "2");
        // Point 2 of 3 divisions lies 20 m along at (20, 12, 2), giving atan(12/20) = 30°57′50″
        // and √(400 + 144) = 23.3238.
        assertEquals("30°57′50″ 23.3238 2.0000", answers());
    }

    @Test
    public void emptyPointNameCannotBeCalculated() {
        // Clearing the end point name must stop the element calculation with the cannot-calculate
        // toast.
        type(line, R.id.aCmpTV_epname, "");
        line.findViewById(R.id.btn_elmnt).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(line.getString(R.string.msg_cannot_calc)));
    }
}
