/*
 * Keeps one TCP connection to a server as a singleton thread: it writes framed messages and files
 * to the socket, and its run loop reads 28-byte prefixes and dispatches on the prefix type. Type 1
 * bodies go to the current UdpReciveThread as retry packets, type 2 bodies are read in chunks with
 * progress reports and passed to HandDataThread.SaveFile, and type 3 starts a new UdpReciveThread.
 * A bad flag or type 4 is reported to the MessageCallback. The static recievetime is refreshed by
 * sends and receives; after more than 90 seconds without either, a heartbeat is written. A failed
 * heartbeat or a failed write in the send methods calls Reconn, which notifies listeners, replaces
 * the singleton and starts a new ConnThread.
 */
package com.caldetor.communication;

import com.caldetor.communication.HeadInfo.GlobalInfoType;
import com.caldetor.communication.HeadInfo.OsgiDataHead;
import com.caldetor.communication.HeadInfo.RFTPHeadPrefix;
import com.caldetor.communication.HeadInfo.TCPDataHead;
import com.caldetor.communication.HeadInfo.UDPCtrlMsgHead;
import com.caldetor.communication.HeadInfo.UDPDataHead;
import com.caldetor.communication.HeadParse.ByteParseToHead;
import com.caldetor.communication.HeadParse.HeadParseToByte;
import com.caldetor.communication.HeadParse.Parse;
import com.caldetor.communication.HeadParse.print;
import com.caldetor.communication.headreciveThread.ConnThread;
import com.caldetor.communication.headreciveThread.HandDataThread;
import com.caldetor.communication.headreciveThread.MyUdpPacket;
import com.caldetor.communication.headreciveThread.UdpReciveThread;
import com.caldetor.communication.osgi.MessageCallback;
import com.caldetor.interaction.main.CrashHandler;
import com.caldetor.interaction.wifi.util.UserLog;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.Socket;

/**
 * The thread body is the receive side, so setSocket must be called before start, because run opens
 * the socket's input stream at once.
 */
public class SocketClient extends Thread {
	/**
	 * Shared instance returned by GetInstance and replaced by InitSocketClient on every reconnect.
	 */
	public static SocketClient socketClient;//客户端SOCKET对象
	private HandSocketMessage handsocketmesage;//SOCKET消息处理接口
	/**
	 * Only one connection thread is kept; createConnection stops the previous one before storing a
	 * new one.
	 */
	public static ConnThread connThread;//SOCKET连接线程
	/**
	 * Replaced on each progress-reporting sendfile call after the previous transfer thread is
	 * stopped.
	 */
	public static SendThread sendThread;
	private MessageCallback messageCallback;//回传消息接口
	/**
	 * Last prefix parsed by run; it is also written into the log when the receive loop catches an
	 * exception.
	 */
	private RFTPHeadPrefix prifix;//数据包头前缀
	/**
	 * Loop condition of run; shutDownConnection and Reconn clear it, which ends this instance's
	 * receive loop.
	 */
	private boolean run = true;
	private boolean sendfaild=false;
	public UdpReciveThread udpreciveThread = null;//udp读取线程
	/**
	 * Set from the PackIndex of the last type 3 control prefix.
	 */
	public int currentPackIndex=0; 
	private Socket socket = null;
	public String filapath = null;//文件路径
	/**
	 * Shared by all senders; the header senders create it once, while send(byte[]...), sends and
	 * sendNIl build a new one on each call.
	 */
	private DataOutputStream out = null;
	private DataInputStream inputStream = null;
	/**
	 * Source IP field of the prefix of the last type 2 message.
	 */
	public int ipsource;
	/**
	 * Taken from the request session of the last type 3 control header.
	 */
	public int FileSorce;
	/** 包头 */
	public RFTPHeadPrefix headprefix = null;
	/** 消息处理标识 */
	private int show = 1;
	/**
	 * Seconds since the epoch of the last successful send or received prefix; Nil compares the
	 * clock with it to decide when to send a heartbeat.
	 */
	public static long recievetime = 0l;
	/**
	 * Set on the first matching socket error so one instance calls Reconn only once from run.
	 */
	private boolean isRunErr = false;
	boolean net = true;

