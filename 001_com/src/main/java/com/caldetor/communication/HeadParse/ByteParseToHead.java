/*
 * Turns raw byte arrays into head objects by reading fixed offsets from a caller-given start index
 * through Parse, and converts ints and longs to and from little-endian bytes. Only
 * Getudpctrlmsghead checks the array length, needing 52 bytes, and it prints any request session
 * it parses. CreatFileName builds a jpg name from an IP and the current time.
 */
package com.caldetor.communication.HeadParse;

import com.caldetor.communication.HeadInfo.GlobalInfoType;
import com.caldetor.communication.HeadInfo.RFTPHeadPrefix;
import com.caldetor.communication.HeadInfo.TCPDataHead;
import com.caldetor.communication.HeadInfo.UDPCtrlMsgHead;
import com.caldetor.communication.HeadInfo.UDPDataHead;

import java.util.Calendar;

public class ByteParseToHead {
	public static int RFTPMessageHeadFlag=GlobalInfoType.RFTPMessageHeadFlag;
	RFTPHeadPrefix prifix =new RFTPHeadPrefix();
	TCPDataHead tcphead;
	
	
	/**
	 * Reads 28 bytes from index: ints at offsets 0 to 20, single bytes at 24 and 25, and a short
	 * at 26. The caller must ensure headprefix holds index+28 bytes.
	 */
	public static RFTPHeadPrefix GetHeadPrefixByByte(byte[]headprefix,int index)
	{
		RFTPHeadPrefix hp=new RFTPHeadPrefix();
		hp.RFTPFlag= Parse.getInt(headprefix,index+0);
		hp.PackIndex= Parse.getInt(headprefix,index+4);
		hp.LocalCheckSum= Parse.getInt(headprefix,index+8);
		hp.LocalSize= Parse.getInt(headprefix,index+12);
		hp.IPSource= Parse.getInt(headprefix,index+16);
		hp.IPDest= Parse.getInt(headprefix,index+20);
		hp.RFTPType=headprefix[index+24];
		hp.RFTPVersion=headprefix[index+25];
		hp.Reserved= Parse.getShort(headprefix,index+26);
		return hp;
	}
	/**
	 * Also reads 28 bytes from index: three ints, a long at offset 12 taking 8 bytes, then ints at
	 * 20 and 24.
	 */
	public static TCPDataHead GetTCPDataHeadByByte(byte []head,int index){
		TCPDataHead hd=new TCPDataHead();
		hd.hdSize =Parse.getInt(head,index+0);
		hd.hdType=Parse.getInt(head,index+4);
		hd.hdSendType =Parse.getInt(head,index+8);
		hd.hdSubmitTime=Parse.getlong(head,index+12);
		hd.hdReserved1=Parse.getInt(head,index+20);
		hd.hdReserved2=Parse.getInt(head,index+24);
		return hd;
	};
	
	public static UDPDataHead Getudpdatahead(byte []head,int index)
	{
		UDPDataHead udh=new UDPDataHead();
		udh.BlockIndex=Parse.getInt(head,index+0);
		udh.Size=Parse.getInt(head,index+4);
		udh.Reserve1=Parse.getInt(head,index+8);
		return udh;
	}

	public static UDPCtrlMsgHead Getudpctrlmsghead(byte []ucmh,int index){
		UDPCtrlMsgHead result=new UDPCtrlMsgHead();
		// The 52 bytes are counted from index.
		if(ucmh.length-index>=52){
			result.CtrlType =Parse.getInt(ucmh,index+0);
			result.RecvTime=Parse.getlong(ucmh,index+4);
			result.BuildTime =Parse.getlong(ucmh,index+12);
			// Only CtrlType 0 fills requestsession, from offsets 20 to 48; every other type gets
			// just the 20-byte common part.
			switch(result.CtrlType ){
			case 0:
				result.requestsession.BlockCnts=Parse.getInt(ucmh,index+20);
				result.requestsession.DataSize=Parse.getInt(ucmh,index+24);
				result.requestsession.Datatype=Parse.getInt(ucmh,index+28);
				result.requestsession.GlobalCheckSum=Parse.getInt(ucmh,index+32);
				result.requestsession.MultCastAddr=Parse.getInt(ucmh,index+36);
				result.requestsession.MultCastPort=Parse.getInt(ucmh,index+40);
				result.requestsession.Reserve1=Parse.getInt(ucmh,index+44);
				result.requestsession.FileSource=Parse.getInt(ucmh,index+48);
				print.printrequestsession(result.requestsession);
				break;
				default:
						break;
			}
		}
		else
		{
			// The logged size is the whole array length, not the bytes left after index; the
			// returned head keeps its default field values.
			System.out.println("udpctrlmsghead应该大于52字节，实际为："+ucmh.length);
		}
		
		return result;
	}
	
	private static long getTime(){
		Calendar calendar=Calendar.getInstance();
		return calendar.getTimeInMillis();
	}
	/**
	 * Low byte first: 0x01020304 becomes {0x04, 0x03, 0x02, 0x01}.
	 */
	public static byte[] intToByteArray(int i) { 
		  byte[] result = new byte[4]; 
		  result[3] = (byte)((i >> 24) & 0xFF); 
		  result[2] = (byte)((i >> 16) & 0xFF); 
		  result[1] = (byte)((i >> 8) & 0xFF); 
		  result[0] = (byte)(i & 0xFF); 
		  return result; 
		 } 
		  
		 /**
		  * Little-endian, all 8 bytes: the low byte goes first.
		  */
		 public static byte[] longToByteArray(long i){ 
		  byte[] result = new byte[8]; 
		  result[7] = (byte)((i >> 56) & 0xFF); 
		  result[6] = (byte)((i >> 48) & 0xFF); 
		  result[5] = (byte)((i >> 40) & 0xFF); 
		  result[4] = (byte)((i >> 32) & 0xFF); 
		  result[3] = (byte)((i >> 24) & 0xFF); 
		  result[2] = (byte)((i >> 16) & 0xFF); 
		  result[1] = (byte)((i >> 8) & 0xFF); 
		  result[0] = (byte)(i & 0xFF); 
		  return result; 
		 } 

		 /**
		  * Reverses intToByteArray using the first four bytes. Each mask drops the sign extension
		  * of a negative byte, so {0xFF,0,0,0} gives 255, not -1.
		  */
		 public static int bytesToInt(byte[] bytes) { 
		  int addr = bytes[0] & 0xFF; 
		  addr |= ((bytes[1] << 8) & 0xFF00); 
		  addr |= ((bytes[2] << 16) & 0xFF0000); 
		  addr |= ((bytes[3] << 24) & 0xFF000000); 
		  return addr; 
		 } 
		  
		 /**
		  * Keeps the last 8 digits of the IP's int and of the epoch seconds: 1234567890 and
		  * 9876543210 give 34567890_76543210.jpg. A string shorter than 8 characters makes
		  * substring throw, and one IP in the same second yields the same name.
		  */
		 public static String CreatFileName(String ip){ 
		  String s1="";
		  int ipint=Parse.ipToInt(ip);
		  String s2=""+getTime()/1000;
		  s1=Integer.toString(ipint);
		  s1=s1.substring(s1.length()-8);
		  s2=s2.substring(s2.length()-8);
		  s1=s1+"_"+s2+".jpg";
		  return s1;
		 }
	
}
