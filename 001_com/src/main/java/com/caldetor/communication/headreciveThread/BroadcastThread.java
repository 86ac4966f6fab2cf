/*
 * Listens for UDP broadcasts on port 8098 that announce a server IP, and writes the announced
 * address into the current user's record and saves it when it differs from the stored one. Each
 * loop pass re-reads the stored IP, waits up to one second on receive, and checks the leading flag
 * before reading the address. StopRun clears the loop flag and closes the socket so a blocked
 * receive ends.
 */
package com.caldetor.communication.headreciveThread;

import com.caldetor.communication.HeadInfo.GlobalInfoType;
import com.caldetor.communication.HeadParse.Parse;
import com.caldetor.communication.login.UserIfoManager;
import com.caldetor.communication.login.UserInfoUtil;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

/**
 * 
 * @ClassName: BroadcastThread
 * @Description: UDP广播消息处理线程
 */
public class BroadcastThread extends Thread
{
	private int port = 8098;//端口
	private boolean run = true;//循环标识
	private DatagramSocket Dsocket;
	private DatagramPacket Dpacket;
	private String oldip;
	private static String HOST_DATA_FILE = "host.data";


	/**
	 * 构造函数
	 */
	public BroadcastThread()
	{
		try
		{
			Dsocket = new DatagramSocket(port);
			// The one-second timeout makes receive throw regularly, so the loop can recheck run.
			Dsocket.setSoTimeout(1000);
			
			// Holds the 4-byte flag followed by the address bytes read from offset 4.
			byte[] buf = new byte[14];
            Dpacket = new DatagramPacket(buf, buf.length);
		}
		catch (Exception e)
		{
			System.out.println("Err-BroadcastThread"+e.getMessage());
		}
	}
	
	/**
	 * 方法描述：退出循环
	 */
	public void StopRun()
	{
		run = false;
		this.interrupt();
		if (Dsocket != null) Dsocket.close();
	}
	
	@Override
	public void run()
	{
		System.out.println("BroadcastThread start");
		while(run && Dsocket != null)
		{
			try 
			{
				oldip = UserIfoManager.GetInstance().getCurrentUser().getServerIp();

				Dsocket.receive(Dpacket);
				int Flag = Parse.byteToInt(Dpacket.getData());
				if (Flag == GlobalInfoType.BroadCastIPFlag)
				{
					String ip = Parse.bytesToIp(Dpacket.getData(), 4);
					// Comparing against the IP read before receive means repeated broadcasts of
					// the same address do not rewrite and save the user record.
					if (!ip.equals(oldip))
					{
						
						System.out.println("Flag:"+Flag);
						System.out.println("更新Ip:"+ip);
						UserIfoManager manager = UserIfoManager.GetInstance();
						manager.getCurrentUser().setServerIp(ip);
						UserInfoUtil.saveObject(manager);
					}
					
				}
				System.out.println("end old"+Dpacket.getLength());
			}
			catch (Exception e) 
			{
				// 超时或接收失败时继续等待下一个广播
			}
		}
		
		super.run();
	}
	
	@Override
	public synchronized void start()
	{
        System.out.println("Broadcast start");
        super.start();
    }
	
}
