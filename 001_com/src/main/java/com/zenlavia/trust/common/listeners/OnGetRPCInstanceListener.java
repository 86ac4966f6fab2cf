/*
 * Callbacks for obtaining an instance of type T: the instance, a typed failure, byte download
 * progress, and the installed OSGi bundle.
 */
package com.zenlavia.trust.common.listeners;

import org.osgi.framework.Bundle;

public interface OnGetRPCInstanceListener<T> {
	void onGetRPCSuccess(T instance);

	void onFail(String type, String message);

	void onDownloadProgress(String url, String path, long downloaded, long total);

	void onInstallSuccess(Bundle bundle);
}
