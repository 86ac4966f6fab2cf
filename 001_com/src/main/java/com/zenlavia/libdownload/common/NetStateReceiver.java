/*
 * Each broadcast it receives writes one log line; no state is kept or passed on.
 */
package com.zenlavia.libdownload.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.synebex.patch.DebugLog;

/** 网络状态: logs the changes of the device's connection. */
public class NetStateReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// EXTRA_NO_CONNECTIVITY is true when no network is left; when absent it defaults to false,
		// so the log reads connected: true.
		DebugLog.log("network connected: " + !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
	}
}
