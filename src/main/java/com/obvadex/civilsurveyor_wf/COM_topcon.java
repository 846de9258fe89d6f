/*
 * Drives a measurement exchange with an instrument over the serial device in
 * iRS232C_Activity.ftDev and turns the reply into distance and angle values. Sokutei starts the
 * exchange by sending the first command. JdgDataStr is then fed each received reply and chooses
 * the next command from the reply's first byte and the last command sent. The last command sent is
 * kept in the static str_Command, so the exchange only moves forward when replies arrive in the
 * expected order. When a '?' reply follows the data request, getRevStrTopcon parses it and
 * publishes SD, VA and HA as text and as numbers through iRS232C_Activity's static fields.
 */
package com.obvadex.civilsurveyor_wf;

import android.widget.Toast;

class COM_topcon {

    //----------------------------------------------------------------------------
    // 変数
    //
    //----------------------------------------------------------------------------
    static String str_Command = "";

    //----------------------------------------------------------------------------
    //
    // 測定開始
    //
    //----------------------------------------------------------------------------
    static String Sokutei(){
        // Storing the returned string here lets JdgDataStr recognise the acknowledgement to this
        // command; after a failed write it holds an error marker instead, so no later reply moves
        // the exchange on.
        str_Command = SendCommand( "Z34093" );
        return str_Command;
    }

    //----------------------------------------------------------------------------
    //
    // コマンド送信
    //
    //----------------------------------------------------------------------------
    private static String SendCommand (String str){

        byte[] sdata;
        // The buffer holds the command characters plus three fixed trailing bytes, e.g. 6 + 3 = 9
        // bytes for a six-character command.
        sdata = new byte[str.length() + 3];

        try	{
            // Each recognised command copies its bytes from a fixed table; an unrecognised string
            // leaves those positions zero but still gets the trailing bytes and is still written.
            if ( (str.equals("Z12089")) ){
                sdata[0]=0x5A;
                sdata[1]=0x31;		//1
                sdata[2]=0x32;		//2
                sdata[3]=0x30;		//0
                sdata[4]=0x38;		//8
                sdata[5]=0x39;		//9
            }
            else if ((str.equals("Z34093"))){
                sdata[0]=0x5A;
                sdata[1]=0x33;		//3
                sdata[2]=0x34;		//4
                sdata[3]=0x30;		//0
                sdata[4]=0x39;		//9
                sdata[5]=0x33;		//3
            }
            else if ((str.equals("Z10091"))){
                sdata[0]=0x5A;	//Z
                sdata[1]=0x31;	//1
                sdata[2]=0x30;	//0
                sdata[3]=0x30;	//0
                sdata[4]=0x39;	//9
                sdata[5]=0x31;	//1
            }
            else if ((str.equals("C067"))){
                sdata[0]=0x43;	//C
                sdata[1]=0x30;	//0
                sdata[2]=0x36;	//6
                sdata[3]=0x37;	//7
            }
            else if ((str.equals("N078"))){
                sdata[0]=0x4E;	//N
                sdata[1]=0x30;	//0
                sdata[2]=0x37;	//7
                sdata[3]=0x38;	//8
            }
            else if ((str.equals("ACK"))){
                sdata[0]=0x06;	//ACK
                sdata[1]=0x30;	//0
                sdata[2]=0x30;	//0
                sdata[3]=0x36;	//6
            }
            // The trailing bytes go at indices str.length() to str.length()+2, after the command
            // bytes set above.
            sdata[str.length() ] =0x03;
            sdata[str.length()+1 ] =0x0d;
            sdata[str.length()+2 ] =0x0a;

        } catch (Exception e) {
            // A failure while filling the buffer replaces the return value with an error marker
            // but does not stop the write below.
            str = "error_command_str";
        }
        try {
            // Write failures are caught too; callers learn of them only through the returned
            // marker, which then replaces the command name in str_Command.
            iRS232C_Activity.ftDev.write(sdata);
        } catch (Exception e) {
            str = "error_command_write";
        }

        // On success the command string itself comes back, and callers store it in str_Command.
        return str;
    }

    //----------------------------------------------------------------------------
    //
    // 受信データの判定
    //
    //----------------------------------------------------------------------------
    public static int JdgDataStr(String iBuf){

        // Returns 1 for a reply starting with '?', 2 for 0x06 and 3 for 0x15. Any other reply
        // returns 0, and so does an empty or null reply, which throws here and is caught.
        try {
            byte [] buf = iBuf.getBytes();
            int buf_len = buf.length;

            // A '?' reply is only parsed when C067 was the last command sent. The two follow-up
            // sends leave str_Command as "Z10091", so a repeated '?' reply is counted but not
            // parsed again.
            if (buf[0] == 0x3f) {		//"?"
                if(str_Command.equals("C067")){
                    getRevStrTopcon(buf, iBuf);		//データ取得

                    str_Command = SendCommand("N078");	//NO.Send
                    str_Command = SendCommand("Z10091");	//Go ahead
                }
                return 1;
            }

            else if (buf[0] == 0x06) {		//"ACK"
                // Only the acknowledgement to the measurement command moves on to the data
                // request; any other acknowledgement just returns 2.
                if (str_Command.equals("Z34093")) {	//測定入力を送付
                    str_Command = SendCommand("C067");
                }
                return 2;
            }

            else if (buf[0] == 0x15) {		//ERROR
                // An error reply sends the same two commands as a successful read, whatever
                // str_Command holds.
                str_Command = SendCommand("N078");		//NO.Send
                str_Command = SendCommand("Z10091");	//Go ahead
                return 3;
            }
        }
        catch (Exception e) {
        }
        return 0;
    }

