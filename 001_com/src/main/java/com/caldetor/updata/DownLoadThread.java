/*
 * Downloads the file named by CheckUpdata.AppName into a fixed folder on external storage and
 * reports progress through the Handler. It sends what 0 once with the total length, what 1 after
 * each chunk with the bytes received so far, and what 2 on completion. CheckUpdata.AppName must be
 * set before start. Calling stoprun ends the loop between chunks.
 */
package com.caldetor.updata;

import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class DownLoadThread extends Thread{
    File file;
    ProgressBar pb;
    /**
     * Checked on every loop pass and cleared only by stoprun.
     */
    private boolean run = true; 
    private Handler handler;
    /** handler: the screen whose download dialog shows the progress */
    public DownLoadThread(Handler handler) {
    	this.handler = handler;
    }
    @Override
    public void interrupt() {
    	super.interrupt();
    }
    @Override
    public void run() {
        try {
        	
        System.out.println("DownLoadThread CheckUpdata.AppName:"+CheckUpdata.AppName);
        // The name is URL-encoded as GBK bytes, the charset CheckUpdata decoded it with.
        URL url = new URL("http://updates.example/product/app3/tools/"+URLEncoder.encode(CheckUpdata.AppName,"GBK"));
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        System.out.println("2 getContentLength:"+conn.getContentLength());
        InputStream in = conn.getInputStream();
        System.out.println("3--available: "+in.available());
        byte[] buffer = new byte[1024];
        File appfile = new File("/mnt/sdcard/starC/app/Download");
        if(appfile.exists() == false){
        	appfile.mkdirs();
        }
        file = new File(appfile,CheckUpdata.AppName);
        if(file.exists() == false){
        	file.createNewFile();
        }
        // Passing false truncates any earlier copy instead of appending to it.
        FileOutputStream fo = new FileOutputStream(file, false);
        int len=0;
        int contentlen= 0;
        // This is -1 when the server sends no length.
        int filelen = conn.getContentLength();
        Message msg = new Message();
        msg.what = 0;
        msg.arg1 = filelen;
        msg.arg2 = len;
        handler.sendMessage(msg);
               // Stops when the byte count reaches the header length, at end of stream, or when
               // run is cleared. Example: for 2500 bytes, reads might return 1024, 1024 and then
               // 452.
               while (contentlen!=filelen&&run) {
               len = in.read(buffer);
               if (len == -1) {
                   break;
               }
               contentlen += len;
               fo.write(buffer, 0, len);
               Message msg2 = new Message();
               msg2.what = 1;
               msg2.arg1 = filelen;
               msg2.arg2 = contentlen;
               handler.sendMessage(msg2);
               }
        	fo.flush();
            fo.close();
            // Completion means every announced byte arrived, or the length was unknown and the
            // stream ended. A stopped download sends no what 2.
            if(contentlen==filelen||(filelen==-1&&len==-1)){
            	Message msg2 = new Message();
                msg2.what = 2;
                msg2.arg1 = contentlen;
                msg2.arg2 = contentlen;
                handler.sendMessage(msg2);
            }
          System.out.println("Done");
          } catch (Exception e) {
        	  // A failed download leaves no partial file behind.
        	  if(file!=null&&file.exists()){
        		  file.delete();
        	  }
              e.printStackTrace();
          }
    }
    public void stoprun(){
    	// The loop only sees the flag after its current read returns.
    	this.run = false;
    	this.interrupt();
    }
    @Override
    public synchronized void start() {
    	super.start();
    }
}
