package com.caldetor.communication;

import com.caldetor.communication.HeadInfo.GlobalRFTPType;
import com.caldetor.communication.HeadInfo.GlobalSendType;
import com.caldetor.communication.HeadParse.HeadParseToByte;
import com.caldetor.communication.HeadParse.Parse;

/**
 * 消息头 of a message the student sends: the prefix and data head, with this machine's address as
 * the source.
 */
public class MsgHeader {
	public static int SendType_StudentForward = GlobalSendType.stStuForward;
	/**
	 * The type SocketClient.Reconn reports for a lost link. No file gives it; 3001 was chosen once,
	 * beside 3000 (connect failed) and apart from the connect types 0, 101 and 111.
	 */
	public static int MessageType_Nil = 3001;

	public int hdSize;
	public int hdType;
	public int hdSendType;
	private String localIp;

	public MsgHeader(String localIp) {
		this.localIp = localIp;
	}

	public byte[] getBytes() {
		// hdSize must equal the length of the body that is sent after these bytes. The body is not
		// part of them.
		byte[] b = HeadParseToByte.GetSendTcpPrefixAndHeadByte(GlobalRFTPType.RFTPTCPData, hdSize, hdType, hdSendType);
		// Bytes 16..19 of the prefix get this machine's IPv4 address as the source. A localIp that
		// cannot be parsed writes 0 there.
		System.arraycopy(Parse.intToByte(Parse.ipToInt(localIp)), 0, b, 16, 4);
		return b;
	}
}
