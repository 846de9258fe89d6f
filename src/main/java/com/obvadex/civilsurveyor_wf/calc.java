/*
 * Static helpers for survey calculations on a plane whose first coordinate is N and second is E.
 * They cover direction angles in radians measured clockwise from the N axis, traverse and offset
 * points, line intersections, circles and arcs, distance and grade, and conversions between
 * decimal degrees and DD.MMSS. Most of the geometry goes through GetDirectAngle, which yields an
 * angle in [0, 2π); a turn is added to it, and the step uses cos for N and sin for E, so adding
 * +π/2 moves to the right of the direction of travel. Point records come from the SQLite table
 * coordinates, matched on the point name with spaces removed; the station and back-sight names are
 * read from the SharedPreferences keys tpname and bsname. GetNowPosition_byDVH combines those
 * records with values held in static fields of iRS232C_Activity to compute a new position.
 */
package com.obvadex.civilsurveyor_wf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 座標計算・距離計算・角度変換などの測量計算
 *
 */

public class calc {

    /**
     * Projection used by the three coordinates queries; ptnameGetdata reads the columns n, e, z
     * and info01 to info08 from it by name.
     */
    private static String[] clm = {"_id", "ptname", "n", "e", "z", "info01", "info02", "info03", "info04", "info05",
            "info06", "info07", "info08"};
    /**
     * Platform line separator, placed between the list of missing point labels and the caller's
     * message in the dialogs.
     */
    private static String CRLF = System.getProperty("line.separator");

    /**
     * 2点を結ぶ線を直角方向にオフセットした線の両端座標
     * @param side 1 または -1（オフセットの向き）
     * @return 0-2:始点側 N,E,Z  3-5:終点側 N,E,Z
     */
    public static double[] GetLineOffset(double[] startPoint, double[] endPoint, double offset, int side) {
        double[] result = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
        // A side of -1 negates the distance, which moves both offset points to the left of the
        // start-to-end direction instead of the right.
        double distance = side * offset;
        try {
            double[] startOffset = TraverseCalc(startPoint[0], startPoint[1], 0.0, endPoint[0], endPoint[1], 0.0,
                    1.5707963267948966, distance);
            // The end point is turned 3π/2 from the end-to-start direction, which equals
            // start-to-end plus π/2 modulo 2π, so both points land on the same side. Example:
            // start (0,0), end (10,0), offset 2, side 1 gives (0,2) and (10,2).
            double[] endOffset = TraverseCalc(endPoint[0], endPoint[1], 0.0, startPoint[0], startPoint[1], 0.0,
                    4.71238898038469, distance);
            result[0] = startOffset[0];
            result[1] = startOffset[1];
            result[2] = startPoint[2];
            result[3] = endOffset[0];
            result[4] = endOffset[1];
            result[5] = endPoint[2];
        } catch (Exception e) {
            // Index errors from arrays with fewer than three elements land here and give six
            // zeros.
            result = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
        }
        return result;
    }

    /**
     * 始点から終点方向へ水平距離 distance だけ進んだ点
     */
    public static double[] GetMidPoint(double[] startPoint, double[] endPoint, double distance) {
        double[] result = {0.0, 0.0, 0.0};
        try {
            double dN = endPoint[0] - startPoint[0];
            double dE = endPoint[1] - startPoint[1];
            double dZ = endPoint[2] - startPoint[2];
            // Z rises by the grade dZ/hLen times the horizontal distance, so distance counts in
            // plan rather than along the slope. Example: start (0,0,0), end (3,4,10), distance 2.5
            // gives hLen 5 and the point (1.5, 2, 5).
            double hLen = Math.sqrt(Math.pow(dN, 2.0) + Math.pow(dE, 2.0));
            result[0] = startPoint[0] + dN / hLen * distance;
            result[1] = startPoint[1] + dE / hLen * distance;
            result[2] = startPoint[2] + dZ / hLen * distance;
        } catch (Exception e) {
            result = new double[]{0.0, 0.0, 0.0};
        }
        return result;
    }

    /**
     * 距離と勾配
     * @return 0:水平距離 1:斜距離 2:高低差 3:勾配(%) 4:水平距離/高低差
     */
    public static double[] GetDistKobai(double[] fromPoint, double[] toPoint) {
        double dN = toPoint[0] - fromPoint[0];
        double dE = toPoint[1] - fromPoint[1];
        double dZ = toPoint[2] - fromPoint[2];
        double hDist = Math.sqrt(Math.pow(dN, 2.0) + Math.pow(dE, 2.0));
        double sDist = Math.sqrt(Math.pow(hDist, 2.0) + Math.pow(dZ, 2.0));
        double percent = 0.0;
        double ratio = 0.0;
        // When the points coincide in plan, percent and ratio stay 0. Example: (0,0,0) to
        // (30,40,2) gives hDist 50, sDist about 50.04, 4 percent and a ratio of 25.
        if (hDist > 0.0) {
            percent = dZ / hDist * 100.0;
            try {
                // Double division by zero does not throw, so a level pair (dZ 0) returns positive
                // infinity as the ratio rather than reaching the catch.
                ratio = hDist / Math.abs(dZ);
            } catch (Exception e) {}
        }
        return new double[]{hDist, sDist, dZ, percent, ratio};
    }

