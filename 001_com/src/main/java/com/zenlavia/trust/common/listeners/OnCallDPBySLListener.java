/*
 * Callbacks for a dispatched call: a typed failure, the reply for a URI with its result array,
 * byte download progress, and the installed OSGi bundle.
 */
package com.zenlavia.trust.common.listeners;

import java.net.URI;

import org.osgi.framework.Bundle;

public interface OnCallDPBySLListener {
	void onFail(String type, String message);

	void onDispatcherReply(URI uri, Object[] result);

	void onDownloadProgress(String url, String path, long downloaded, long total);

	void onInstallSuccess(Bundle bundle);
}