    /**
     * Instances come only from GetInstance or InitSocketClient.
     */
    private SocketClient() {
    }

    /**
     *
     * @return回调方法接口
     */
    public MessageCallback getMessageCallback() {
        return messageCallback;
    }

    /**
     * 回调方法接口
     *
     * @param pmessageCallback
     */
    public void setMessageCallback(MessageCallback pmessageCallback) {
        messageCallback = pmessageCallback;
    }

    public void setSocket(Socket s) {
        this.socket = s;
    }

    public Socket getSocket() {
        return socket;
    }

    /**
     * Creates the instance on the first call and returns the same object afterwards until
     * InitSocketClient replaces it.
     */
    public static SocketClient GetInstance() {
        return socketClient == null ? (socketClient = new SocketClient()) : socketClient;
    }

    /**
     * Gives the local side address of the connected socket, or a fixed default while no socket is
     * set.
     */
    public String getLocalIp() {
        if (socket != null) {		//如果socket不为空（此时已经建立连接）
            return socket.getLocalAddress().getHostAddress(); //得到本机的ip地址
        } else {
            return "192.168.1.1";
        }
    }

    /**
     * Any previous ConnThread is interrupted and stopped first. recievetime is reset so that Nil
     * does not send a heartbeat at once on the new connection. Errors are only logged.
     */
    public void createConnection(int t) {
        try {
            if (connThread != null) {
                connThread.interrupt();
                connThread.StopConnThread();
            }

            connThread = new ConnThread(t);
            System.out.println("connThread.start  +createConnection");
            connThread.start();
            recievetime = System.currentTimeMillis() / 1000;
        } catch (Exception ex) {
            System.out.println("erreoo1" + ex.getMessage());
            CrashHandler.WriteToFileDisconnMsg("createConnection Err:" + ex.getMessage());
        }
    }

    /**
     * 初始化SocketClient
     * 在对象不为空的情况下，回调和消息处理同之前保持一致
     */
    public void InitSocketClient() {
        // The new instance keeps the callback and handler of the old one. This instance's loop is
        // stopped and its socket closed before the static reference moves to the new object.
        SocketClient sc = new SocketClient();
        if (socketClient != null) {
            sc.setMessageCallback(socketClient.getMessageCallback());
            sc.setHandsocketmesage(socketClient.getHandsocketmesage());
            shutDownConnection();
        }
        socketClient = sc;

    }

    /**
     * Writes only the header bytes. On failure it sets sendfaild and calls Reconn, so the caller
     * gets no error back.
     */
    public synchronized void send(MsgHeader header) {
        try {
            if (out == null) {
                this.out = new DataOutputStream(socket.getOutputStream());
            }
            out.write(header.getBytes());
            out.flush();
            recievetime = System.currentTimeMillis() / 1000;
        } catch (Exception exx) {
            System.out.println("erreoo2" + exx.getMessage());
            exx.printStackTrace();
            sendfaild=true;//添加信息发送失败的标志位
            Reconn();
        }
    }

    /**
     * Header and body are flushed together, so the peer receives them back to back. A failure
     * triggers Reconn.
     */
    public synchronized void send(MsgHeader header, byte[] body) {
        try {
            if (out == null) {
                this.out = new DataOutputStream(socket.getOutputStream());
            }
            out.write(header.getBytes());
            out.write(body);
            out.flush();
            recievetime = System.currentTimeMillis() / 1000;
        } catch (Exception exx) {
            System.out.println("erreoo3" + exx.getMessage());
            exx.printStackTrace();
            Reconn();
        }
    }

