package com.caldetor.communication;

import com.caldetor.communication.HeadParse.Parse;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;

/**
 * 发送文件线程: sends the header, the file name (length, then UTF-16LE) and the file over the
 * link in 1 KiB pieces, telling the listener how far it got; Stop ends it after the current piece.
 */
public class SendThread extends Thread {
	private File file;
	private byte[] header;
	private ProgressListener listener;
	private boolean run = true;

	public SendThread(File f, byte[] header, ProgressListener pl) {
		this.file = f;
		this.header = header;
		this.listener = pl;
	}

	public void Stop() {
		run = false;
	}

	@Override
	public void run() {
		try {
			byte[] name = Parse.stringToWcharUnicodeBytes(file.getName());
			OutputStream out = SocketClient.GetInstance().getSocket().getOutputStream();
			// The header, the name's length in bytes (a 4-byte little-endian int), and the name
			// all go out in one write.
			out.write(SocketClient.joinByteArray(header, SocketClient.joinByteArray(Parse.intToByte(name.length), name)));
			FileInputStream in = new FileInputStream(file);
			byte[] buf = new byte[1024];
			long sent = 0;
			int len;
			// run is checked before each read, so after Stop the piece already written is still
			// the last one sent.
			while (run && (len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				sent += len;
				// file.length() is read on each call. Example: a 3000-byte file reports 1024,
				// 2048, then 3000.
				listener.onProgress(sent, file.length());
			}
			in.close();
			// The stream is flushed but not closed, because it is the link's socket stream and
			// carries later messages.
			out.flush();
		} catch (Exception e) {
			System.out.println("SendThread err:" + e.getMessage());
		}
	}
}
