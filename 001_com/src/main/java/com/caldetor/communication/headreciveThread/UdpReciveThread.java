package com.caldetor.communication.headreciveThread;

import com.caldetor.communication.HeadInfo.RFTPHeadPrefix;
import com.caldetor.communication.HeadInfo.StaticUploadDropRate;
import com.caldetor.communication.HeadInfo.UDPCtrlMsgHead;
import com.caldetor.communication.HeadInfo.UDPDataHead;
import com.caldetor.communication.HeadParse.ByteParseToHead;
import com.caldetor.communication.SocketClient;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;

//组播UDP接收线程
public class UdpReciveThread extends Thread {

	public HandDataThread handdatathread;
	public static UDPCtrlMsgHead uc = null;
	/**
	 * Static, so every instance shares the collected packets; stoprun and run both clear it.
	 */
	public static PacketList datalist = new PacketList();
	/**
	 * Progress counter compared with the block count: set to the last BlockIndex plus one on each
	 * packet, and raised by one on every timeout or IO error.
	 */
	private int time = 0;
	private boolean run = true;
	private int timeoutCous = 0;
	int packetsize = 8 * 1024;// 8K作为一个包接收文件的大小,一般来说不应该超过8K
	public RFTPHeadPrefix rftpHeadprefix = null;
	UDPDataHead Udpdatahead = null;
	String MULTICAST_GROUP_ADDR = "224.0.2.100";
	int MULTICAST_GROUP_PORT = 12000;
	SocketClient cs;
	// 该类代表一个多点广播套接字
	MulticastSocket ms;
	InetAddress groupaddress;

	public UdpReciveThread(SocketClient sc) {
		cs = sc;
		try {
			ms = new MulticastSocket(MULTICAST_GROUP_PORT);
			groupaddress = InetAddress.getByName(MULTICAST_GROUP_ADDR);
			// 加入组播组,只有成员才可以发收数据.
			ms.joinGroup(groupaddress);
			// The 500 ms timeout makes receive return periodically, so the loop can see run turn
			// false and count idle periods.
			ms.setSoTimeout(500);
			ms.setReceiveBufferSize(packetsize);
		} catch (IOException e) {
			System.out.println("joingroupERR:" + e.getMessage());
			e.printStackTrace();
		}
	}

	public void setudpctrlmsghead(UDPCtrlMsgHead udpmsg) {
		uc = udpmsg;
		handdatathread = new HandDataThread(udpmsg);
	}

	public void stoprun() {
		// Pushing time past any block count ends the loop at its next check; the 500 ms sleep
		// below, equal to the socket timeout, runs on the caller's thread and gives the receive
		// loop time to leave before the list is cleared.
		time = 10000000;
		run = false;
		try {
			this.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		datalist.clear();
	}

	public void run() {

		if (datalist.size() > 0)
			datalist.clear();

		byte[] AllPacket = new byte[packetsize];
		DatagramPacket dp = new DatagramPacket(AllPacket, packetsize);
		int size = uc.requestsession.BlockCnts;// 总的块数
		while (true) {

			// 已经全部接收完毕 或者接到完成指令(包含成功和失败).
			if ((time < size) && (datalist.size() < size) && run && ms != null) {
				try {
					// AllPacket is reused for every receive, so the body is copied out below
					// before the next call overwrites the buffer.
					ms.receive(dp);
					if (dp.getLength() >= (12 + 28)) {
						rftpHeadprefix = ByteParseToHead
								.GetHeadPrefixByByte(dp.getData(), 0);
						Udpdatahead = ByteParseToHead.Getudpdatahead(
								dp.getData(), 28);
						byte[] body = new byte[dp.getLength() - (12 + 28)];
						System.arraycopy(dp.getData(), 28 + 12, body, 0,
								body.length);
						MyUdpPacket mypacket = new MyUdpPacket();
						mypacket.hp = rftpHeadprefix;
						mypacket.uh = Udpdatahead;
						mypacket.body = body;
						System.out.println("time:" + time + "  BlockIndex:"
								+ Udpdatahead.BlockIndex + " PackIndex:"
								+ rftpHeadprefix.PackIndex);
						// 添加到数据列表中
						datalist.add(mypacket);
						// A packet with BlockIndex 5 sets time to 6, so with 6 blocks the loop
						// ends even if earlier blocks never arrived.
						time = Udpdatahead.BlockIndex + 1;
						timeoutCous = 0;
						SocketClient.recievetime = System.currentTimeMillis() / 1000;
					} else {
						System.out.println("+++++++dp.getLength()<40");
					}

				} catch (SocketTimeoutException s) {
					System.out.println("udprunERRSocketTimeoutException:"
							+ s.getMessage());
					time++;
					timeoutCous++;
					// Eleven timeouts in a row (about 5.5 s) end reception: with 100 blocks, after
					// block 5 time climbs from 6 to 17 and is then forced to 100.
					if (timeoutCous > 10) {
						time = uc.requestsession.BlockCnts;// 直接结束了.
						timeoutCous = 0;
					}
				} catch (IOException e) {
					e.printStackTrace();
					time++;
					System.out.println("udprunERRIOException:" + e.getMessage());
				}
			} else {
				break;
			}
		}
		StaticUploadDropRate.BlockCnts = uc.requestsession.BlockCnts;
		// Lost blocks are counted from what arrived; 100 expected and 93 stored gives 7 lost.
		StaticUploadDropRate.LostBlocks = uc.requestsession.BlockCnts
				- datalist.size();

		// 接收结束后才开始处理数据
		System.out.println("============DROPRate:"
				+ StaticUploadDropRate.BlockCnts + "=====" + datalist.size()
				+ " lost:" + StaticUploadDropRate.LostBlocks);

		System.out.println("============DataSize:"
				+ uc.requestsession.DataSize);

		// Processing starts only here, after receiving has ended, so HandDataThread sees the final
		// list.
		handdatathread.start();
		super.run();
	}

	public synchronized void start() {
		super.start();
	}
	
}
