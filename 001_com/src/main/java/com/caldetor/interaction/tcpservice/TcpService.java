/*
 * A bound Android service that opens one TCP socket to the host and port saved in the "user"
 * shared preferences and gives that socket to clients through ServiceBinder. createConnection
 * starts a background thread that retries until a socket exists or net is cleared. It waits 30
 * seconds after an unknown host and 10 seconds after other I/O errors. shutDownConnection closes
 * the streams and the socket and clears the field; onDestroy clears net first, so a pending retry
 * loop ends after its current sleep.
 */
package com.caldetor.interaction.tcpservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.caldetor.communication.MsgHeader;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

public class TcpService extends Service {
	private Socket socket=null;  
	private boolean quit=false;
	boolean net=true;
	private DataOutputStream out=null;
	private DataInputStream inputStream=null;
	private ServiceBinder servicebinder=new ServiceBinder();
	public class ServiceBinder extends Binder{
		/**
		 * Returns null until a connection succeeds, and null again after shutDownConnection.
		 */
		public Socket getSocket(){
			return socket;
		}
	}
	@Override
	public IBinder onBind(Intent intent) {
		return servicebinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		net=false;
		shutDownConnection();
		super.onDestroy();
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	public void  createConnection(){ 
		net=true;
		new Thread(new Runnable(){
			@Override
			public void run() {
				// net is set false after success (and at destroy); each call sets it again.
				while(net){								//标志位，连接成功后置为false
					if(socket!=null)	break;			//连接成功后socket!=null,跳出循环
					System.out.println("createConnection() NET"+Thread.currentThread().getName()+"TID:"+Thread.currentThread().getId());
					try {
						System.out.println("createConnection()");
						socket=new Socket(getuserIp(),getport());
					    MsgHeader head=new MsgHeader(getLocalIp());
					    head.hdSendType=MsgHeader.SendType_StudentForward;
					    head.hdType=110;
					    net=false;
					} catch (UnknownHostException e) {
						e.printStackTrace();
						System.out.println("createConnection() false");
						// Leaves socket null, so the loop's null check does not stop the next
						// attempt.
						shutDownConnection();
						try {
							Thread.sleep(30000);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					} catch (IOException e) {
						e.printStackTrace();
						System.out.println("createConnection() false");
						shutDownConnection();
						try {
							Thread.sleep(10000);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					}
				}
			}
		}).start();
	}
	
	public void shutDownConnection(){
		System.out.println("shutdowm");
		// Clears the field before closing, so getSocket and the retry loop stop seeing the old
		// socket. Errors while closing are ignored.
		Socket oldSocket=socket;
		socket=null;
		try {
			if(out!=null) out.close();
			if(inputStream!=null) inputStream.close();
			if(oldSocket!=null) oldSocket.close();
		} catch (Exception e) {}
	}
	
	/**
	 * Returns a fixed address when no socket is connected.
	 */
	public String getLocalIp(){return socket!=null?socket.getLocalAddress().getHostAddress():"192.168.1.1";}
	public String getuserIp(){return getSharedPreferences("user",Context.MODE_PRIVATE).getString("userip",null);}
	/**
	 * The port defaults to 8098 when none is saved; the host from getuserIp has no default.
	 */
	public int getport(){return getSharedPreferences("user",Context.MODE_PRIVATE).getInt("port",8098);}
}
