package com.caldetor.interaction.appdialog.getmemoryandfomat;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 系统可用内存: the memory the system has available now.
 */
public class GetSystemMemory {
	private Context context;

	public GetSystemMemory(Context context) {
		this.context = context;
	}

	/** 可用内存, in MB. */
	public Long getAvailMemory() {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// Whole MB, rounded down: 1,572,863,999 bytes gives 1499. MainActivity divides by 1024.0
		// to get GB.
		return mi.availMem / (1024 * 1024);
	}
}
