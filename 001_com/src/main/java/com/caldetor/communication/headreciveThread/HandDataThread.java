/*
 * Reassembles data that arrived as numbered UDP blocks in the shared UdpReciveThread.datalist, as
 * described by the UDPCtrlMsgHead given to the constructor. Handdata sorts the blocks by
 * BlockIndex. When all BlockCnts blocks are present it concatenates them and passes the result to
 * SaveFile, which writes files on the SD card and sends a header to the SocketClient callbacks.
 * When blocks are missing it asks for just those blocks if at least 60% arrived, and otherwise for
 * the whole package. addretryPacket feeds resent blocks back in and reruns Handdata once the set
 * is complete.
 */
package com.caldetor.communication.headreciveThread;

import android.annotation.SuppressLint;

import com.caldetor.communication.GetFileType;
import com.caldetor.communication.HeadInfo.GlobalInfoType;
import com.caldetor.communication.HeadInfo.OsgiDataHead;
import com.caldetor.communication.HeadInfo.UDPCtrlMsgHead;
import com.caldetor.communication.HeadParse.HeadParseToByte;
import com.caldetor.communication.HeadParse.Parse;
import com.caldetor.communication.SocketClient;
import com.caldetor.communication.login.downloadcallback;
import com.caldetor.interaction.main.TempOperate;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.util.EncodingUtils;

/**
 * 重组数据线程
 */
public class HandDataThread extends Thread
{
	/**
	 * Session header giving BlockCnts, DataSize, Datatype, Reserve1 and FileSource; every
	 * reassembly and retry method reads it, so those methods need the one-argument constructor.
	 */
	private UDPCtrlMsgHead udpctrlmsghead;
	/**
	 * Static, so one registered handler serves every instance.
	 */
	public static  downloadcallback DownCallBack=null;
	public static String AnsCardAbsPath="/mnt/sdcard/starC/AnswerCard/AnswerCard.AnswerCard";
	public static void SetDownCallBack(downloadcallback handler) 
	{
		DownCallBack=handler;
	}
	
	 /**
	  * Does nothing beyond printing when no handler has been set through SetDownCallBack.
	  */
	 public void HandHeanFile(File file)
	{
		
		if(DownCallBack!=null)
		{
			DownCallBack.HandleData(file);
			
			System.out.println("DownCallBack!=null");
		}
		else
		{
			System.out.println("DownCallBack没注册");
			
		}
	}
	
	public HandDataThread()
	{
		
	}
	public HandDataThread(UDPCtrlMsgHead ucmh)
	{
		udpctrlmsghead = ucmh;
	}
	/**
	 * Each byte becomes one char by a widening cast, so only bytes 0 to 127 map to their ASCII
	 * characters; negative bytes become chars 0xFF80 and above.
	 */
	public  static  String bytetoString(byte temp[]){
		String str="";
		for(byte b: temp){
			char c=(char)b;
			str+=c;
		}
		return str;
	}
	
