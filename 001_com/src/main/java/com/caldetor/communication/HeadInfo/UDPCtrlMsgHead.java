package com.caldetor.communication.HeadInfo;

/**
 * 组播控制头: the 52 bytes after the prefix of a UDP control message (RFTPType 3). The 32 bytes from
 * offset 20 hold one of four parts by CtrlType; each part is created here, as callers fill it
 * right after new.
 */
public class UDPCtrlMsgHead {
	/**
	 * CtrlType picks which one of the four parts below is read or written. The other parts keep
	 * their initial zeros.
	 */
	public int CtrlType;
	public long RecvTime;
	public long BuildTime;
	public RequestSession requestsession = new RequestSession();
	public RetryUdpData retryudpdatanew = new RetryUdpData();
	public RetryTcpData retrytcpdata = new RetryTcpData();
	public UploadRate uploadrate = new UploadRate();

	/** 小包重传请求 */
	public static class RetryUdpData {
		public int BlockIndex;
		public int packeidex;
		public int FileSource;
	}

	/** 整包重传请求 */
	public static class RetryTcpData {
		/**
		 * PackIndex names a whole message, as GetRtyTcpPrefixAndHeadByte takes it.
		 */
		public int PackIndex;
		public int FileSource;
	}

	/** 丢包率 */
	public static class UploadRate {
		public int BlockCnts;
		public int LostBlocks;
		public int Result;
	}
}