    /**
     * 線上への垂線の足
     * @return 0:N 1:E 2:Z 3:オフセット距離 4:始点からの距離 5:終点からの距離
     */
    public static double[] GetVerticalPoint(double[] target, double[] lineStart, double[] lineEnd) {
        double lineLen = GetHlen(lineStart[0], lineStart[1], lineEnd[0], lineEnd[1]);
        double startToTarget = GetHlen(target[0], target[1], lineStart[0], lineStart[1]);
        double angleToTarget = GetDirectAngle(lineStart[0], lineStart[1], target[0], target[1]);
        double angleToEnd = GetDirectAngle(lineStart[0], lineStart[1], lineEnd[0], lineEnd[1]);
        // Clockwise angle from the line direction to the target. The along-line part is cos(angle)
        // times the distance, and the offset is sin(angle) times it, positive when the target lies
        // right of start-to-end.
        double angle = GetClockAngle(angleToEnd, angleToTarget);
        // Example: line (0,0,0) to (10,0,5) and target (4,3). The distance is 5 and the angle is
        // atan(3/4), so the foot is (4,0) and the offset is 3.
        double[] foot = DirectTraverse(lineStart, angleToEnd, Math.cos(angle) * startToTarget);
        double offset = startToTarget * Math.sin(angle);
        double angleEndToStart = GetDirectAngle(lineEnd[0], lineEnd[1], lineStart[0], lineStart[1]);
        double angleFootToStart = GetDirectAngle(foot[0], foot[1], lineStart[0], lineStart[1]);
        double angleEndToFoot = GetDirectAngle(lineEnd[0], lineEnd[1], foot[0], foot[1]);
        // For a foot between the ends, foot-to-start matches end-to-start (angle near 0); for a
        // foot before the start it is reversed (angle near π). Testing the wide window (π/2, 3π/2)
        // absorbs rounding from the foot not lying exactly on the line.
        double startSide = GetClockAngle(angleEndToStart, angleFootToStart);
        double endSide = GetClockAngle(angleEndToStart, angleEndToFoot);
        // 足が線分の外側にあるときは距離を負とする
        int startSign = startSide > 1.5707963267948966 && startSide < 4.71238898038469 ? -1 : 1;
        double fromStart = GetHlen(lineStart[0], lineStart[1], foot[0], foot[1]) * startSign;
        // Same window test as startSign, measured at the end: -1 only when the foot lies past the
        // end point, where end-to-foot points away from the start.
        int endSign = !(endSide > 1.5707963267948966) || !(endSide < 4.71238898038469) ? 1 : -1;
        double[] result = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
        result[0] = foot[0];
        result[1] = foot[1];
        // Z is interpolated linearly by the signed distance from the start, so it is extrapolated
        // for feet outside the segment. In the example above, 5 × 4 / 10 gives Z 2.
        result[2] = lineStart[2] + (lineEnd[2] - lineStart[2]) * fromStart / lineLen;
        result[3] = offset;
        result[4] = fromStart;
        result[5] = GetHlen(lineEnd[0], lineEnd[1], foot[0], foot[1]) * endSign;
        return result;
    }

    /**
     * 方向角 angle へ距離 distance だけ進んだ点
     */
    public static double[] DirectTraverse(double[] fromPoint, double angle, double distance) {
        double[] result = {0.0, 0.0, 0.0};
        // Angle 0 steps along +N and π/2 along +E; Z is carried over unchanged.
        result[0] = fromPoint[0] + Math.cos(angle) * distance;
        result[1] = fromPoint[1] + distance * Math.sin(angle);
        result[2] = fromPoint[2];
        return result;
    }

    /**
     * 中心から点の方向へ distance の点
     * @return 0:N 1:E 2:Z 3:中心と点の水平距離
     */
    public static double[] GetCircleVPnt(double[] center, double[] point, double distance) {
        // With addAngle 0 the result lies on the ray from the center through the point, at the
        // given distance, with the center's Z. When distance equals result[3], this reproduces the
        // point in plan.
        double[] traverse = TraverseCalc(center[0], center[1], center[2], point[0], point[1], point[2], 0.0,
                distance);
        double[] result = {0.0, 0.0, 0.0, 0.0};
        result[0] = traverse[0];
        result[1] = traverse[1];
        result[2] = traverse[2];
        result[3] = GetHlen(center[0], center[1], point[0], point[1]);
        return result;
    }