    //----------------------------------------------------------------------------
    //
    //  受信データからSD,VA,HAを抽出
    //
    //----------------------------------------------------------------------------
    public static String getRevStrTopcon(byte[] data, String reply) {

        byte[] str_buf;
        // Copying into this 128-byte buffer acts as a length check: a reply longer than 128 bytes
        // overflows, is caught, and falls through to the zeroed results below.
        str_buf = new byte[128];		//初期化

        //--- 受信バイトを128byteのバッファへ転記
        String iBuf = reply;
        boolean copied = true;
        try {

            for (int i=0; i<data.length; i++) {
                str_buf[i] = data[i];
            }
        }
        catch (Exception e) {
            iBuf = "";
            copied = false;
        }

        if (copied) {
            try {
                // Fields are found by position. SD digits run from two characters after '?' up to
                // the unit letter, VA is the seven characters after the unit letter, and HA is the
                // seven characters before the first 'd'.
                int posMark = iBuf.indexOf("?");
                int posUnit = 0;
                String unit = "m";
                // A unit letter only counts when found past index 0. With neither 'm' nor 'f' past
                // the start, posUnit is -1 or 0, the substrings below throw, and the results are
                // zeroed.
                if (iBuf.indexOf("m") > 0) {
                    unit = "m";
                    posUnit = iBuf.indexOf("m");
                } else if (iBuf.indexOf("f") > 0) {
                    unit = "f";
                    posUnit = iBuf.indexOf("f");
                }
                else {
                    unit = "m";
                    posUnit = iBuf.indexOf("m");
                }
                int posHaEnd = iBuf.indexOf("d");
                String sdDigits, vaDigits, haDigits;

                sdDigits = iBuf.substring ( posMark + 2, posUnit );
                vaDigits = iBuf.substring ( posUnit + 1, posUnit + 8 );
                haDigits = iBuf.substring ( posHaEnd - 7, posHaEnd  );

                String sd,va,ha;
                // The decimal point goes in at fixed places, e.g. sdDigits "00123456" gives
                // "00123.456" and vaDigits "0901530" gives "090.1530". A reply too short for these
                // slices throws, and the results are zeroed.
                sd = sdDigits.substring(0,5) + "." + sdDigits.substring(5);
                va = vaDigits.substring(0,3) + "." + vaDigits.substring(3,7);
                ha = haDigits.substring(0,3) + "." + haDigits.substring(3,7);

                iRS232C_Activity.SD = sd;
                iRS232C_Activity.VA = va;
                iRS232C_Activity.HA = ha;

                // Angles pass through calc.Change60to10 and are then multiplied by π/180, which
                // takes them as degrees and stores them in radians. SD is parsed in the unit read
                // from the reply.
                iRS232C_Activity.dbl_SD = Double.parseDouble(sd);
                iRS232C_Activity.dbl_VA = calc.Change60to10(Double.parseDouble(va)) / 180.0 * Math.PI;
                iRS232C_Activity.dbl_HA = calc.Change60to10(Double.parseDouble(ha)) / 180.0 * Math.PI;
                if(unit.equals("m")) {
                    iRS232C_Activity.dbl_SD = iRS232C_Activity.dbl_SD;
                }
                else if(unit.equals("f")){
                    // Feet are converted to metres at 0.3048 m per foot, e.g. 100.000 becomes
                    // 30.48.
                    iRS232C_Activity.dbl_SD = iRS232C_Activity.dbl_SD * 0.304800;
                }
                else{
                    iRS232C_Activity.dbl_SD = 0.0;
                }

                // On success the reply string comes back unchanged; JdgDataStr ignores this value.
                return iBuf;

            } catch (Exception e) {
            }
        }

        //測定エラー時
        iRS232C_Activity.SD = "00000.0000";
        iRS232C_Activity.VA = "000.0000";
        iRS232C_Activity.HA = "000.0000";
        iRS232C_Activity.dbl_SD = 0.0;
        iRS232C_Activity.dbl_VA = 0.0;
        iRS232C_Activity.dbl_HA = 0.0;

        // Returns an empty string when the copy failed, otherwise the reply that could not be
        // parsed.
        return iBuf;
    }

    //----------------------------------------------------------------------------
    //
    // ディスプレイへTOASTの表示
    //
    //----------------------------------------------------------------------------
    private static void ToastShow(String str_mes,int toast_len) {

        Toast.makeText(iRS232C_Activity.DeviceUARTContext, str_mes, toast_len).show();
    }
}
