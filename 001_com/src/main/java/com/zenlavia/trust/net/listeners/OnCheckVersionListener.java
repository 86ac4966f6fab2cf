/*
 * Receives the plug-ins returned by a version check, or a failure message.
 */
package com.zenlavia.trust.net.listeners;

import com.zenlavia.trust.data.PlugInfo;

import java.util.List;

public interface OnCheckVersionListener {
	void onSuccess(List<PlugInfo> list);

	void onFailure(String message);
}