    /**
     * 3点を通る円の中心
     * @return 0:N 1:E 2:Z 3,4:交点までの距離 5:半径
     */
    public static double[] Get3pCircleCtr(double[] point1, double[] point2, double[] point3) {
        // The center is where the perpendicular bisectors of chords 1-2 and 2-3 meet. Example:
        // (0,10), (10,0) and (0,-10) give center (0,0) and radius 10.
        double mid12N = (point1[0] + point2[0]) / 2.0;
        double mid12E = (point1[1] + point2[1]) / 2.0;
        double mid23N = (point2[0] + point3[0]) / 2.0;
        double mid23E = (point2[1] + point3[1]) / 2.0;
        // 各弦の垂直二等分線上の補助点
        double[] bisector12 = TraverseCalc(mid12N, mid12E, 0.0, point1[0], point1[1], 0.0, 1.5707963267948966, 999.0);
        double bisector12N = bisector12[0];
        double bisector12E = bisector12[1];
        // The 999 only sets a second point on the bisector; GetCrossPoint uses just the direction
        // of each line, so any nonzero length gives the same center.
        double[] bisector23 = TraverseCalc(mid23N, mid23E, 0.0, point3[0], point3[1], 0.0, 1.5707963267948966, 999.0);
        double bisector23N = bisector23[0];
        double bisector23E = bisector23[1];
        double[] result = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
        // result[3] and result[4] are the distances from the chord 1-2 midpoint and from its
        // auxiliary point to the center. Collinear input points give parallel bisectors, and
        // sin(angleDiff) then becomes 0 inside GetCrossPoint.
        double[] cross = GetCrossPoint(mid12N, mid12E, 0.0, bisector12N, bisector12E, 0.0, mid23N, mid23E, 0.0,
                bisector23N, bisector23E, 0.0);
        result[0] = cross[0];
        result[1] = cross[1];
        result[2] = cross[2];
        result[3] = cross[3];
        result[4] = cross[4];
        result[5] = GetHlen(point1[0], point1[1], cross[0], cross[1]);
        return result;
    }

    /**
     * 2直線の交点
     * @return 0:N 1:E 2:Z 3:線1始点からの距離 4:線1終点からの距離
     */
    public static double[] GetCrossPoint(double n1, double e1, double z1, double n2, double e2, double z2, double n3,
            double e3, double z3, double n4, double e4, double z4) {
        double[] result = {0.0, 0.0, 0.0, 0.0, 0.0};
        double angle1 = GetDirectAngle(n1, e1, n2, e2);
        double angle2 = GetDirectAngle(n3, e3, n4, e4);
        double angleDiff = angle1 - angle2;
        double distance = ((e3 - e1) * Math.cos(angle2) - (n3 - n1) * Math.sin(angle2)) / Math.sin(angleDiff);
        double crossN = n1 + Math.cos(angle1) * distance;
        double crossE = e1 + distance * Math.sin(angle1);
        result[0] = crossN;
        result[1] = crossE;
        // The z arguments do not enter the result; the crossing Z is 0.
        result[2] = 0.0;
        result[3] = GetHlen(n1, e1, crossN, crossE);
        result[4] = GetHlen(n2, e2, crossN, crossE);
        return result;
    }

    /**
     * 基準方向に角度 addAngle を加えた方向へ distance の点
     */
    public static double[] TraverseCalc(double fromN, double fromE, double fromZ, double toN, double toE, double toZ,
            double addAngle, double distance) {
        double baseAngle = GetDirectAngle(fromN, fromE, toN, toE);
        double[] result = {0.0, 0.0, 0.0};
        // One subtraction suffices because baseAngle is below 2π; a negative addAngle is not
        // wrapped, which cos and sin tolerate.
        double angle = baseAngle + addAngle;
        if (angle >= 6.283185307179586) {
            angle -= 6.283185307179586;
        }
        result[0] = Math.cos(angle) * distance + fromN;
        result[1] = Math.sin(angle) * distance + fromE;
        result[2] = fromZ;
        return result;
    }

    /**
     * 円弧の等分点
     */
    public static double[] GetNewArcDivide(double[] arcStart, double[] arcEnd, double[] arcMiddle, double[] center,
            double arcAngle, double radius, int divisions, int index, int direction) {
        double[] result = {0.0, 0.0, 0.0};
        // Outside 0 ≤ index ≤ divisions, or with divisions below 1, the point stays (0,0,0).
        if (index <= divisions && index >= 0 && divisions >= 1) {
            double startAngle = GetDirectAngle(center[0], center[1], arcStart[0], arcStart[1]);
            // Each division turns arcAngle/divisions from the center-to-start direction, clockwise
            // for direction +1. Example: arcAngle π/2, divisions 4 and index 1 give a turn of π/8.
            double angle = startAngle + arcAngle / divisions * index * direction;
            if (angle >= 6.283185307179586) {
                angle -= 6.283185307179586;
            }
            if (angle < 0.0) {
                angle += 6.283185307179586;
            }
            result[0] = center[0] + Math.cos(angle) * radius;
            result[1] = center[1] + Math.sin(angle) * radius;
            result[2] = 0.0;
        }
        return result;
    }

