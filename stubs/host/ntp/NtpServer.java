package ntp;

import java.io.IOException;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Stand-in for the network-time server that SntpClient asks (no outside server is reached here): a
 * small NTP server on UDP port 123 of this machine that answers each client packet with this
 * machine's clock (version 3, server mode, stratum 1).
 */
public final class NtpServer implements Runnable {
	private static NtpServer running;

	private final DatagramSocket socket;

	private NtpServer(DatagramSocket socket) {
		this.socket = socket;
	}

	/**
	 * Starts the server once on host:123 in a daemon thread. When the port is taken already (a
	 * server started in another of Robolectric's sandboxes of this JVM), that one answers.
	 */
	public static synchronized void start(String host) throws IOException {
		if (running != null)
			return;
		DatagramSocket socket;
		try {
			socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(host), 123));
		} catch (BindException e) {
			return;
		}
		running = new NtpServer(socket);
		Thread thread = new Thread(running, "ntp-server");
		thread.setDaemon(true);
		thread.start();
	}

	@Override
	public void run() {
		byte[] buffer = new byte[48];
		while (!socket.isClosed()) {
			try {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				socket.receive(packet);
				long received = System.currentTimeMillis();
				// The client's transmit time becomes the originate time of the reply.
				System.arraycopy(buffer, 40, buffer, 24, 8);
				buffer[0] = 0x1C;
				buffer[1] = 1;
				writeTimestamp(buffer, 32, received);
				writeTimestamp(buffer, 40, System.currentTimeMillis());
				socket.send(new DatagramPacket(buffer, buffer.length, packet.getSocketAddress()));
			} catch (IOException e) {
				// a lost packet: the client times out and reports no network time
			}
		}
	}

	/** Milliseconds since 1970 as NTP's 32-bit seconds since 1900 and 32-bit fraction. */
	private static void writeTimestamp(byte[] buffer, int offset, long millis) {
		long seconds = millis / 1000L + 2208988800L;
		long fraction = (millis % 1000L) * 0x100000000L / 1000L;
		for (int i = 0; i < 4; i++) {
			buffer[offset + i] = (byte) (seconds >> (24 - 8 * i));
			buffer[offset + 4 + i] = (byte) (fraction >> (24 - 8 * i));
		}
	}
}
