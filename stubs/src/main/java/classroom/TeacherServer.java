// Stand-in for the teacher's classroom server (a server that commands the students' machines; not
// rebuilt). A plain stand-in on 127.0.0.1: it accepts the student's TCP link on port 8098, keeps
// each message the student sends, and sends what a run asks for in the client's own wire layout
// (little-endian, 28-byte prefix, then a TCP data head or a UDP control head): files over TCP, or
// a RequestSession then the blocks over multicast (224.0.2.100:12000, on the loopback interface),
// answering the block and pack retries the student asks for; other messages (an answer card, the
// show-answer command) go as plain TCP data. It also announces a server address over UDP as the
// server's broadcast does, and sends peer evaluation lists.
package classroom;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class TeacherServer implements Closeable {
	public static final int FLAG = 1936999294;
	public static final int PORT = 8098;
	static final int BROADCAST_FLAG = 1936999295;
	static final String GROUP = "224.0.2.100";
	static final int GROUP_PORT = 12000;
	/** CtrlType of the student's block and pack retry requests (its GlobalUDPCtrlType). */
	static final int RETRY_BLOCK = 1, RETRY_PACK = 2;

	private final ServerSocket server = bind();
	private final BlockingQueue<byte[]> received = new LinkedBlockingQueue<byte[]>();
	private OutputStream out;
	private int packIndex = 7000;
	private int hdType;
	private byte[] data;
	private int blockSize;

	public TeacherServer() throws IOException, InterruptedException {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				serve();
			}
		}, "teacher-server");
		t.setDaemon(true);
		t.start();
	}

	/** Binds 127.0.0.1:8098, waiting while another process (another test run) holds the port. */
	private static ServerSocket bind() throws IOException, InterruptedException {
		for (int i = 0;; i++) {
			ServerSocket s = new ServerSocket();
			s.setReuseAddress(true);
			try {
				s.bind(new InetSocketAddress("127.0.0.1", PORT));
				return s;
			} catch (BindException e) {
				// a failed bind closes the socket: a new one next time
				if (i == 300) {
					throw e;
				}
				Thread.sleep(200);
			}
		}
	}

	/** The next whole message the student sent (prefix included), or null after the wait. */
	public byte[] take(long millis) throws InterruptedException {
		return received.poll(millis, TimeUnit.MILLISECONDS);
	}

	/** One message, written at once (the client parses what is available). */
	public synchronized void send(byte[] message) throws IOException {
		out.write(message);
		out.flush();
	}

	/** A file as a TCP data message: body = name length, UTF-16LE name, content. */
	public void sendFile(int hdType, String name, byte[] content) throws IOException {
		sendData(hdType, fileBody(name, content));
	}

	/**
	 * A file over multicast: the RequestSession over TCP, then each block but the dropped ones; the
	 * student asks again for what it missed.
	 */
	public void multicastFile(int hdType, String name, byte[] content, int blockSize, int... dropped) throws Exception {
		byte[] body = fileBody(name, content);
		int blocks = (body.length + blockSize - 1) / blockSize;
		synchronized (this) {
			this.packIndex++;
			this.hdType = hdType;
			this.data = body;
			this.blockSize = blockSize;
		}
		ByteBuffer c = le(80).put(prefix(FLAG, packIndex, 52, 3)).putInt(0).putLong(System.currentTimeMillis())
				.putLong(System.currentTimeMillis()).putInt(blocks).putInt(body.length).putInt(hdType).putInt(0)
				.putInt(ip(GROUP)).putInt(GROUP_PORT).putInt(0).putInt(1);
		send(c.array());
		Thread.sleep(500); // the student joins the group
		int[] skip = dropped.clone();
		Arrays.sort(skip);
		MulticastSocket ms = new MulticastSocket();
		ms.setNetworkInterface(NetworkInterface.getByInetAddress(InetAddress.getLoopbackAddress()));
		for (int i = 0; i < blocks; i++) {
			if (Arrays.binarySearch(skip, i) < 0) {
				byte[] b = block(i);
				ms.send(new DatagramPacket(b, b.length, InetAddress.getByName(GROUP), GROUP_PORT));
				Thread.sleep(5);
			}
		}
		ms.close();
	}

	/**
	 * A peer evaluation list: per student {ip, name} gives {ip, name length, name} (the start,
	 * hdType 125); {ip, name, score, comment} gives {ip, score, name length, name, comment length,
	 * comment} (hdType 1 or 126).
	 */
	public void sendEvaluation(int hdType, String[]... students) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (String[] s : students) {
			byte[] name = s[1].getBytes(StandardCharsets.UTF_16LE);
			b.write(le(4).putInt(ip(s[0])).array());
			if (s.length > 2) {
				b.write(le(4).putInt(Integer.parseInt(s[2])).array());
			}
			b.write(le(4).putInt(name.length).array());
			b.write(name);
			if (s.length > 2) {
				byte[] comment = s[3].getBytes(StandardCharsets.UTF_16LE);
				b.write(le(4).putInt(comment.length).array());
				b.write(comment);
			}
		}
		sendData(hdType, b.toByteArray());
	}

	/** Announces a server address as the server's UDP broadcast on port 8098 does (here to 127.0.0.1). */
	public static void announce(String serverIp) throws IOException {
		byte[] b = le(14).putInt(BROADCAST_FLAG).put(InetAddress.getByName(serverIp).getAddress()).array();
		DatagramSocket s = new DatagramSocket();
		s.send(new DatagramPacket(b, b.length, InetAddress.getByName("127.0.0.1"), PORT));
		s.close();
	}

	/** A 28-byte prefix from this server. */
	public static byte[] prefix(int flag, int packIndex, int localSize, int type) {
		return le(28).putInt(flag).putInt(packIndex).putInt(0).putInt(localSize).putInt(ip("127.0.0.1")).putInt(0)
				.put((byte) type).array();
	}

	@Override
	public void close() throws IOException {
		server.close();
		if (out != null) {
			out.close();
		}
	}

	private void serve() {
		try {
			while (true) {
				Socket s = server.accept();
				synchronized (this) {
					out = s.getOutputStream();
				}
				read(new DataInputStream(s.getInputStream()));
			}
		} catch (IOException e) {
			// closed
		}
	}

	private void read(DataInputStream in) {
		try {
			while (true) {
				byte[] msg = new byte[28];
				in.readFully(msg);
				msg = Arrays.copyOf(msg, 28 + le(msg).getInt(12));
				in.readFully(msg, 28, msg.length - 28);
				received.add(msg);
				if (msg[24] == 3 && msg.length >= 80) {
					int ctrl = le(msg).getInt(28);
					if (ctrl == RETRY_BLOCK) {
						send(block(le(msg).getInt(48)));
					} else if (ctrl == RETRY_PACK) {
						sendData(hdType, data);
					}
				}
			}
		} catch (IOException e) {
			// the student left
		}
	}

	/** A TCP data message of this type with this body (e.g. an answer card, hdType 11: its XML; the
	 * teacher's request for the student's work). */
	public void sendData(int hdType, byte[] body) throws IOException {
		ByteBuffer m = le(56 + body.length).put(prefix(FLAG, 0, 28 + body.length, 2)).putInt(body.length).putInt(hdType)
				.putInt(0).putLong(System.currentTimeMillis()).putInt(0).putInt(0).put(body);
		send(m.array());
	}

	/** Block i of the multicast transfer: prefix (type 1), UDP data head, data. */
	private synchronized byte[] block(int i) {
		int len = Math.min(blockSize, data.length - i * blockSize);
		return le(40 + len).put(prefix(FLAG, packIndex, 12 + len, 1)).putInt(i).putInt(len).putInt(0)
				.put(data, i * blockSize, len).array();
	}

	private static byte[] fileBody(String name, byte[] content) {
		byte[] n = name.getBytes(StandardCharsets.UTF_16LE);
		return le(4 + n.length + content.length).putInt(n.length).put(n).put(content).array();
	}

	private static ByteBuffer le(int size) {
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}

	private static ByteBuffer le(byte[] b) {
		return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
	}

	private static int ip(String ip) {
		try {
			return le(InetAddress.getByName(ip).getAddress()).getInt();
		} catch (IOException e) {
			throw new IllegalArgumentException(ip);
		}
	}
}
