/*
 * Callbacks for updating a store plug-in. Every callback except the download failure carries the
 * plug-in's PlugInfo, along with the new bundle, an error code and message, or byte progress.
 */
package com.zenlavia.trust.common.listeners;

import com.zenlavia.trust.data.PlugInfo;

import org.osgi.framework.Bundle;

public interface OnUpdataListener {
	void onUpdataSuccess(Bundle bundle, PlugInfo info);

	void onUpdataFailuer(int errorCode, PlugInfo info, String message);

	void onDownloadProgress(String url, String path, long downloaded, long total, PlugInfo info);

	void onDownloadFailure(String message);
}
