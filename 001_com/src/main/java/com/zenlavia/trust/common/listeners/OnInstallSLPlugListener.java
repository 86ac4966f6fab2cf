/*
 * The same install callbacks without a PlugInfo: the bundle, an error code with a message, byte
 * progress, or a download failure message.
 */
package com.zenlavia.trust.common.listeners;

import org.osgi.framework.Bundle;

public interface OnInstallSLPlugListener {
	void onInstallSuccess(Bundle bundle);

	void onInstallFailuer(int errorCode, String message);

	void onDownloadProgress(String url, String path, long downloaded, long total);

	void onDownloadFailure(String message);
}
