/*
 * Asks an NTP server over UDP port 123 for the time and derives a corrected wall-clock value from
 * the local clock plus the server's estimated offset. requestTime sends one 48-byte packet and
 * reuses the same buffer for the reply. Two helpers convert between Java milliseconds and the
 * 64-bit NTP timestamp format. The getters return what the last successful call stored, and zero
 * before any success.
 */
package com.galtevik.tapwizardrpgarcanequest;

import android.os.SystemClock;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class SntpClient {

    private long correctedTime;
    private long responseRealtime;
    private long roundTripDelay;

    /**
     * Reads four bytes big-endian as an unsigned 32-bit value. Each if maps a negative signed byte
     * to 128..255, so byte -1 becomes 255, and bytes 00 00 01 02 give 258.
     */
    private long readUnsignedInt(byte[] buffer, int offset) {
        int byte0 = buffer[offset];
        if ((byte0 & 0x80) == 0x80) {
            byte0 = (byte0 & 0x7f) + 0x80;
        }
        int byte1 = buffer[offset + 1];
        if ((byte1 & 0x80) == 0x80) {
            byte1 = (byte1 & 0x7f) + 0x80;
        }
        int byte2 = buffer[offset + 2];
        if ((byte2 & 0x80) == 0x80) {
            byte2 = (byte2 & 0x7f) + 0x80;
        }
        int byte3 = buffer[offset + 3];
        if ((byte3 & 0x80) == 0x80) {
            byte3 = (byte3 & 0x7f) + 0x80;
        }

        return (long) byte3 + ((long) byte2 << 8)
                + ((long) byte1 << 16) + ((long) byte0 << 24);
    }

    /**
     * Writes seconds, then a 32-bit fraction in which 2^32 is one second, so 500 ms becomes
     * 0x80000000. The lowest byte gets a random value instead of the fraction's low byte.
     */
    private void writeTimestamp(byte[] buf, int offset, long time) {
        long seconds = time / 1000L;
        long milliseconds = time - seconds * 1000L;

        // Seconds between the NTP epoch (1900) and the Unix epoch (1970)
        seconds += 2208988800L;

        long fractionPart = (milliseconds * 0x100000000L / 1000L);

        buf[offset++] = (byte) (seconds >> 24);
        buf[offset++] = (byte) (seconds >> 16);
        buf[offset++] = (byte) (seconds >> 8);
        buf[offset++] = (byte) (seconds >> 0);

        buf[offset++] = (byte) (fractionPart >> 24);
        buf[offset++] = (byte) (fractionPart >> 16);
        buf[offset++] = (byte) (fractionPart >> 8);
        buf[offset++] = (byte) (Math.random() * 255.0);
    }

    /**
     * Inverse of writeTimestamp; the fraction is truncated to whole milliseconds, so 0x80000000
     * reads back as 500.
     */
    private long readTimestamp(byte[] buf, int offset) {
        long seconds = readUnsignedInt(buf, offset);
        long fractionPart = readUnsignedInt(buf, offset + 4) * 1000L / 0x100000000L;

        return ((seconds - 2208988800L) * 1000) + fractionPart;
    }

    public long getCorrectedTime() {
        return correctedTime;
    }

    public boolean requestTime(String host, int timeout) {
        DatagramSocket socket = null;

        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(timeout);
            InetAddress address = InetAddress.getByName(host);
            byte[] buffer = new byte[48];
            DatagramPacket request = new DatagramPacket(buffer, buffer.length, address, 123);

            // NTP version 3, client mode
            buffer[0] = 27;

            long requestTime = System.currentTimeMillis();
            long requestRealtime = SystemClock.elapsedRealtime();

            // The server copies this transmit timestamp into the reply's originate field at offset
            // 24.
            writeTimestamp(buffer, 40, requestTime);

            socket.send(request);

            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseRealtime = SystemClock.elapsedRealtime();
            // Local time at the reply, advanced by elapsed monotonic time so that wall-clock
            // changes during the wait do not skew it.
            correctedTime = requestTime + (responseRealtime - requestRealtime);

            long originateTime = readTimestamp(buffer, 24);
            long receiveTime = readTimestamp(buffer, 32);
            long transmitTime = readTimestamp(buffer, 40);

            // Uses ((T2-T1)+(T3-T4))/2. With T1=1000, T2=1600, T3=1610 and T4=1020 this gives
            // (600+590)/2 = 595 ms.
            long clockOffset = (receiveTime - originateTime + transmitTime - correctedTime) / 2;

            correctedTime = correctedTime + clockOffset;
            this.responseRealtime = responseRealtime;
            // Total elapsed time minus the time the server held the packet.
            roundTripDelay = (responseRealtime - requestRealtime) - (transmitTime - receiveTime);

            return true;

        }
        catch(Exception ex) {
            // Lookup failures, I/O errors and a receive timeout (timeout is in milliseconds) all
            // end here with false, and finally still closes the socket.
            Log.d("SntpClient", "request failed: " + ex);
            return false;
        }
        finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    public long getResponseRealtime() {
        return responseRealtime;
    }
}
