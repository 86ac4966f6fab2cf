/*
 * Runs as an Android service that merges an old file with a patch file to produce a new file,
 * using NativePatcher. Other processes reach it through a Messenger whose handler is built around
 * this service instance, and the static runMerge gives outside code access to the private merge.
 * When it runs in the ":merge" process, the service ends that process on unbind.
 */
package com.zenlavia.libmerge.common;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;
import android.util.Log;

import org.synebex.patch.MergeServiceHandler;
import org.synebex.patch.NativePatcher;

public class MergeServeice extends Service {

	private Messenger messenger;

	static {
		// A failure to load the library is only printed, so the class still loads without it.
		try {
			System.loadLibrary("ZenlaViaPatchLibrary");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static int runMerge(MergeServeice service, String oldFilePath,
			String patchFilePath, String newFilePath) {
		return service.mergeFiles(oldFilePath, patchFilePath, newFilePath);
	}

	public MergeServeice() {
		// The handler is given this instance so that incoming messages can act on this service.
		messenger = new Messenger(new MergeServiceHandler(this));
	}

	private int mergeFiles(String oldFilePath, String patchFilePath,
			String newFilePath) {
		Log.e("mergefile", "mergefile");
		int mergeResult;
		try {
			mergeResult = NativePatcher.merge(oldFilePath, patchFilePath, newFilePath);
		} catch (Throwable e) {
			e.printStackTrace();
			// Any Throwable from the merge becomes the code -10, so callers get a result value
			// instead of an exception.
			mergeResult = -10;
		}
		return mergeResult;
	}

	String getProcessName(Context cxt) {
		int pid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) cxt
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
				.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}

	@Override
	public IBinder onBind(Intent intent) {

		return messenger.getBinder();
	}

	@Override
	public boolean onUnbind(Intent intent) {

		// the merge process is only kept alive while a client is bound
		if ((this.getProcessName(this)).equals(getPackageName() + ":merge")) {
			System.exit(0);
		}

		return super.onUnbind(intent);
	}

}