    /**
     * DataOutputStream writes big-endian, and the loop reverses the bytes into little-endian
     * order; for example 0x01020304 becomes {04, 03, 02, 01}, and 10 becomes {10, 0, 0, 0}.
     */
    public static byte[] intToByteArray1(int i) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        out.writeInt(i);
        byte[] b = buf.toByteArray();
        byte[] a = new byte[4];
        for (int j = 0; j < a.length; j++) {
            a[j] = b[3 - j];
        }
        out.close();
        buf.close();
        return a;
    }

    /**
     * Sends the header with a body of a 4-byte name length plus the name, then streams the file
     * content in 1024-byte chunks through sends. The file is never held in memory at once.
     */
    public synchronized void sendfile(MsgHeader header, File f) {
        try {
            // The "unicode" charset encodes UTF-16 with a 2-byte byte order mark, which the copy
            // below drops; for example "a.txt" gives 12 bytes, and 10 remain after the mark is
            // removed.
            byte[] fname = f.getName().getBytes("unicode");			//发送的文件名
            byte[] fname2 = new byte[fname.length - 2];
            for (int i = 0; i < fname2.length; i++) {
                fname2[i] = fname[i + 2];
            }
            byte[] fnamelength = intToByteArray1(fname2.length);	//文件名的长度(字节数)

            byte[] body_head = new byte[fnamelength.length + fname2.length];
            System.arraycopy(fnamelength, 0, body_head, 0, fnamelength.length);
            System.arraycopy(fname2, 0, body_head, fnamelength.length, fname2.length);//首先将文件名的长度，以及文件名放入到body_head字节数组中，用于在发送文件内容前面

            send(header, body_head);
            FileInputStream in = new FileInputStream(f);

            int index = 0;	//记住发送文件的长度
            byte[] temp = new byte[1024];
            int len = 0;
            // Full 1024-byte reads are sent from the reused buffer; a shorter final read is copied
            // to an array of its exact length so no stale bytes from an earlier chunk are sent.
            while ((len = in.read(temp, 0, 1024)) != -1) {
                System.out.println("len:" + len);
                if (len == 1024 || len == -1) {
                    sends(temp);
                } else {
                    byte[] end = new byte[len];
                    System.arraycopy(temp, 0, end, 0, len);
                    sends(end);
                }
                index += len;
            }
            in.close();
        } catch (Exception exx) {
            System.out.println("erreoo4" + exx.getMessage());
            exx.printStackTrace();
        }
    }

    /**
     * Builds the whole body in memory as name length, name, then file content, and sends it
     * together with the header.
     */
    public void sendfile(byte[] header, File f) {
        System.out.println("2send current page...sendfile(byte[] header, File f)");
		
		/*需要发送的报文格式：head+文件名长度（4字节）+文件名+文件内容*/
        try {
            byte[] fname = f.getName().getBytes("unicode");			//发送的文件名
            byte[] fname2 = new byte[fname.length - 2];
            for (int i = 0; i < fname2.length; i++) {
                fname2[i] = fname[i + 2];
            }
            byte[] fnamelength = intToByteArray1(fname2.length);
            // Body size is the name bytes plus 4 length bytes plus the file length; for example a
            // 10-byte name and a 100-byte file give 114.
            int hdsize = (int) (fname2.length + 4 + f.length());
            byte[] body = new byte[hdsize];

            FileInputStream fin = new FileInputStream(f);
            byte[] file = new byte[(int) f.length()];
            fin.read(file);
            fin.close();
            System.out.println(hdsize + " fname2+hdsize5" + f.getName());
            System.arraycopy(fnamelength, 0, body, 0, fnamelength.length);
            System.arraycopy(fname2, 0, body, fnamelength.length, fname2.length);
            System.arraycopy(file, 0, body, fnamelength.length + fname2.length, file.length);
            System.out.println(body.length + " fname2");
            // With a byte[] header this call binds to send(byte[]...), so the write happens on a
            // new thread and this method returns before it completes.
            send(header, body);
        } catch (Exception exx) {
            System.out.println("erreoo5" + exx.getMessage());
            exx.printStackTrace();
        }
    }


    /**
     * Runs the transfer on a SendThread that reports to the listener, after interrupting and
     * stopping any transfer already running.
     */
    public void sendfile(byte[] header, File f, ProgressListener pl) {
        System.out.println("2send current page...sendfile(byte[] header, File f, ProgressListener pl)");
        if (sendThread != null) {
            sendThread.interrupt();
            sendThread.Stop();
        }
        sendThread = new SendThread(f, header, pl);
        sendThread.start();
    }

    /**
     * Same body layout as the two-argument byte[] version, but body1 is placed between the header
     * and that body.
     */
    public void sendfile(byte[] header, byte[] body1, File f) {
        System.out.println("2send current page...sendfile(byte[] header, byte[] body1, File f)");
        try {
            byte[] fname = f.getName().getBytes("unicode");			//发送的文件名
            byte[] fname2 = new byte[fname.length - 2];
            for (int i = 0; i < fname2.length; i++) {
                fname2[i] = fname[i + 2];
            }
            byte[] fnamelength = intToByteArray1(fname2.length);

            int hdsize = (int) (fname2.length + 4 + f.length());
            byte[] body = new byte[hdsize];
            System.out.println(hdsize + " fname2+hdsize1" + f.getName());

            FileInputStream fin = new FileInputStream(f);
            byte[] file = new byte[(int) f.length()];
            fin.read(file);
            fin.close();
            System.out.println(fname2.length + " fname2");
            System.arraycopy(fnamelength, 0, body, 0, fnamelength.length);	//4个字节的

            System.arraycopy(fname2, 0, body, fnamelength.length, fname2.length);
            System.arraycopy(file, 0, body, fnamelength.length + fname2.length, file.length);
            // Joins all three arrays and writes them on a background thread through
            // send(byte[]...).
            send(header, body1, body);
        } catch (Exception exx) {
            System.out.println("erreoo6" + exx.getMessage());
            exx.printStackTrace();
        }
    }

    /**
     * Returns at once; the write runs on a new thread and locks this instance, so it does not
     * interleave with the synchronized senders. A failure calls Reconn.
     */
    public void send(final byte[] body) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    System.out.println("2send current page...send(final byte[] body)");
                    synchronized (SocketClient.this) {
                        if (out == null) {
                            out = new DataOutputStream(socket.getOutputStream());
                        }
                        out.write(body);
                        out.flush();
                    }
                    recievetime = System.currentTimeMillis() / 1000;
                } catch (Exception exx) {
                    System.out.println("erreooasasda7" + exx);
                    exx.printStackTrace();
                    Reconn();
                }
            }
        }).start();

    }

    /**
     * The 9-byte body holds max in bytes 0 to 3 and progress in bytes 4 to 7, with byte 8 left at
     * zero. Nothing is reported when no callback is set.
     */
    public void startprogress(int max, int progress) {
        OsgiDataHead hd = new OsgiDataHead();
        hd.hdType = 83519;
        byte[] body = new byte[9];
        System.arraycopy(Parse.intToByte(max), 0, body, 0, 4);
        System.arraycopy(Parse.intToByte(progress), 0, body, 4, 4);
        if (messageCallback != null)
            messageCallback.handle(hd, body);
    }

    /**
     * Signals the end of a transfer with a null body.
     */
    public void endprogress() {
        OsgiDataHead hd = new OsgiDataHead();
        hd.hdType = 83520;
        if (messageCallback != null)
            messageCallback.handle(hd, null);
    }

    /**
     * 拼接两个字节数组
     */
    public static byte[] joinByteArray(byte[] a1, byte[] a2) {
        // The result is a1 followed by a2; for example lengths 3 and 2 give 5 bytes, with a2
        // starting at offset 3.
        byte[] bytes = new byte[a1.length + a2.length];
        System.arraycopy(a1, 0, bytes, 0, a1.length);
        System.arraycopy(a2, 0, bytes, a1.length, a2.length);
        return bytes;
    }

    /**
     * Concatenates every array and writes them as one block on a new thread. Each join copies the
     * whole buffer so far, so the cost grows with the number of arrays.
     */
    public void send(final byte[]... arr) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                System.out.println("bytesend  ");
                byte[] bytes = new byte[0];
                for (int i = 0; i < arr.length; i++) {
                    bytes = SocketClient.joinByteArray(bytes, arr[i]);
                }

                try {
                    synchronized (SocketClient.this) {
                        out = new DataOutputStream(socket.getOutputStream());
                        out.write(bytes);
                        out.flush();
                    }
                    recievetime = System.currentTimeMillis() / 1000;
                } catch (Exception exx) {
                    System.out.println("erreoadsaso7" + exx.getMessage());
                    exx.printStackTrace();
                    Reconn();
                }
            }
        }).start();
    }

    /**
     * Synchronous counterpart of send(byte[]...): it returns true only when the write and flush
     * succeed. Failures are only logged, with no reconnect, so the caller must react to false.
     */
    public synchronized boolean sends(byte[]... arr) {
        boolean bl = false;
        System.out.println("bytesend");
        byte[] bytes = new byte[0];
        for (int i = 0; i < arr.length; i++) {
            bytes = SocketClient.joinByteArray(bytes, arr[i]);
        }

        try {
            out = new DataOutputStream(socket.getOutputStream());
            out.write(bytes);
            out.flush();
            recievetime = System.currentTimeMillis() / 1000;
            bl = true;
        } catch (Exception exx) {
            CrashHandler.WriteToFileDisconnMsg("Nil-Err:" + exx.getMessage());
            exx.printStackTrace();
        }
        return bl;
    }

    /**
     * connThread must already have been created by createConnection before this is called.
     */
    public void Destroy() {
        connThread.StopConnThread();
        shutDownConnection();
    }

    /**
     * Stops this instance's loop, the UDP receive thread and the socket, then sleeps the calling
     * thread for 500 ms. On any error run and socket are still cleared.
     */
    public void shutDownConnection() {
        try {
            CrashHandler.WriteToFileDisconnMsg("shutDownConnection:");
            System.out.println("shutdowm");
            this.run = false;
            this.interrupt();
            if (udpreciveThread != null) {
                udpreciveThread.stoprun();
                udpreciveThread.interrupt();
            }
            if (socket != null) {
                socket.close();
            }
            socket = null;
            sleep(500);
        } catch (Exception ioe) {
            System.out.println("erreoo9" + ioe.getMessage());
            CrashHandler.WriteToFileDisconnMsg("Err-shutDownConnection:" + ioe.getMessage());
            run = false;
            socket = null;
            System.out.println("Err-shutDownConnection:" + ioe.getMessage());
        }
    }

    /**
     * Passes the header and body to the callback only when one is set.
     */
    private void msgHandle(OsgiDataHead hd, byte[] receiveBody) {

        if (messageCallback != null) {
            System.out.println("messageCallback");
            messageCallback.handle(hd, receiveBody);
        }
    }

    /**
     * Writes the heartbeat prefix from HeadParseToByte and refreshes recievetime when the write
     * succeeds.
     */
    private synchronized boolean sendNIl() {
        byte[] nil = HeadParseToByte.GeNilPrefix();
        boolean bl = false;
        try {
            out = new DataOutputStream(socket.getOutputStream());
            out.write(nil);
            out.flush();

            recievetime = System.currentTimeMillis() / 1000;
            bl = true;
        } catch (Exception exx) {
            System.out.println("erreoo10" + exx.getMessage());
            exx.printStackTrace();
        }
        return bl;
    }

    /**
     * Called on every loop iteration. For example, with recievetime at 1000 and a clock of 1091,
     * 91 > 90, so a heartbeat goes out; success moves recievetime forward, so the next one comes
     * only after another 90 quiet seconds.
     */
    private void Nil() {

        try {
            long curtime = System.currentTimeMillis() / 1000;
            long ntime = curtime - recievetime;
            if (ntime > 90) {
                boolean state = sendNIl();
                CrashHandler.WriteToFileDisconnMsg("------心跳超过90sm没收到，发送NIl：" + state);
                // When the heartbeat cannot be written the connection is rebuilt, and the timer is
                // reset so the new connection is not probed at once.
                if (!state) {
                    Reconn();
                    recievetime = System.currentTimeMillis() / 1000;
                }
            }
        } catch (Exception exx) {
            CrashHandler.WriteToFileDisconnMsg("Nil-Err:" + exx.getMessage());
            System.out.println("Nil-Err:" + exx.getMessage());
        }
    }

    /**
     * Clearing run ends this instance's receive loop. Listeners then get a header of type
     * MessageType_Nil with a null body, after which a fresh singleton and a new ConnThread(111)
     * are created.
     */
    public void Reconn() {
        run = false;
        OsgiDataHead head = new OsgiDataHead();
        head.hdSendType = MsgHeader.SendType_StudentForward;
        head.hdType = MsgHeader.MessageType_Nil;
        if (handsocketmesage != null) {
            handsocketmesage.handSocketMessage(head, null);
        }
        this.msgHandle(head, null);
        InitSocketClient();
        createConnection(111);
    }

    public boolean getrunstate() {
        return run;
    }

    /**
     * Sending one urgent byte throws when the connection is broken, so true means the probe failed
     * and false means the write went through.
     */
    public Boolean isServerClose(Socket socket) {
        try {
            //发送紧急数据，探测连接是否已断开
            socket.sendUrgentData(0);
        } catch (Exception se) {
            System.out.println("erreoo12" + se.getMessage());
            return true;
        }
        return false;
    }


    /**
     * Receive loop: each iteration checks the heartbeat, then reads one prefix and its payload and
     * dispatches on RFTPType.
     */
    @Override
    public void run() {

        // Fixed sizes: 28 bytes for the prefix, 28 bytes for the TCP data head and 52 bytes for
        // the UDP control head.
        byte[] hdprefix = new byte[28];
        byte[] tdh = new byte[28];
        byte[] hpbyte = new byte[52];
        byte[] packet = null;

        recievetime = System.currentTimeMillis() / 1000;
        try {
            this.inputStream = new DataInputStream(socket.getInputStream());					//输入一个打开的联接指定的输入流
        } catch (Exception e1) {
            System.out.println("erreoo13" + e1.getMessage());
            e1.printStackTrace();
            // If the input stream cannot be opened, Reconn clears run and the loop below never
            // runs.
            Reconn();
        }

        while (run) {
            try {

                Nil();

                // Polling available() instead of blocking on a read lets Nil run on every pass
                // even when nothing arrives.
                if (inputStream.available() > 0) {
                    System.out.println(Thread.currentThread().getName() + "" +
                            " inputStream.available():^^" + inputStream.available());
                    inputStream.readFully(hdprefix, 0, 28);//读到hdprefix中

                } else {
                    continue;
                }

                prifix = ByteParseToHead.GetHeadPrefixByByte(hdprefix, 0);

                System.out.println("prifix.IPDest:" + Parse.bytesToIp(Parse.intToByte(prifix.IPDest), 0) + " prifix.IPSource:"
                        + Parse.bytesToIp(Parse.intToByte(prifix.IPSource), 0));

                // Any received prefix counts as activity and postpones the heartbeat.
                recievetime = System.currentTimeMillis() / 1000;
                System.out.println("prifix.RFTPFlag:" + prifix.RFTPFlag + " ByteParseToHead.RFTPMessageHeadFlag:"
                        + ByteParseToHead.RFTPMessageHeadFlag);

                UserLog.GetInstance().WriteLog("prifix  " + prifix + "\r\n");

                /*
                 * 做了这个接收包头标志的判断，如果异常，接收的本次包直接丢弃
                 */
                if (prifix.RFTPFlag != ByteParseToHead.RFTPMessageHeadFlag) {
                    /*
                     * 接收到包头标记不正确，丢弃，并回传500消息
                     */
                    System.out.println(inputStream.available() + "接收前缀标记不正确：RFTPFlag=" + prifix.RFTPFlag);
                    CrashHandler.WriteToFileDisconnMsg("接收前缀标记不正确：RFTPFlag=" + prifix.RFTPFlag + "\r\n");
                    // Only the first bad prefix in a row is reported as 500; show is lowered only
                    // when a callback exists, and a valid prefix sets it back to 1.
                    if (show > 0) {
                        OsgiDataHead hd = new OsgiDataHead();
                        hd.hdType = 500;
                        if (messageCallback != null) {
                            messageCallback.handle(hd, null);
                            show--;
                        }

                    }
                } else {

                    show = 1;
                    switch (prifix.RFTPType) {
                        case 1:
                            // UDP数据
                            headprefix = prifix;
                            // LocalSize covers the 12-byte UDP data head plus the body; for
                            // example LocalSize 1036 means a 12-byte head and a 1024-byte body.
                            if (headprefix.LocalSize >= 12) {
                                packet = new byte[12];
                                inputStream.readFully(packet, 0, 12);
                            }
                            if (headprefix.LocalSize - 12 > 0) {
                                int ubodysize = headprefix.LocalSize - 12;
                            UDPDataHead udh = ByteParseToHead.Getudpdatahead(packet, 0);
                            ByteArrayOutputStream ubuf = new ByteArrayOutputStream();
                            byte[] uchunk = new byte[1024];
                            int usum = 0;
                            // Reads until exactly ubodysize bytes are collected. Each read is
                            // capped at the bytes still missing, so bytes of the next message stay
                            // in the stream.
                            while (usum < ubodysize) {
                                if (inputStream.available() > 0) {
                                    int ureadlen = 1024;
                                    if (ubodysize - usum < 1024)
                                        ureadlen = ubodysize - usum;

                                    ureadlen = inputStream.read(uchunk, 0, ureadlen);
                                    if (ureadlen > 0)
                                        ubuf.write(uchunk, 0, ureadlen);
                                    usum += ureadlen;
                                }
                            }
                            byte[] packetbody = ubuf.toByteArray();

                            // The packet is kept only when its PackIndex matches the active UDP
                            // session, and only while fewer blocks are stored than the session's
                            // BlockCnts.
                            if ((udpreciveThread != null) && (headprefix.PackIndex == udpreciveThread.rftpHeadprefix.PackIndex)) {
                                System.out.println("udpreciveThread!=null&&PackIndex same");
                                MyUdpPacket mypacket = new MyUdpPacket();
                                mypacket.hp = headprefix;
                                mypacket.uh = udh;
                                mypacket.body = packetbody;
                                if (UdpReciveThread.datalist.size() < UdpReciveThread.uc.requestsession.BlockCnts)
                                    udpreciveThread.handdatathread.addretryPacket(mypacket);

                            }

                        } else {
                            // A LocalSize of 12 or less carries no body, so the prefix is only
                            // logged.
                            UserLog.GetInstance().WriteLog("headprefix.LocalSize" + prifix + "\r\n");
                        }
                        break;
                        case 2://收到文件数据

                            // TCP
                            headprefix = prifix;
                            System.out.println("RFTPType=2**文件重传available()***" + inputStream.available());
                            // After the prefix comes a 28-byte TCP data head whose hdSize gives
                            // the body length.
                            inputStream.readFully(tdh, 0, 28);
                            TCPDataHead tcpdatahead = ByteParseToHead.GetTCPDataHeadByByte(tdh, 0);
                            print.printTCPDataHead(tcpdatahead);
                            // A negative size skips the body and ends handling of this message.
                            if (tcpdatahead.hdSize < 0) {
                                CrashHandler.WriteToFileDisconnMsg("TCPDataHead hdSize err:" + tcpdatahead.hdSize + "\r\n");
                                break;
                            }
                            ByteArrayOutputStream tcpbuf = new ByteArrayOutputStream();
                            byte[] tcpchunk = new byte[1024];

                            int sum = 0;
                            // Reads in chunks of at most 1024 bytes; for example hdSize 2500 reads
                            // 1024, 1024 and 452, and progress reports 1024, 2048 and 2500 unless
                            // the type is itStartWBDiscuss, itUpdateWBDiscuss or itEndWBDiscuss.
                            while (sum < tcpdatahead.hdSize) {
                                if (inputStream.available() > 0) {
                                    int readlen = 1024;
                                    if (tcpdatahead.hdSize - sum < 1024)
                                        readlen = tcpdatahead.hdSize - sum;

                                    readlen = inputStream.read(tcpchunk, 0, readlen);
                                    if (readlen > 0)
                                        tcpbuf.write(tcpchunk, 0, readlen);

                                    sum = sum + readlen;
                                    if (tcpdatahead.hdType != GlobalInfoType.itStartWBDiscuss
                                            && tcpdatahead.hdType != GlobalInfoType.itUpdateWBDiscuss
                                            && tcpdatahead.hdType != GlobalInfoType.itEndWBDiscuss) {
                                        startprogress(tcpdatahead.hdSize, sum);
                                    }
                                    // Refreshed on each chunk, so a long transfer does not trigger
                                    // a heartbeat partway through.
                                    recievetime = System.currentTimeMillis() / 1000;
                                }
                            }
                            byte[] tcpbody = tcpbuf.toByteArray();
                            ipsource = headprefix.IPSource;
                            if (tcpdatahead.hdType != GlobalInfoType.itStartWBDiscuss
                                    && tcpdatahead.hdType != GlobalInfoType.itUpdateWBDiscuss
                                    && tcpdatahead.hdType != GlobalInfoType.itEndWBDiscuss) {
                                endprogress();
                            }
                            // The complete body is handed over with its type, send type and both
                            // reserved fields, with 2 as the last argument.
                            HandDataThread hdt = new HandDataThread();
                            hdt.SaveFile(tcpdatahead.hdType, tcpdatahead.hdSendType,
                                    tcpdatahead.hdReserved1, tcpdatahead.hdReserved2, tcpbody, 2);
                            break;

                        case 3://组播控制消息
                            // UDPMediaCtrl
                            headprefix = prifix;
                            System.out.println("RFTPType=3**组播控制*available()**" + inputStream.available());
                            // Control message for a new UDP transfer: the 52-byte head holds the
                            // request session used by the new receive thread.
                            currentPackIndex = headprefix.PackIndex;
                            System.out.println("currentPackIndex:" + currentPackIndex);
                            inputStream.readFully(hpbyte, 0, 52);
                            UDPCtrlMsgHead ucmh = ByteParseToHead.Getudpctrlmsghead(hpbyte, 0);
                            System.out.println("headprefix.PackIndex:" + headprefix.PackIndex + " FileSource:" + ucmh.requestsession.FileSource);
                            FileSorce = ucmh.requestsession.FileSource;
                            print.printudpctrlmsghead(ucmh);
                            // The previous UDP receive thread is stopped first, so only the newest
                            // session receives.
                            if (udpreciveThread != null) {
                                udpreciveThread.stoprun();
                                udpreciveThread.interrupt();
                            }
                            udpreciveThread = new UdpReciveThread(this);//开启udp接收线程
                            udpreciveThread.setudpctrlmsghead(ucmh);//消息信息
                            udpreciveThread.start();
                            break;

                        case 4:
                            System.out.println("RFTPType=4,服务器接收消息标记不正确！准备重连");
                            CrashHandler.WriteToFileDisconnMsg("RFTPType=4,服务器接收消息标记不正确！准备重连");
                            // Reported as 501 under the same one-report rule as a bad prefix flag.
                            if (show > 0) {
                                OsgiDataHead hd = new OsgiDataHead();
                                hd.hdType = 501;
                                if (messageCallback != null) {
                                    messageCallback.handle(hd, null);
                                    show--;
                                }
                            }
                            break;

                        default:
                            break;
                    }
                }
            } catch (Exception exx) {
                System.out.println("erreoo" + exx.getMessage());
                CrashHandler.WriteToFileDisconnMsg("SocketClient线程接收异常 runnerr:" + prifix
                        + "        " + exx.getMessage() + "\r\n");

                // Only exceptions whose message mentions the socket or matches one of the listed
                // connection errors lead to a reconnect. Any other exception is logged and the
                // loop keeps going.
                if (exx.getMessage() != null && (exx.getMessage().contains("Socket") || exx.getMessage().equals("Address already in use: JVM_Bind")||
                        exx.getMessage().equals("Connection refused: connect")||exx.getMessage().equals("Socket is closed")||
                        exx.getMessage().equals("Connection reset")||
                        exx.getMessage().equals("Connect reset by peer:Socket write error")||
                        exx.getMessage().equals("Broken pipe"))) {

                    System.out.println("runnerr:" + exx.getMessage());
                    // isRunErr lets this instance reconnect only once, and only while its loop is
                    // still meant to run.
                    if (isRunErr == false && run == true) {
                        isRunErr = true;
                        Reconn();
                    }
                }
            }
        }
    }

    /**
     * Reads four bytes as a little-endian int; for example {0x0A, 0, 0, 0} gives 10 and {0, 1, 0,
     * 0} gives 256.
     */
    public static int bytesToInt(byte[] bytes) {
        int addr = bytes[0] & 0xFF;
        addr |= ((bytes[1] << 8) & 0xFF00);
        addr |= ((bytes[2] << 16) & 0xFF0000);
        addr |= ((bytes[3] << 24) & 0xFF000000);
        return addr;
    }


    /**
     * Handler that Reconn notifies before the callback, and that InitSocketClient carries over to
     * the new instance.
     */
    public HandSocketMessage getHandsocketmesage() {
        return handsocketmesage;
    }

    public void setHandsocketmesage(HandSocketMessage handconnmessage) {
        this.handsocketmesage = handconnmessage;
    }
}
