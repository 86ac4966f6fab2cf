/*
 * Receives an upload or query reply's status, headers and body from FileUploadUtil, or its
 * failure.
 */
package com.caldetor.commnication.log;

import org.apache.http.Header;

public interface UploadListener {
	public void onFailure(int i, Header[] headers, byte [] bytes, java.lang.Throwable throwable);
	public void onSuccess(int i, Header[] headers, byte [] bytes);
}
