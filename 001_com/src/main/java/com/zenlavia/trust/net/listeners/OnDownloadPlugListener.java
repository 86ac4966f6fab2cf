/*
 * Abstract download callbacks: a failure message, byte progress with URL and path, and success
 * with URL and path.
 */
package com.zenlavia.trust.net.listeners;

/** 插件下载监听 (its users extend it). */
public abstract class OnDownloadPlugListener {
	public abstract void onFailure(String message);

	public abstract void onProgress(String url, String path, long downloaded, long total);

	public abstract void onSuccess(String url, String path);
}
