/*
 * Tries a TCP connection to the current user's server IP on port 8098 with a five-second timeout,
 * repeating until it succeeds or gives up. On success it hands the socket to the SocketClient
 * singleton and waits half a second. It then passes a header carrying the constructor's type to
 * the HandSocketMessage callback and stops looping. On failure, a type of 1 reports message type
 * 3000 and stops, while any other type waits three seconds and tries again.
 */
package com.caldetor.communication.headreciveThread;

import com.caldetor.communication.HandSocketMessage;
import com.caldetor.communication.HeadInfo.OsgiDataHead;
import com.caldetor.communication.MsgHeader;
import com.caldetor.communication.SocketClient;
import com.caldetor.communication.login.UserIfoManager;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

/**
 * 连接线程
 */
public class ConnThread extends Thread
{
	private boolean running = true;

	String ip = "";
	int port = 8098;

	private int type = 101;
	private int timeout = 5000;

	/**
	 * 构造函数
	 */
	public ConnThread(int type)
	{
		this.type = type;
	}

	@Override
	public void run()
	{
		while (running)
		{
			try
			{

				// 创建socket并连接服务器
				ip = UserIfoManager.GetInstance().getCurrentUser().getServerIp();

				Socket socket = new Socket();
				SocketAddress remoteAddr = new InetSocketAddress(ip, port);
				socket.connect(remoteAddr, timeout);

				OsgiDataHead hd = new OsgiDataHead();
				hd.hdSendType = MsgHeader.SendType_StudentForward;
				hd.hdType = type;

				// 连接服务器成功，设置socket
				SocketClient.GetInstance().setSocket(socket);
				sleep(500);
				// 连接服务器后立即回调消息
				HandSocketMessage ms = SocketClient.GetInstance().getHandsocketmesage();
				if (ms != null)
				{
					System.out.println("connThread.start  +HandSocketMessage");
					ms.handSocketMessage(hd, null);
				}
				else
				{
					System.out.println("MessageCallback==null");
				}
				running = false;
			}
			catch (Exception e)
			{
				System.out.println("erreoo17" + e.getMessage());
				e.printStackTrace();
				try
				{
					// 类型不为1时等待后重连
					if(type!=1)
					{
						Thread.sleep(1000 * 3);
					}
					else
					{
						OsgiDataHead hd = new OsgiDataHead();
						hd.hdSendType = MsgHeader.SendType_StudentForward;
						hd.hdType = 3000;// 连接服务器失败消息类型
						HandSocketMessage ms = SocketClient.GetInstance().getHandsocketmesage();
						if (ms != null)
						{
							ms.handSocketMessage(hd, null);
						}
						StopConnThread();
					}
				}
				catch (InterruptedException e1)
				{
					System.out.println("erreoo14" + e.getMessage());
					e1.printStackTrace();
				}
			}
		}
		super.run();
	}

	/**
	 * 
	 * @Title: StopConnThread
	 * @Description: 方法描述：退出循环
	 * @return void 返回类型
	 */
	public void StopConnThread()
	{
		try
		{
			running = false;
		}
		catch (Exception e)
		{
		}
	}

}
