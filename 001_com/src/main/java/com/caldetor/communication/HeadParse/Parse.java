package com.caldetor.communication.HeadParse;

import java.nio.charset.Charset;

/**
 * 字节转换: the protocol's numbers are little-endian (the low byte first), its strings UTF-16LE
 * without a BOM, and an IPv4 address is the int whose bytes are its four numbers in order.
 */
public class Parse {

	public static int getInt(byte[] b, int off) {
		// Masking with 0xFF stops sign extension: without it, byte 0x80 would OR in 0xFFFFFF80.
		return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8 | (b[off + 2] & 0xFF) << 16 | (b[off + 3] & 0xFF) << 24;
	}

	public static short getShort(byte[] b, int off) {
		return (short) ((b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8);
	}

	public static long getlong(byte[] b, int off) {
		// The low half is masked to unsigned, or a negative low int would set every high bit.
		return (getInt(b, off) & 0xFFFFFFFFL) | (long) getInt(b, off + 4) << 32;
	}

	public static int byteToInt(byte[] b) {
		return getInt(b, 0);
	}

	public static int byteToIntOffset(byte[] b, int off) {
		return getInt(b, off);
	}

	public static byte[] intToByte(int i) {
		// Little-endian: 0x01020304 gives {4, 3, 2, 1}.
		return new byte[] { (byte) i, (byte) (i >> 8), (byte) (i >> 16), (byte) (i >> 24) };
	}

	public static byte[] shortToByte(short s) {
		return new byte[] { (byte) s, (byte) (s >> 8) };
	}

	public static byte[] longToByte(long l) {
		byte[] b = new byte[8];
		System.arraycopy(intToByte((int) l), 0, b, 0, 4);
		System.arraycopy(intToByte((int) (l >> 32)), 0, b, 4, 4);
		return b;
	}

	/** "a.b.c.d" to a|b<<8|c<<16|d<<24; 0 when it isn't an IPv4 address. */
	public static int ipToInt(String ip) {
		// Any failure gives 0: null, fewer than four parts, or a part that is not a number. A part
		// over 255 keeps only its low byte, so "256" reads as 0.
		try {
			String[] s = ip.split("\\.");
			byte[] b = new byte[4];
			for (int i = 0; i < 4; i++) {
				b[i] = (byte) Integer.parseInt(s[i]);
			}
			return getInt(b, 0);
		} catch (Exception e) {
			return 0;
		}
	}

	public static String bytesToIp(byte[] b, int off) {
		return (b[off] & 0xFF) + "." + (b[off + 1] & 0xFF) + "." + (b[off + 2] & 0xFF) + "." + (b[off + 3] & 0xFF);
	}

	public static byte[] stringToWcharUnicodeBytes(String s) {
		// Two bytes per UTF-16 unit and no byte-order mark, so "ab" gives 4 bytes.
		return s.getBytes(Charset.forName("UTF-16LE"));
	}
}