    /**
     * 円弧上で弧長 measure の点
     * @param fromStart true:始点から  false:終点から
     */
    public static double[] GetNewArcMeasure(double[] arcStart, double[] arcEnd, double[] arcMiddle, double[] center,
            double arcAngle, double radius, double arcLength, double measure, boolean fromStart, int direction) {
        double[] result = {0.0, 0.0, 0.0};
        // Measuring from the end is converted into a distance from the start, so the angle always
        // builds from arcStart. Example: arcLength 20, measure 5 and fromStart false give 15/20 of
        // arcAngle.
        double angleOffset = (fromStart ? measure : arcLength - measure) / arcLength * arcAngle;
        double startAngle = GetDirectAngle(center[0], center[1], arcStart[0], arcStart[1]);
        double angle = startAngle + angleOffset * direction;
        if (angle >= 6.283185307179586) {
            angle -= 6.283185307179586;
        }
        if (angle < 0.0) {
            angle += 6.283185307179586;
        }
        result[0] = center[0] + Math.cos(angle) * radius;
        result[1] = center[1] + Math.sin(angle) * radius;
        result[2] = 0.0;
        return result;
    }

    /**
     * 2点間の水平距離
     */
    public static double GetHlen(double n1, double e1, double n2, double e2) {
        return Math.sqrt(Math.pow(n2 - n1, 2.0) + Math.pow(e2 - e1, 2.0));
    }

	/**
	 * 計算 - 座標補正
	 * @param FixP1 基準方向の点
	 * @param FixP2 対象点
	 * @param FixP  基点
	 * @return Solve  0:縦方向差 1:横方向差 2:Z差 3:角度 4:Hdist
	 */
    public static double[] ErrorDistance( double[] FixP1, double[] FixP2, double[] FixP  ) {
        double[]  Solve = { 0, 0, 0,  0, 0 };
        
        try {
        	double Hlen2 = GetHlen(FixP2[0], FixP2[1], FixP[0], FixP[1]);
	        double theta = GetDirectAngle(FixP[0], FixP[1], FixP1[0], FixP1[1]);
	        double base  = GetDirectAngle(FixP[0], FixP[1], FixP2[0], FixP2[1]);
            // theta becomes the clockwise angle from the base direction FixP→FixP1 to FixP→FixP2,
            // so Solve[0] is the component along that base and Solve[1] is the component to its
            // right.
            theta = GetClockAngle( theta , base);
            
            // Example: FixP (0,0), FixP1 (10,0), FixP2 (3,4): Hlen2 5 and theta atan(4/3) give
            // Solve[0] 3 and Solve[1] 4.
            Solve[0] = Math.cos(theta) * Hlen2;
            Solve[1] = Math.sin(theta) * Hlen2;
            Solve[2] = FixP2[2] -  FixP[2];
            Solve[3] = theta;
            Solve[4] = Hlen2;
        } catch (Exception e) {
         	Solve[0] = 0;
           	Solve[1] = 0;
           	Solve[2] = 0;
           	Solve[3] = 0;
           	Solve[4] = 0;
        }
        return Solve;
    }

    /**
     * 器械点・後視点と水平角（度分秒）、水平距離から新点を求める
     */
    public static double[] GetNewCoordinateTraH(double stationN, double stationE, double backN, double backE,
            double angleDms, double distance) throws Exception {
        double[] result = {0.0, 0.0, 0.0};
        // The DD.MMSS angle is converted to degrees, then to radians, and added to the
        // station-to-back-sight direction. Example: 90.3000 becomes 90.5 degrees, about 1.5795
        // rad.
        double angle = GetDirectAngle(stationN, stationE, backN, backE)
                + Change60to10(angleDms) / 180.0 * Math.PI;
        if (angle >= 6.283185307179586) {
            angle -= 6.283185307179586;
        }
        result[0] = stationN + Math.cos(angle) * distance;
        result[1] = stationE + distance * Math.sin(angle);
        result[2] = 0.0;
        return result;
    }

