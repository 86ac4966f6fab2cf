package com.caldetor.communication.osgi;

import com.caldetor.communication.HeadInfo.OsgiDataHead;

import java.io.File;
import java.net.Socket;

/**
 * OSGi service of the classroom link, registered by the host under this interface's name; plug-ins
 * send through it, take the message they were opened for (GetData) and get later ones through
 * their MessageCallback.
 */
public interface starCCommunication {
	void createConnection();

	MessageCallback getMessageCallback();

	String getLocalIp();

	void sendfile(byte[] header, File f);

	void sendfile(byte[] header, byte[] body1, File f);

	void send(byte[] body);

	void send(byte[]... arr);

	boolean sends(byte[]... arr);

	byte[] joinByteArray(byte[] first, byte[] second);

	void shutDownConnection();

	void Reconn();

	void CleanData();

	/**
	 * A plug-in just opened for a message takes it here. MainActivity stores it with SetData
	 * before that.
	 */
	MsgWrap GetData();

	void SetData(MsgWrap msgwrap);

	byte[] GetRtyUdpPrefixAndHeadByte(int PackIndex, int BlockIndex);

	byte[] GetRtyTcpPrefixAndHeadByte(int PackIndex);

	/**
	 * The name is passed as UTF-16LE bytes (Parse.stringToWcharUnicodeBytes) and the group as a
	 * number.
	 */
	byte[] GetLoginHeadByte(String ip, byte[] username, int groupid);

	byte[] GetSendTcpPrefixAndHeadByte(byte RFTPType, int HdSize, int HdType, int HdSendType);

	byte[] GetSendTcpPrefixAndHeadByte(byte RFTPType, int HdSize, int HdType, int HdSendType, int reserve1, int resverve2);

	/** One callback at a time; null removes it. */
	void RegMessageCallBack(MessageCallback callback);

	void SendMessageToPlug(OsgiDataHead tdh, byte[] body);

	Socket GetSocket();

	int GetPacketIndex();

	boolean SendRetryTcp();
}
