/*
 * Checks the socket protocol's byte codec: Parse's int, address, wide-string and long conversions,
 * and the send path that builds a prefix plus a TCP data head and reads both back with
 * ByteParseToHead.
 */
package com.caldetor.communication.HeadParse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caldetor.communication.HeadInfo.GlobalInfoType;
import com.caldetor.communication.HeadInfo.GlobalRFTPType;
import com.caldetor.communication.HeadInfo.GlobalSendType;
import com.caldetor.communication.HeadInfo.RFTPHeadPrefix;
import com.caldetor.communication.HeadInfo.TCPDataHead;
import com.caldetor.communication.SocketClient;
import com.caldetor.interaction.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeadCodecTest {
	@Test
	public void numbersAndAddressesRoundTrip() {
		// little-endian: the flag goes out as "~Cts"
		assertArrayEquals(new byte[] { 0x7E, 0x43, 0x74, 0x73 }, Parse.intToByte(ByteParseToHead.RFTPMessageHeadFlag));
		// bytesToIp reverses intToByte's little-endian bytes back into dotted form.
		assertEquals("192.168.3.201", Parse.bytesToIp(Parse.intToByte(Parse.ipToInt("192.168.3.201")), 0));
		// The first octet goes into the low byte, so a.b.c.d packs as a | b<<8 | c<<16 | d<<24.
		assertEquals(192 | 168 << 8 | 3 << 16 | 201 << 24, Parse.ipToInt("192.168.3.201"));
		// Text that isn't a dotted four-octet address gives 0 instead of throwing.
		assertEquals(0, Parse.ipToInt("fe80::1"));
		// Each char becomes two UTF-16 little-endian bytes with no terminator: U+0041, then
		// U+670D.
		assertArrayEquals(new byte[] { 0x41, 0, 0x0D, 0x67 }, Parse.stringToWcharUnicodeBytes("A服"));
		assertEquals(1700000000123L, Parse.getlong(ByteParseToHead.longToByteArray(1700000000123L), 0));
	}

	@Test
	public void sendHeadRoundTrips() {
		// IPDest is taken from SocketClient's ipsource, so it has to be set before the head is
		// built.
		SocketClient.GetInstance().ipsource = Parse.ipToInt("10.1.2.3");
		// The prefix carries the packet index current at build time, read here first.
		int index = MainActivity.PacketIndex;
		long now = System.currentTimeMillis();
		byte[] b = HeadParseToByte.GetSendTcpPrefixAndHeadByte(GlobalRFTPType.RFTPTCPData, 1000, GlobalInfoType.itFile,
				GlobalSendType.stStuForward, 7, -8);
		// The prefix takes the first 28 bytes, and the TCP data head starts right after it.
		RFTPHeadPrefix p = ByteParseToHead.GetHeadPrefixByByte(b, 0);
		TCPDataHead h = ByteParseToHead.GetTCPDataHeadByByte(b, 28);
		assertEquals(ByteParseToHead.RFTPMessageHeadFlag, p.RFTPFlag);
		assertEquals(index, p.PackIndex);
		// LocalSize is the body size plus the 28-byte head: 1000 + 28 = 1028.
		assertEquals(1028, p.LocalSize);
		assertEquals(Parse.ipToInt("10.1.2.3"), p.IPDest);
		assertEquals(GlobalRFTPType.RFTPTCPData, p.RFTPType);
		assertEquals(1000, h.hdSize);
		assertEquals(GlobalInfoType.itFile, h.hdType);
		assertEquals(GlobalSendType.stStuForward, h.hdSendType);
		// The head is stamped with the clock at build time, so its time is no earlier than now.
		assertTrue(h.hdSubmitTime >= now);
		assertEquals(7, h.hdReserved1);
		assertEquals(-8, h.hdReserved2);
		// send types 32, 65 and 261 are addressed to no one
		assertEquals(0, ByteParseToHead.GetHeadPrefixByByte(HeadParseToByte.GetSendTcpPrefixAndHeadByte(GlobalRFTPType.RFTPTCPData, 0, 33, 65), 0).IPDest);
	}
}