	/**
	 * 发送小包重传请求
	 * @param blockIndex
	 */
	public void SendRetryUdp(int Packindex,int blockIndex)
	{
		try 
		{
			// Skips the request when the SocketClient connection is absent or closed; AnilayzLost
			// makes the same check and stops its loop there.
			if(SocketClient.GetInstance().getSocket() == null || SocketClient.GetInstance().getSocket().isClosed())
			{
				System.out.println("连接断开，停止发送=====SendRetryUdp  PackIndex  "+Packindex+ "BlockIndex  "+blockIndex);
				
				return;
			}
			System.out.println("=====SendRetryUdp  PackIndex  "+Packindex+ "BlockIndex  "+blockIndex);
			
			byte[] retrymsd=HeadParseToByte.GetRtyUdpPrefixAndHeadByte(Packindex, blockIndex);
			SocketClient.GetInstance().send(retrymsd);
			
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 发送整包重传请求
	 * @param Packindex
	 */
	public void SendRetryTcp(int Packindex) 
	{
		try 
		{
			
			// Waits 30 ms for each block still missing before asking again, e.g. 20 blocks with 5
			// received waits 450 ms.
			Thread.sleep(30*(udpctrlmsghead.requestsession.BlockCnts-UdpReciveThread.datalist.size()));
			System.out.println("=====SendRetryTCP  PackIndex"+Packindex);
			
			byte[] retrytcp= HeadParseToByte.GetRtyTcpPrefixAndHeadByte(Packindex);
			SocketClient.GetInstance().send(retrytcp);
			
			System.out.println("=====SendRetryTCPs  PackIndex"+Packindex);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 发送丢包率
	 */
	public void SendDropRate(int Packindex,int result)
	{
	}
	
	public void addretryPacket(final MyUdpPacket mup)
	{
		// Resent blocks the shared list already holds are ignored, and the size guard keeps the
		// list from growing past BlockCnts.
		if (!UdpReciveThread.datalist.contains(mup))
		{
			if (UdpReciveThread.datalist.size()<udpctrlmsghead.requestsession.BlockCnts)
			{
				UdpReciveThread.datalist.add(mup);
				System.out.println("重新收到包："+mup.uh.BlockIndex+" "+"总包数："+UdpReciveThread.datalist.size());
			}
			
			// Reassembly runs only when this resend completes the set; an incomplete set waits for
			// further resends.
			if (UdpReciveThread.datalist.size() == udpctrlmsghead.requestsession.BlockCnts)
			{
				DataComparable datacompara = new DataComparable();
				Collections.sort(UdpReciveThread.datalist, datacompara);
				Handdata();
			}
			
		}
	}
	
	
	@SuppressLint("SdCardPath")
	public void SaveFile(int hdtype,int sendType,int reserve1,int FileSource,byte[] body,int dropcount)
	{
		try
		{
			System.out.println("SaveFile hdtype"+hdtype+"sendType:"+sendType+"reserve1:"+reserve1+"FileSource:"+FileSource);
			OsgiDataHead hd = new OsgiDataHead();
			hd.hdSendType = sendType;
			if(hdtype == GlobalInfoType.itReciveHeadPhoto)
			{
				
			}
			// File-like types carry a 4-byte name length n, then n bytes of UTF-16 little-endian
			// name, then the file content from offset n+4.
			if(hdtype == GlobalInfoType.itFile || hdtype == GlobalInfoType.itDoc || hdtype == GlobalInfoType.itEvaluateFile)
			{
				System.out.println("SaveFile-Length dropResult" + dropcount);
				/* ****************文件名长度***************************/
				byte[] fnamelength=new byte[4];
				for(int j=0;j<fnamelength.length;j++)
				{
					fnamelength[j]=body[j];
				}
				System.out.println("file-len"+Parse.byteToInt(fnamelength));
				int namelen=Parse.byteToInt(fnamelength);
				// The +2 covers the two-byte marker added below; names over 998 bytes end the call
				// without saving or notifying.
				namelen+=2;
				if(namelen>1000)
				{
					System.out.println("namelen>1000!!!");
					return;
				}
				byte[] fname=new byte[ Parse.byteToInt(fnamelength)+2];
				// Prefixing bytes FF FE as a byte-order mark makes the UTF-16 decoder behind the
				// "unicode" charset read the name as little-endian.
				fname[0]=-1;
				fname[1]=-2;
				for(int i=2;i<fname.length;i++)
				{
					// Copies body[4] through body[n+3] into fname[2..], e.g. n = 10 fills
					// fname[2..11] from body[4..13].
					fname[i]=body[i+2];
				}
				String filename=new String(fname,"unicode");
				System.out.println(filename+" filename");
				//***************file-Name*********************************
				
				File fpath=new File("/mnt/sdcard/starC/Recived");//旧目录Recived更名为Received
				
				File fpathnew=new File("/mnt/sdcard/starC/Received");
				if(fpath.exists())
				{
					fpath.renameTo(fpathnew);
				}
				if(!fpathnew.exists())
				{
					fpathnew.mkdirs();
				}
				
				// 只取文件名部分，防止写到接收目录之外
				File f = new File("/mnt/sdcard/starC/Received", new File(filename).getName());
				if (!f.exists())
				{
					f.createNewFile();
					System.out.println("creat file:" + f.getAbsolutePath());
				}
				System.out.println("write to file");
				// FileOutputStream truncates any existing file, so a repeated name replaces the
				// earlier content.
				FileOutputStream fout = new FileOutputStream(f);
				// Content starts right after the length field and the name, e.g. n = 10 writes
				// from body[14] to the end.
				fout.write(body,  Parse.byteToInt(fnamelength) + 4,
						body.length-(Parse.byteToInt(fnamelength) + 4));
				fout.close();
				System.out.println("fout.close");
				
				// The name suffix decides the reported type: an .AnswerCard file is sent as
				// itAnswerCard whatever hdtype was.
				if(filename.endsWith(".AnswerCard"))
				{
					System.out.println("收到答题卡");
					hd.hdType = GlobalInfoType.itAnswerCard;//答题卡消息类型
					hd.hdSize = body.length;
					hd.hdReserved1 = reserve1;
					hd.hdReserved2 = FileSource;
					hd.f = f;
					hd.FileEndType=GetFileType.getfiletype(f.getName());
					System.out.println("hd.FileEndType="+hd.FileEndType);
					hd.FileName = f.getName();
					hd.FIlePath = f.getParent();

					if (SocketClient.GetInstance().getMessageCallback() != null)
					{
						SocketClient.GetInstance().getMessageCallback().handle(hd, body);
					}
					else
					{
						System.out.println("getMessageCallback==null");
					}
				}
				else if(hdtype == GlobalInfoType.itEvaluateFile)
				{
					System.out.println("收到随机互评文件");
					// This branch and the next record the name and absolute path in
					// TempOperate.filen and SocketClient.filapath; the answer-card branch does
					// not.
					TempOperate.filen=filename;
					SocketClient.GetInstance().filapath=f.getAbsolutePath();
					hd.hdType = hdtype;
					hd.hdSize = body.length;
					// hdReserved1 comes from the connection's header prefix here, not from
					// reserve1.
					hd.hdReserved1 = SocketClient.GetInstance().headprefix.IPSource;
					hd.hdReserved2 = FileSource;
					hd.f = f;
					hd.FileEndType=GetFileType.getfiletype(f.getName());
					System.out.println("hd.FileEndType="+hd.FileEndType);
					hd.FileName = f.getName();
					hd.FIlePath = f.getParent();
					if (SocketClient.GetInstance().getMessageCallback() != null)
					{
						SocketClient.GetInstance().getMessageCallback().handle(hd, body);
					}
					else
					{
						System.out.println("getMessageCallback==null");
					}

				}
				else
				{
					System.out.println("收到其他文件");
					TempOperate.filen=filename;
					SocketClient.GetInstance().filapath=f.getAbsolutePath();
					hd.hdType = hdtype;
					hd.hdSize = body.length;
					hd.hdReserved1 = reserve1;
					hd.hdReserved2 = FileSource;
					hd.f = f;
					hd.FileEndType=GetFileType.getfiletype(f.getName());
					System.out.println("hd.FileEndType="+hd.FileEndType);
					hd.FileName = f.getName();
					hd.FIlePath = f.getParent();
					System.out.println(hd.FileName+"bodyBuf  "+body.length);
					if (SocketClient.GetInstance().getMessageCallback() != null)
					{
						SocketClient.GetInstance().getMessageCallback().handle(hd, body);
					} else
					{
						System.out.println("getMessageCallback==null");
					}

				}
		
			}
			else if(hdtype == GlobalInfoType.itAnswerCard)
			{
				//**************存为答题卡文件********************
				File ansdir=new File("/mnt/sdcard/starC/AnswerCard");
				if(!ansdir.exists())
				{
					ansdir.mkdirs();
				}
				File ansfile=new File(AnsCardAbsPath);
				if(!ansfile.exists())
				{
					ansfile.createNewFile();
				}
				// Every answer card body is written whole to the same fixed path, replacing the
				// previous card.
				FileOutputStream fo=new FileOutputStream(ansfile);
				String str=EncodingUtils.getAsciiString(body);
				System.out.println("****"+str);
				fo.write(body);
				fo.close();
				
				hd.hdType = hdtype;
				hd.hdSize = body.length;
				hd.hdReserved1 = reserve1;
				hd.hdReserved2 = FileSource;
				hd.f = ansfile;
				hd.FileEndType=GetFileType.getfiletype(ansfile.getName());
				System.out.println("hd.FileEndType="+hd.FileEndType);
				hd.FileName = ansfile.getName();
				hd.FIlePath = ansfile.getParent();
				if (SocketClient.GetInstance().getMessageCallback() != null)
				{
					SocketClient.GetInstance().getMessageCallback().handle(hd, body);
				}
				else
				{
					System.out.println("getMessageCallback==null");
				}
			}
			else if(hdtype == GlobalInfoType.itTeaAuthResult)
			{
				hd.hdType = hdtype;
				hd.hdSize = body.length;
				hd.hdReserved1 = SocketClient.GetInstance().headprefix.IPSource;
				hd.hdReserved2 = FileSource;
				// Authentication results go to the HandSocketMessage callback, not to the message
				// callback that every other type uses.
				if (SocketClient.GetInstance().getHandsocketmesage() != null)
				{
					SocketClient.GetInstance().getHandsocketmesage().handSocketMessage(hd, body);
				}
				else
				{
					System.out.println("itTeaAuthResult handSocketMessage==null");
				}
			}
			else
			{
				hd.hdType = hdtype;
				hd.hdSize = body.length;
				hd.hdReserved1 = reserve1;
				hd.hdReserved2 = FileSource;
				if (SocketClient.GetInstance().getMessageCallback() != null)
				{
					SocketClient.GetInstance().getMessageCallback().handle(hd, body);
				}
				else
				{
					System.out.println("getMessageCallback==null");
				}
			}

			// Reached only when no branch returned early or threw; exceptions are only printed.
			SendDropRate(SocketClient.GetInstance().currentPackIndex, dropcount);
		}
		catch(Exception e)
		{
			System.out.println("savefile-ERR:"+e);
		}
	}
	
	public void Handdata()
	{
		try
		{
			// With nothing received, no partial recovery is possible, so the whole package is
			// requested again.
			if (UdpReciveThread.datalist.size() == 0)
			{
				System.out.println("收到零个包，重传文件！");
				SendRetryTcp(SocketClient.GetInstance().currentPackIndex);
				return;
			}
			// Sized by the session's DataSize; the block bodies must total no more than this, or
			// arraycopy throws and the catch below only prints it.
			byte[] body = new byte[udpctrlmsghead.requestsession.DataSize];
			int index = 0;
			System.out.println("****NUM:"+udpctrlmsghead.requestsession.BlockCnts+"recData.size():"+UdpReciveThread.datalist.size());

			DataComparable datacompara = new DataComparable();
			// Sorting by BlockIndex first makes the concatenation below follow block order
			// whatever the arrival order.
			Collections.sort(UdpReciveThread.datalist, datacompara);
			for (int i = 0; i < UdpReciveThread.datalist.size(); i++)
			{
				System.out.println("===i="+i+"===="+"index"+UdpReciveThread.datalist.get(i).uh.BlockIndex);
			}
			//**************成功接收，并合并数据存储***************************
			if (UdpReciveThread.datalist.size() == udpctrlmsghead.requestsession.BlockCnts)
			{
				System.out.println("全部接受到！！");
				for (int i = 0; i < UdpReciveThread.datalist.size(); i++)
				{
					System.arraycopy(UdpReciveThread.datalist.get(i).body, 0, body, index, UdpReciveThread.datalist.get(i).body.length);
					index+=UdpReciveThread.datalist.get(i).body.length;
				}
				
				// sendType is passed as 0 and dropcount as 1 for a complete set.
				SaveFile(udpctrlmsghead.requestsession.Datatype,0, udpctrlmsghead.requestsession.Reserve1,
						udpctrlmsghead.requestsession.FileSource,body,1);
				//***********成功转发小包数据************************
				OsgiDataHead hd = new OsgiDataHead();
				// A second callback with type 83520 follows SaveFile and also receives the
				// assembled body.
				hd.hdType = 83520;
				if (SocketClient.GetInstance().getMessageCallback() != null)
				{
					SocketClient.GetInstance().getMessageCallback().handle(hd, body);
				}
				else
				{
					System.out.println("getMessageCallback==null");
				}
			}
			
			if (UdpReciveThread.datalist.size()<udpctrlmsghead.requestsession.BlockCnts)
			{
				// 收到至少60%时只请求重传丢失的小包，否则整包重传
				if (UdpReciveThread.datalist.size() != 0 && UdpReciveThread.datalist.size()>=udpctrlmsghead.requestsession.BlockCnts*0.6)
				{
					System.out.println("丢包了！！");
					
					AnilayzLost();
				} 
				else 
				{
					System.out.println("丢包超过40%，重传文件！");
					SendRetryTcp(SocketClient.GetInstance().currentPackIndex);
				}
			}
			
		}
		catch (Exception e)
		{
			System.out.println("HandDataERR"+e.getMessage());
		}
		
	}
	 /**
	  * 方法描述：对丢包进行分析
	  */
	public void AnilayzLost()
	{
		ArrayList<Integer> lost=new ArrayList<Integer>();
		// Starts from every index 0 to BlockCnts-1 and strikes out each one received, e.g. 5
		// blocks with 0, 1 and 3 received leaves 2 and 4.
		for(int i=0;i<udpctrlmsghead.requestsession.BlockCnts;i++)
		{
			lost.add(i);
		}
		for(int i=0;i<UdpReciveThread.datalist.size();i++)
		{
			if(lost.contains(UdpReciveThread.datalist.get(i).uh.BlockIndex))
			{
				// Removes by the position that indexOf finds, since calling remove with the int
				// BlockIndex would treat it as a position.
				lost.remove(lost.indexOf(UdpReciveThread.datalist.get(i).uh.BlockIndex));
			}
		}
		for(int i=0;i<lost.size();i++)
		{
			if(SocketClient.GetInstance().getSocket() != null &&  SocketClient.GetInstance().getSocket().isClosed()==false)
			{
				SendRetryUdp(SocketClient.GetInstance().currentPackIndex, lost.get(i));
				try 
				{
					// A 10 ms pause separates successive block requests.
					sleep(10);
				}
				catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
				
			}
			else
			{
				System.out.println("小包重传请求放弃发送，连接不可用");
				break;
			}
		}
		
	}
	
	@Override
	public void run()
	{
		// Runs one reassembly pass, then the thread ends; later passes come through
		// addretryPacket.
		Handdata();
		super.run();
	}
}
