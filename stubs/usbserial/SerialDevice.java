// Stand-in for a device: the USB serial driver and the total station behind it (see README).
package usbserial;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;

/**
 * Stand-in for the USB serial driver and the total station behind it, which no package registry
 * serves. No device is attached until a test's own call to attach(); what the app writes is kept
 * for the test to read, and reads return only the bytes that the test queued as the instrument's
 * replies. It computes no measurement of its own.
 */
public class SerialDevice {

    private static SerialDevice attached;

    /** Line settings as the app applied them. */
    public int baudRate, dataBits, stopBits;
    public char parity;
    public boolean flowControl;

    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private final ArrayDeque<Byte> replies = new ArrayDeque<>();

    /** A test's call: plugs a device in. */
    public static SerialDevice attach() {
        attached = new SerialDevice();
        return attached;
    }

    /** A test's call: unplugs the device. */
    public static void detach() {
        attached = null;
    }

    /** Opens the first attached device; null when there is none. */
    public static SerialDevice openFirst() {
        return attached;
    }

    public void setLine(int baudRate, int dataBits, char parity, int stopBits, boolean flowControl) {
        this.baudRate = baudRate;
        this.dataBits = dataBits;
        this.parity = parity;
        this.stopBits = stopBits;
        this.flowControl = flowControl;
    }

    public int write(byte[] data) {
        written.write(data, 0, data.length);
        return data.length;
    }

    /** Count of received bytes waiting to be read. */
    public int available() {
        return replies.size();
    }

    public int read(byte[] buffer) {
        int n = 0;
        while (n < buffer.length && !replies.isEmpty()) {
            buffer[n++] = replies.poll();
        }
        return n;
    }

    /** A test's call: queues the instrument's reply. */
    public void reply(String text) {
        for (byte b : text.getBytes(StandardCharsets.ISO_8859_1)) {
            replies.add(b);
        }
    }

    /** A test's call: everything the app has written so far. */
    public String written() {
        return new String(written.toByteArray(), StandardCharsets.ISO_8859_1);
    }
}
