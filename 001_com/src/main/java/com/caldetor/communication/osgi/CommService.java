/*
 * A single eagerly created object that implements starCCommunication. It forwards connection,
 * sending and socket calls to the SocketClient singleton, and header-building calls to
 * HeadParseToByte. It also keeps one MsgWrap slot, filled by SetData and emptied by CleanData. It
 * holds one MessageCallback, to which SendMessageToPlug hands each OSGi header and body. Until a
 * callback is registered with RegMessageCallBack, messages are logged and dropped.
 */
package com.caldetor.communication.osgi;

import com.caldetor.communication.HeadInfo.OsgiDataHead;
import com.caldetor.communication.HeadParse.HeadParseToByte;
import com.caldetor.communication.SocketClient;
import com.caldetor.interaction.main.MainActivity;

import java.io.File;
import java.net.Socket;

public class CommService implements starCCommunication {

	//实现单例模式
	private static CommService cservice=new CommService();
	/**
	 * Holds only the latest message; SetData overwrites it without keeping the previous one.
	 */
	MsgWrap data;
	private CommService() {
		
	}
	
	MessageCallback messagecallback;
	
	public static CommService GetInstance()
	{
		return cservice;
	}
	@Override
	public void createConnection() {
		SocketClient.GetInstance().createConnection(0);
	}


	@Override
	public MessageCallback getMessageCallback() {
		return messagecallback;
	}


	@Override
	public String getLocalIp() {
		return SocketClient.GetInstance().getLocalIp();
	}

	@Override
	public void sendfile(byte[] header ,File f) {
		SocketClient.GetInstance().sendfile(header,f);
	}

	@Override
	public void send(byte[] body) {
		SocketClient.GetInstance().send(body);
	}

	@Override
	public byte[] joinByteArray(byte[] first, byte[] second) {
		return SocketClient.joinByteArray(first,second);
	}
	@Override
	public void send(byte[] ... arr) {
		SocketClient.GetInstance().send(arr);
	}

	@Override
	public void shutDownConnection() {
		SocketClient.GetInstance().shutDownConnection();
		
	}

	@Override
	public void Reconn() {
		SocketClient.GetInstance().Reconn();
	}

	@Override
	public void CleanData() {
		System.out.println("CleanData");
		data=null;
		
	}

	@Override
	public MsgWrap GetData() {
		
		return data;
	}

	@Override
	public void SetData(MsgWrap msgwrap) {
		data=msgwrap;
	}

	@Override
	public byte[] GetRtyUdpPrefixAndHeadByte(int PackIndex,int BlockIndex) {
		return HeadParseToByte.GetRtyUdpPrefixAndHeadByte(PackIndex,BlockIndex);
	}

	@Override
	public byte[] GetRtyTcpPrefixAndHeadByte(int PackIndex) {
		return  HeadParseToByte.GetRtyTcpPrefixAndHeadByte(PackIndex);
	}

	@Override
	public byte[] GetLoginHeadByte(String ip, byte[] username,int groupid) {
		return  HeadParseToByte.GetLoginHeadByte(ip, username, groupid);
	}

	@Override
	public byte[] GetSendTcpPrefixAndHeadByte(byte RFTPType, int HdSize,
			int HdType, int HdSendType) {
		return HeadParseToByte.GetSendTcpPrefixAndHeadByte( RFTPType,  HdSize,
				 HdType,  HdSendType);
	}

	@Override
	public void RegMessageCallBack(MessageCallback callback) {
		messagecallback=callback;
		// Registering replaces any earlier callback; the log prints true when null was registered,
		// which makes SendMessageToPlug drop messages again.
		System.out.println("收到注册回调-"+(callback==null));
	}

	@Override
	public void SendMessageToPlug(OsgiDataHead tdh,byte[] body) {
		if (messagecallback!=null) {
			// The body is decoded with the platform default charset only for the log line; the
			// callback gets the original bytes.
			System.out.println(tdh+"  sssss  SendMessageToPlug-CommService   "+new String(body)+"body  "+body.length);
			messagecallback.handle(tdh,body);
		}else {
			System.out.println("SendMessageToPlug-CommService   messagecallback==null");
		}
	}

	@Override
	public Socket GetSocket() {
		return SocketClient.GetInstance().getSocket();
	}

	@Override
	public int GetPacketIndex() {
		// Increments before returning, so the first call after PacketIndex 0 returns 1; the
		// counter lives on MainActivity and is shared with its other users.
		MainActivity.PacketIndex++;
		return MainActivity.PacketIndex;
	}

	//重传当前的一个包
	@Override
	public boolean SendRetryTcp() {
		boolean result=false;
		// A retry is attempted only with an open socket and a header prefix already set on
		// SocketClient.
		if (SocketClient.GetInstance().getSocket()!=null&&SocketClient.GetInstance().getSocket().isClosed()==false
				&&SocketClient.GetInstance().headprefix!=null)
		{
			byte[] b=null;
			// The retry header carries SocketClient's currentPackIndex; true only means the retry
			// was passed to send, not that it was delivered.
			b=HeadParseToByte.GetRtyTcpPrefixAndHeadByte(SocketClient.GetInstance().currentPackIndex);
			SocketClient.GetInstance().send(b);
			result=true;
		}
		return result;
	}

	
	@Override
	public byte[] GetSendTcpPrefixAndHeadByte(byte RFTPType, int HdSize,
			int HdType, int HdSendType, int reserve1, int resverve2) {
		return HeadParseToByte.GetSendTcpPrefixAndHeadByte( RFTPType,  HdSize,
				 HdType,  HdSendType, reserve1,  resverve2);
	}

	@Override
	public void sendfile(byte[] header, byte[] body1, File f) {
		SocketClient.GetInstance().sendfile(header,body1, f);
		
	}

	@Override
	public boolean sends(byte[]... arr) {
		// Unlike send, this passes SocketClient's boolean result back to the caller.
		return SocketClient.GetInstance().sends(arr);
	}

}
