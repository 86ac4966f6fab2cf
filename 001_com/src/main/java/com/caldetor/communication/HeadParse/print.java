/*
 * Writes each head type to standard output: a banner line, then one labelled line per field.
 * Getudpctrlmsghead calls printrequestsession each time it parses a session. Every method
 * dereferences its argument, so a null head throws NullPointerException.
 */
package com.caldetor.communication.HeadParse;

import com.caldetor.communication.HeadInfo.RFTPHeadPrefix;
import com.caldetor.communication.HeadInfo.RequestSession;
import com.caldetor.communication.HeadInfo.TCPDataHead;
import com.caldetor.communication.HeadInfo.UDPCtrlMsgHead;
import com.caldetor.communication.HeadInfo.UDPDataHead;

/**
 * 打印各个成员（Prifix+individual head）
 */
public class print {


	/**
	 * The RFTPType field is labelled GlobalRFTPType, so search logs for that label rather than the
	 * field name.
	 */
	public static void printheadprefix(RFTPHeadPrefix hp)
	{
		System.out.println("*******HeadPrefix******************");
		System.out.println("RFTPFlag:"+hp.RFTPFlag);
		System.out.println("PackIndex:"+hp.PackIndex);
		System.out.println("LocalCheckSum:"+hp.LocalCheckSum);
		System.out.println("LocalSize:"+hp.LocalSize);
		System.out.println("IPSource:"+hp.IPSource);
		System.out.println("IPDest:"+hp.IPDest);
		System.out.println("GlobalRFTPType:"+hp.RFTPType);
		System.out.println("RFTPVersion:"+hp.RFTPVersion);
		System.out.println("Reserved:"+hp.Reserved);
	}
	/**
	 * Prints fields in alphabetical order, not the byte order in which GetTCPDataHeadByByte reads
	 * them.
	 */
	public static void printTCPDataHead(TCPDataHead hd){
		System.out.println("*******Head******************");
		System.out.println("hdReserved1:"+hd.hdReserved1);
		System.out.println("hdReserved2:"+hd.hdReserved2);
		System.out.println("hdSendType:"+hd.hdSendType);
		System.out.println("hdSize:"+hd.hdSize);
		System.out.println("hdSubmitTime:"+hd.hdSubmitTime);
		System.out.println("hdType:"+hd.hdType);
	};
	public static void printudpdatahead(UDPDataHead uh){
		System.out.println("*******printudpdatahead******************");
		System.out.println("BlockIndex:"+uh.BlockIndex);
		System.out.println("Reserve1:"+uh.Reserve1);
		System.out.println("Size:"+uh.Size);
	}

	/**
	 * Shows only the three common fields; the request session is printed separately by
	 * printrequestsession.
	 */
	public static void printudpctrlmsghead(UDPCtrlMsgHead hd){
		System.out.println("*******udpctrlmsghead******************");
		System.out.println("CtrlType:"+hd.CtrlType);
		System.out.println("BuildTime:"+hd.BuildTime);
		System.out.println("RecvTime:"+hd.RecvTime);
	}

	/**
	 * Prints six session fields. MultCastAddr and MultCastPort are not shown, and FileSource
	 * appears under the label Reserve2.
	 */
	public static void printrequestsession(RequestSession rs)
	{
		System.out.println("*******RequestSession******************");
		System.out.println("BlockCnts:"+rs.BlockCnts);
		System.out.println("DataSize:"+rs.DataSize);
		System.out.println("Datatype:"+rs.Datatype);
		System.out.println("GlobalCheckSum:"+rs.GlobalCheckSum);
		System.out.println("Reserve1:"+rs.Reserve1);
		System.out.println("Reserve2:"+rs.FileSource);
	}
}
