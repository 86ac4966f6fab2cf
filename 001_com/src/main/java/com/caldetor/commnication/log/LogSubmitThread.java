/*
 * Uploads one log database file on its own thread and reports completion through the socket
 * client's message callback. run first shifts the stored times by delta when the offset exceeds
 * ten minutes, then uploads the file to the server picked by quarycloudRecord. MyUploadListener
 * marks the database as uploaded when the server answers with code 0. lastone is the pathList size
 * at which a callback counts as the last to finish; only then, and only if a message callback is
 * set, is a forward message with hdType 20000 or 20002 sent, based on this file's own outcome.
 */
package com.caldetor.commnication.log;

import android.annotation.SuppressLint;
import android.content.Context;

import com.caldetor.communication.HeadInfo.OsgiDataHead;
import com.caldetor.communication.MsgHeader;
import com.caldetor.communication.SocketClient;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class LogSubmitThread extends Thread {

	public boolean run = true;
	private Context mycontext;
	private UserLog_Sql us;
	File f;

	private UploadListener listener;

	private int lastone;

	private long delta;

	public LogSubmitThread(Context context, File f, int lastone, long delta) {

		this.mycontext = context;
		this.f = f;
		this.us=new UserLog_Sql(f);
		this.lastone=lastone;
		this.delta=delta;
	}

	@Override
	public void run() {
		super.run();
		
		//如果时间差值大于10分钟要调整
		if(delta>10*60*1000||delta<-10*60*1000){
			us.updatetable_Class_Lessoneventtime(delta);
			us.updatetable_Class_Lessonrecordtime(delta);
			us.updatetable_Class_Lessontime(delta);
			us.updatetable_Classroomtime(delta);
			us.changeUploadTime(delta);
		}
		int quarycloudRecord = us.quarycloudRecord();
		FileUploadUtil.uploadFile(mycontext, f.getAbsolutePath(),
				new MyUploadListener(), 1000, 1000, 1000,quarycloudRecord);
	}

	@Override
	public synchronized void start() {
		super.start();
	}

	public UploadListener getListener() {
		return listener;
	}

	public void setListener(UploadListener listener) {
		this.listener = listener;
	}

	public class MyUploadListener implements UploadListener {

		public void onSuccess(int i, Header[] headers,
				byte[] bytes) {
			// the server's answer, e.g. {"code":0,"msg":"上传成功"}: code 0 is stored
			boolean ok = false;
			try {
				ok = new JSONObject(new String(bytes)).optInt("code", -1) == 0;
			} catch (JSONException e) {
				System.out.println("namename111" + e.getMessage());
			}
			if(ok){

				// Reopened by path, since ""+f yields the File's path string.
				UserLog_Sql us=new UserLog_Sql(""+f);
				us.changeStatus();
			}
			System.out.println("namename111ww" + f.getName());
			// FileUploadUtil appends to pathList before calling back, so with lastone 3 only the
			// third finished upload sends the message.
			if (lastone == FileUploadUtil.pathList.size() && SocketClient.GetInstance().getMessageCallback() != null) {
				OsgiDataHead head = new OsgiDataHead();
				head.hdSendType = MsgHeader.SendType_StudentForward;
				head.hdType = ok ? 20000 : 20002;
				SocketClient.GetInstance().getMessageCallback()
						.handle(head, null);
			}

		};

		public void onFailure(int i, Header[] headers,
				byte[] bytes, Throwable throwable) {
			System.out.println("namename11122" + throwable.getMessage());
			if (lastone == FileUploadUtil.pathList.size() && SocketClient.GetInstance().getMessageCallback() != null) {
				OsgiDataHead head = new OsgiDataHead();
				head.hdSendType = MsgHeader.SendType_StudentForward;
				head.hdType = 20002;
				SocketClient.GetInstance().getMessageCallback()
						.handle(head, null);
			}
		};
	}

}
