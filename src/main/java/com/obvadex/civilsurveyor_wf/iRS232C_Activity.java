package com.obvadex.civilsurveyor_wf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.nio.charset.StandardCharsets;

import usbserial.SerialDevice;

/**
 * Takes one measurement from the total station over the USB serial link. COM_topcon speaks the
 * instrument's protocol and leaves the slope distance and angles in the static fields below; the
 * screen returns RESULT_OK once a data reply has been parsed, and RESULT_CANCELED without a device.
 */
public class iRS232C_Activity extends AppCompatActivity {

	/**
	 * Zero text in the widths of a full reply; RulesTest expects these values again after a reply
	 * too short to parse.
	 */
	static String SD = "00000.0000", VA = "000.0000", HA = "000.0000";
	static double dbl_SD, dbl_VA, dbl_HA;
	static SerialDevice ftDev;
	static Context DeviceUARTContext;

	// Link settings without a spinner on the settings screen, by the index MainActivity seeds.
	private static final int[] BAUD_RATE = {2400, 4800, 9600, 19200, 38400};
	private static final int[] STOP_BIT = {1, 2};
	private static final boolean[] FLOW_CONTROL = {false, true};
	private static final int POLL_MS = 50;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final StringBuilder received = new StringBuilder();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_irs232c);
		DeviceUARTContext = this;

		ftDev = SerialDevice.openFirst();
		if (ftDev == null) {
			Toast.makeText(this, "No USB serial device.", Toast.LENGTH_LONG).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// Data bit and parity go through the settings screen's entry lists.
		SharedPreferences p_sp = MainActivity.sp;
		String[] dataBit = getResources().getStringArray(R.array.array_DataBit);
		String[] parityBit = getResources().getStringArray(R.array.array_ParityBit);
		// With nothing stored, the default indexes give 9600 baud, 1 stop bit and flow control on;
		// InstrumentLinkTest checks 9600 with 7 data bits and parity 'E'. A stored index outside
		// an array throws here.
		ftDev.setLine(BAUD_RATE[p_sp.getInt("BaudRate", 2)],
				Integer.parseInt(dataBit[p_sp.getInt("DataBit", 0)]),
				parityBit[p_sp.getInt("ParityBit", 2)].charAt(0),
				STOP_BIT[p_sp.getInt("StopBit", 0)],
				FLOW_CONTROL[p_sp.getInt("FlowControl", 1)]);

		// 測定開始
		COM_topcon.Sokutei();
		// Polling runs on the main looper, so the static results are written on the UI thread.
		handler.postDelayed(poll, POLL_MS);
	}

	// 受信データを CR LF で区切り、1応答ずつ判定へ渡す
	private final Runnable poll = new Runnable() {
		public void run() {
			int n = ftDev.available();
			if (n > 0) {
				byte[] buf = new byte[n];
				// read can return fewer bytes than available, and only those are appended.
				// ISO-8859-1 maps each byte to one char, so control bytes stay intact.
				n = ftDev.read(buf);
				received.append(new String(buf, 0, n, StandardCharsets.ISO_8859_1));
			}
			int end;
			// A reply counts only once its CR LF has arrived. A partial line stays in received for
			// the next poll.
			while ((end = received.indexOf("\r\n")) >= 0) {
				String reply = received.substring(0, end);
				received.delete(0, end + 2);
				// A "?" reply is data only when it answers C067.
				boolean dataAsked = COM_topcon.str_Command.equals("C067");
				// Every reply goes through JdgDataStr, so acknowledgements and NAKs still send the
				// next command, as nakAsksAgainAndKeepsWaiting shows.
				if (COM_topcon.JdgDataStr(reply) == 1 && dataAsked) {
					setResult(RESULT_OK);
					finish();
					return;
				}
			}
			// Rescheduled only while no data reply has ended the screen.
			handler.postDelayed(this, POLL_MS);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this, a closed screen would keep reading the device.
		handler.removeCallbacks(poll);
	}
}