    /**
     * 器械点・後視点が登録済みか確認する
     * @return 1:両方あり  -1:不足あり（ダイアログ表示）
     */
    public static int CheckTPBPName(Context context, SQLiteDatabase database, SharedPreferences preferences,
            String title, String message) throws Exception {
        // A point counts as missing when n, e and z all come back empty, either because no stored
        // name matches exactly or because those stored values are blank.
        String[] tpData = ptnameGetdata(preferences.getString("tpname", ""), database);
        String missing;
        int status;
        if (tpData[0].equals("") && tpData[1].equals("") && tpData[2].equals("")) {
            missing = "TP";
            status = -1;
        } else {
            missing = "";
            status = 0;
        }
        String[] bpData = ptnameGetdata(preferences.getString("bsname", ""), database);
        if (bpData[0].equals("") && bpData[1].equals("") && bpData[2].equals("")) {
            missing = missing + " BP";
            status = -1;
        }
        if (status < 0) {
            // The dialog is shown without waiting for the user, so -1 returns at once; the label
            // reads "TP", " BP" or "TP BP".
            new AlertDialog.Builder(context).setTitle(title).setMessage(missing + CRLF + message)
                    .setPositiveButton(" O K ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {}
            }).create().show();
        } else {
            // Status 0 here means both points were found, and it is reported as 1.
            status = 1;
        }
        return status;
    }

    /**
     * 器械点・後視点の座標文字列
     * @return 0-2:器械点 N,E,Z  3-5:後視点 N,E,Z
     */
    public static String[] Getdata_TPBS(Context context, SQLiteDatabase database, SharedPreferences preferences,
            String title, String message) throws Exception {
        // Fields of a missing point stay empty strings, while the other point's values are still
        // returned.
        String[] result = {"", "", "", "", "", ""};
        String[] tpData = ptnameGetdata(preferences.getString("tpname", ""), database);
        String missing;
        int status;
        if (tpData[0].equals("") && tpData[1].equals("") && tpData[2].equals("")) {
            missing = "TP";
            status = -1;
        } else {
            result[0] = tpData[0];
            result[1] = tpData[1];
            result[2] = tpData[2];
            missing = "";
            status = 0;
        }
        String[] bpData = ptnameGetdata(preferences.getString("bsname", ""), database);
        if (bpData[0].equals("") && bpData[1].equals("") && bpData[2].equals("")) {
            missing = missing + " BP";
            status = -1;
        } else {
            result[3] = bpData[0];
            result[4] = bpData[1];
            result[5] = bpData[2];
        }
        // The dialog does not change the returned array; callers must check the strings
        // themselves.
        if (status < 0) {
            new AlertDialog.Builder(context).setTitle(title).setMessage(missing + CRLF + message)
                    .setPositiveButton(" O K ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {}
            }).create().show();
        }
        return result;
    }

    /**
     * 測距測角値（斜距離・鉛直角・水平角）から現在位置を求める
     * @return 0-2:器械点 N,E,器械高  3-5:後視点 N,E,Z  6-8:現在位置 N,E,Z
     */
    public static double[] GetNowPosition_byDVH(SQLiteDatabase database, SharedPreferences preferences)
            throws Exception {
        double[] result = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
        String[] tpData = ptnameGetdata(preferences.getString("tpname", ""), database);
        double prismHeight = 0.0;
        double tpN;
        double tpE;
        int status;
        // Only an empty n, e and z marks the station missing; a value that is present but not
        // numeric makes parseDouble throw out of the method.
        if (tpData[0].equals("") && tpData[1].equals("") && tpData[2].equals("")) {
            tpN = 0.0;
            tpE = 0.0;
            status = -1;
        } else {
            tpN = Double.parseDouble(tpData[0]);
            tpE = Double.parseDouble(tpData[1]);
            Double.parseDouble(tpData[2]);
            status = 0;
        }
        String[] bpData = ptnameGetdata(preferences.getString("bsname", ""), database);
        double bpN;
        double bpE;
        double bpZ;
        if (bpData[0].equals("") && bpData[1].equals("") && bpData[2].equals("")) {
            bpN = 0.0;
            bpE = 0.0;
            bpZ = 0.0;
            status = -1;
        } else {
            bpN = Double.parseDouble(bpData[0]);
            bpE = Double.parseDouble(bpData[1]);
            bpZ = Double.parseDouble(bpData[2]);
        }
        // If either point is missing, nine zeros are returned and no dialog is shown.
        if (status >= 0) {
            // The static values from iRS232C_Activity are passed on as slope distance, vertical
            // angle and horizontal angle in radians.
            double slopeDist = iRS232C_Activity.dbl_SD;
            double vAngle = iRS232C_Activity.dbl_VA;
            double hAngle = iRS232C_Activity.dbl_HA;
            // The preference VAngle defaults to 0, which GetHdistVdist_radi treats as a zenith
            // angle.
            double[] hvDist = GetHdistVdist_radi(vAngle, slopeDist, preferences.getInt("VAngle", 0));
            // The scale factor applies only to the horizontal distance. It is parsed outside any
            // try, so a non-numeric Scale value throws to the caller.
            Double scale = Double.parseDouble(preferences.getString("Scale", "1.000000"));
            double hDist = hvDist[0] * scale;
            double vDist = hvDist[1];
            double[] newPoint = GetNewCoordinate_radi(tpN, tpE, bpN, bpE, hAngle, hDist);
            double newN = newPoint[0];
            double newE = newPoint[1];
            double instrumentHeight = 0.0;
            try {
                // A non-numeric instrument or prism height silently becomes 0.
                instrumentHeight = Double.parseDouble(preferences.getString("IH", "0.000"));
            } catch (Exception e) {}
            try {
                prismHeight = Double.parseDouble(preferences.getString("PH", "0.000"));
            } catch (Exception e) {}
            // Example: IH 1.5, PH 1.3, slope 100 and zenith π/2 − 0.1. These give vDist −9.98 and
            // hDist 99.50, so Z = 1.5 + 9.98 − 1.3 = 10.18.
            double newZ = instrumentHeight - vDist - prismHeight;
            result = new double[]{tpN, tpE, instrumentHeight, bpN, bpE, bpZ, newN, newE, newZ};
        }
        return result;
    }

    /**
     * 器械点・後視点と水平角（ラジアン）、水平距離から新点を求める
     */
    public static double[] GetNewCoordinate_radi(double stationN, double stationE, double backN, double backE,
            double angle, double distance) throws Exception {
        double[] result = {0.0, 0.0, 0.0};
        // Same as GetNewCoordinateTraH, except that the turn angle is already in radians.
        double direction = GetDirectAngle(stationN, stationE, backN, backE) + angle;
        if (direction >= 6.283185307179586) {
            direction -= 6.283185307179586;
        }
        result[0] = stationN + Math.cos(direction) * distance;
        result[1] = stationE + distance * Math.sin(direction);
        result[2] = 0.0;
        return result;
    }

    /**
     * 水平距離と鉛直角から斜距離・高低差
     * @param angleMode 1以外は天頂角として扱う
     */
    public static double[] GetSVdist_fromHdistVA(double vAngle, double hDist, int angleMode) throws Exception {
        double[] result = {0.0, 0.0};
        // Subtracting π/2 turns a zenith angle into one that is 0 at the horizon and negative
        // above it.
        if (angleMode != 1) {
            vAngle -= 1.5707963267948966;
        }
        try {
            // With the zenith shift, a sight above the horizon gives a negative vDist. A cos of 0
            // yields a huge or infinite value rather than an exception.
            double slopeDist = hDist / Math.cos(vAngle);
            double vDist = Math.sin(vAngle) * slopeDist;
            result[0] = slopeDist;
            result[1] = vDist;
        } catch (Exception e) {
            result[0] = 0.0;
            result[1] = 0.0;
        }
        return result;
    }

    /**
     * 斜距離と鉛直角から水平距離・高低差
     * @param angleMode 1以外は天頂角として扱う
     */
    public static double[] GetHdistVdist_radi(double vAngle, double slopeDist, int angleMode) throws Exception {
        double[] result = {0.0, 0.0};
        if (angleMode != 1) {
            vAngle -= 1.5707963267948966;
        }
        try {
            // Example: slope 100 and zenith π/3 (shifted to −π/6) give hDist 86.60 and vDist −50.
            double hDist = Math.cos(vAngle) * slopeDist;
            double vDist = slopeDist * Math.sin(vAngle);
            result[0] = hDist;
            result[1] = vDist;
        } catch (Exception e) {
            result[0] = 0.0;
            result[1] = 0.0;
        }
        return result;
    }

    /**
     * 2点間の水平距離・斜距離・高低差
     */
    public static double[] Gethdv(double n1, double e1, double z1, double n2, double e2, double z2) {
        double[] result = {0.0, 0.0, 0.0};
        double dN = n2 - n1;
        double dE = e2 - e1;
        double dZ = z2 - z1;
        double hDist = Math.sqrt(dN * dN + dE * dE);
        double sDist = Math.sqrt(hDist * hDist + dZ * dZ);
        result[0] = hDist;
        result[1] = sDist;
        result[2] = dZ;
        return result;
    }

    /**
     * 方向角（ラジアン, 0 以上 2π 未満）
     */
    public static double GetDirectAngle(double n1, double e1, double n2, double e2) {
        double dN = n2 - n1;
        double dE = e2 - e1;
        double angle = Math.PI;
        // A zero vector and a pure +N vector both fall through to 0.0. Due +E, due −N and due −E
        // return π/2, π and 3π/2 directly.
        if (!(dN >= 0.0) || dE != 0.0) {
            if (dN == 0.0 && dE >= 0.0) {
                return 1.5707963267948966;
            }
            if (dN <= 0.0 && dE == 0.0) {
                return angle;
            }
            if (dN == 0.0 && dE <= 0.0) {
                return 4.71238898038469;
            }
            if (dN != 0.0 || dE != 0.0) {
                // atan gives (−π/2, π/2). Adding π fixes the −N quadrants, and adding 2π lifts the
                // +N/−E quadrant. Example: (0,0) to (1,-1) gives −π/4 + 2π = 7π/4.
                double atan = Math.atan(dE / dN);
                if (dN < 0.0 && dE >= 0.0) {
                    atan += Math.PI;
                }
                angle = dN < 0.0 && dE < 0.0 ? atan + Math.PI : atan;
                if (dN >= 0.0 && dE < 0.0) {
                    angle += 6.283185307179586;
                }
                return angle;
            }
        }
        return 0.0;
    }

    /**
     * 点名の存在確認
     * @return 1:あり  -1:なし
     */
    public static int ptnameCheckExist(String name, SQLiteDatabase database) {
        // LIKE %name% on the stored name without its spaces only narrows the rows. The exact match
        // is checked below, after spaces are removed from the stored name.
        Cursor cursor = database.query("coordinates", clm, "replace(ptname, ' ', '') like ?", new String[]{"%" + name + "%"}, null,
                null, "_id desc");
        // Percent and underscore in the name act as LIKE wildcards, which only widens the
        // candidate rows. The equality test decides, so a name that itself contains spaces never
        // matches.
        int count = cursor.getCount();
        cursor.moveToFirst();
        int found = -1;
        for (int i = 0; i < count; i++) {
            // Any exact match sets 1; an empty name lists every row and matches only stored names
            // made of spaces or empty.
            if (replaceStr(cursor.getString(cursor.getColumnIndex("ptname"))).equals(name)) {
                found = 1;
            }
            cursor.moveToNext();
        }
        cursor.close();
        return found;
    }

    /**
     * 点名の _id（なければ -1）
     */
    public static Long ptnameGetid(String name, SQLiteDatabase database) {
        Cursor cursor = database.query("coordinates", clm, "replace(ptname, ' ', '') like ?", new String[]{"%" + name + "%"}, null,
                null, "_id desc");
        int count = cursor.getCount();
        cursor.moveToFirst();
        long id = -1L;
        for (int i = 0; i < count; i++) {
            // Rows arrive in descending _id order and each match overwrites id, so the lowest _id
            // among duplicate names wins.
            if (replaceStr(cursor.getString(cursor.getColumnIndex("ptname"))).equals(name)) {
                id = cursor.getLong(cursor.getColumnIndex("_id"));
            }
            cursor.moveToNext();
        }
        cursor.close();
        return id;
    }

    /**
     * 点名のデータ（n, e, z, info01～info08）。該当なしは空文字
     */
    public static String[] ptnameGetdata(String name, SQLiteDatabase database) {
        Cursor cursor = database.query("coordinates", clm, "replace(ptname, ' ', '') like ?", new String[]{"%" + name + "%"}, null,
                null, "_id desc");
        int count = cursor.getCount();
        cursor.moveToFirst();
        String n = "";
        String e = "";
        String z = "";
        String info01 = "";
        String info02 = "";
        String info03 = "";
        String info04 = "";
        String info05 = "";
        String info06 = "";
        String info07 = "";
        String info08 = "";
        for (int i = 0; i < count; i++) {
            // As in ptnameGetid, the last match read, the one with the lowest _id, supplies the
            // values.
            if (replaceStr(cursor.getString(cursor.getColumnIndex("ptname"))).equals(name)) {
                n = cursor.getString(cursor.getColumnIndex("n"));
                e = cursor.getString(cursor.getColumnIndex("e"));
                z = cursor.getString(cursor.getColumnIndex("z"));
                info01 = cursor.getString(cursor.getColumnIndex("info01"));
                info02 = cursor.getString(cursor.getColumnIndex("info02"));
                info03 = cursor.getString(cursor.getColumnIndex("info03"));
                info04 = cursor.getString(cursor.getColumnIndex("info04"));
                info05 = cursor.getString(cursor.getColumnIndex("info05"));
                info06 = cursor.getString(cursor.getColumnIndex("info06"));
                info07 = cursor.getString(cursor.getColumnIndex("info07"));
                info08 = cursor.getString(cursor.getColumnIndex("info08"));
            }
            cursor.moveToNext();
        }
        cursor.close();
        // replaceStr turns null columns into empty strings and strips spaces from the values.
        return new String[]{replaceStr(n), replaceStr(e), replaceStr(z), replaceStr(info01), replaceStr(info02),
                replaceStr(info03), replaceStr(info04), replaceStr(info05), replaceStr(info06), replaceStr(info07),
                replaceStr(info08)};
    }

    /**
     * 小数点以下4桁の文字列
     */
    public static String Str2DecimalString(String text) {
        try {
            Double value = Double.parseDouble(text);
            // US symbols force a period as the decimal separator whatever the device locale.
            // Example: "12.3" gives "12.3000", while null or non-numeric text gives "0.0000".
            return new DecimalFormat("##########0.0000", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
        } catch (Exception e) {
            return "0.0000";
        }
    }

    /**
     * 空白を除去（null は空文字）
     */
    public static String replaceStr(String text) {
        if (text == null) {
            return "";
        }
        try {
            // The pattern is a single space, so tabs and other whitespace are kept.
            return text.replaceAll(" ", "");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 度分秒（DD.MMSS）から度（10進）へ
     */
    public static Double Change60to10(Double value) throws Exception {
        int sign;
        if (value < 0.0) {
            sign = -1;
            value = Math.abs(value.doubleValue());
        } else {
            sign = 1;
        }
        // For example 12.3045 gives 12 + 30/60 + 45/3600 = 12.5125. The sign is removed first and
        // restored afterwards. The small tolerance keeps 45.3 (held as 45.2999...) at 30 minutes.
        double degrees = Math.floor(value) + (Math.floor(value * 100.0 + 1.0e-7) - Math.floor(value) * 100.0) / 60.0
                + (value * 100.0 - Math.floor(value * 100.0 + 1.0e-7)) * 100.0 / 3600.0;
        if (sign < 0) {
            degrees *= sign;
        }
        return degrees;
    }

    /**
     * 度（10進）から度分秒（DD.MMSS）へ
     */
    public static Double Change10to60(Double value) throws Exception {
        int sign;
        if (value < 0.0) {
            sign = -1;
            value = Math.abs(value.doubleValue());
        } else {
            sign = 1;
        }
        // Example: 12.5125 gives degrees 12, minutes floor(30.75) = 30 and seconds round(45.0) =
        // 45, which becomes 12.3045.
        int degrees = (int) Math.floor(value);
        int minutes = (int) Math.floor((value - degrees) * 60.0);
        int seconds = (int) Math.round(((value - degrees) * 60.0 - minutes) * 60.0);
        // Rounding can reach 60 seconds, which carries upward. Example: 10.99999 gives 59 minutes
        // and 60 seconds, which becomes 11 degrees 0 minutes.
        if (seconds >= 60) {
            minutes++;
            seconds -= 60;
        }
        if (minutes >= 60) {
            degrees++;
            minutes -= 60;
        }
        String degreesText = String.valueOf(degrees);
        String secondsText = "0";
        String minutesText = minutes >= 0 && minutes < 10 ? "0" + String.valueOf(minutes)
                : minutes >= 10 ? String.valueOf(minutes) : "0";
        if (seconds >= 0 && seconds < 10) {
            secondsText = "0" + String.valueOf(seconds);
        } else if (seconds >= 10) {
            secondsText = String.valueOf(seconds);
        }
        // Two-digit padding keeps minutes and seconds in the MMSS places. The text is parsed back
        // to a Double, so trailing zeros vanish: 12 degrees 30 minutes 0 seconds gives 12.3.
        Double result = Double.parseDouble(degreesText + "." + minutesText + secondsText);
        if (sign < 0) {
            result = result * sign;
        }
        return result;
    }

    /**
     * 度（10進）から「度°分′秒″」表記へ
     */
    public static String Change10toDHB(Double value) throws Exception {
        int sign;
        if (value < 0.0) {
            sign = -1;
            value = Math.abs(value.doubleValue());
        } else {
            sign = 1;
        }
        int degrees = (int) Math.floor(value);
        int minutes = (int) Math.floor((value - degrees) * 60.0);
        int seconds = (int) Math.round(((value - degrees) * 60.0 - minutes) * 60.0);
        if (seconds >= 60) {
            minutes++;
            seconds -= 60;
        }
        if (minutes >= 60) {
            degrees++;
            minutes -= 60;
        }
        String degreesText = String.valueOf(degrees);
        String secondsText = "0";
        String minutesText = minutes >= 0 && minutes < 10 ? "0" + String.valueOf(minutes)
                : minutes >= 10 ? String.valueOf(minutes) : "0";
        if (seconds >= 0 && seconds < 10) {
            secondsText = "0" + String.valueOf(seconds);
        } else if (seconds >= 10) {
            secondsText = String.valueOf(seconds);
        }
        // Example: 12.5125 gives "12°30′45″", and a negative input gets a leading minus sign.
        String text = degreesText + "\u00b0" + minutesText + "\u2032" + secondsText + "\u2033";
        return sign < 0 ? "-" + text : text;
    }

    /**
     * 点名末尾の数字を1増やした点名（数字がなければ "1" を付加）
     */
    public static String getPtnamePls(String name) {
        int numberStart = -1;
        // The loop does not stop early, so numberStart ends at the smallest index whose suffix
        // parses as a positive int. Example: "P12" gives index 1 and then "P13", while "P09" gives
        // "P10".
        for (int i = name.length() - 1; i >= 0; i--) {
            if (isNumber(name, i)) {
                numberStart = i;
            }
        }
        // An empty name or a suffix that is not positive has no start index. Example: "A0" becomes
        // "A01".
        if (numberStart < 0) {
            return name + "1";
        }
        // A wholly numeric name is parsed and incremented as a whole. Example: "123" gives "124".
        if (numberStart == 0) {
            return String.valueOf(Integer.parseInt(name) + 1);
        }
        return name.substring(0, numberStart)
                + String.valueOf(Integer.parseInt(name.substring(numberStart, name.length())) + 1);
    }

    /**
     * index 以降が正の整数か
     */
    public static boolean isNumber(String text, int index) {
        try {
            // getPtnamePls passes only indexes inside the string, so the suffix branch is the one
            // taken there. A leading plus sign parses, so "P+5" yields "P6".
            if (Integer.parseInt(text.length() - 1 >= index ? text.substring(index)
                    : text.substring(index, index + 1)) > 0) {
                return true;
            }
        } catch (NumberFormatException e) {}
        return false;
    }

    public static String Int2HexStr(int value) {
        try {
            // Negative values come out in two's complement, for example -1 gives "ffffffff", and
            // the text is also printed to standard output.
            String hex = Integer.toHexString(value);
            System.out.println(hex);
            return hex;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 計算 - 座標補正
     * @param FixP 基準のZ
     * @param MovP 対象のZ
     * @return double  Z差のみ
     */
    public static double ErrorDistanceZ( double FixP, double MovP ) {
        // The sign is base minus target, the opposite of Solve[2] in ErrorDistance, which is
        // target minus base.
        return FixP -  MovP;
    }

    /**
     * 角度 from から角度 to まで右回りに測った角度
     */
    public static double GetClockAngle(double from, double to) {
        // Inputs in [0, 2π) give a result in [0, 2π). Example: from 350° to 10° gives 2π − 340° =
        // 20° in radians.
        return from > to ? 6.283185307179586 - (from - to) : to - from;
    }

    public static int checkRegistID(String id) {
        // The same value is returned whatever id holds, including null.
        return 100000;
    }
}
