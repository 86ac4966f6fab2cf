package com.caldetor.communication;

/**
 * 发送进度: told how many bytes of a file SendThread has sent.
 */
public interface ProgressListener {
	/**
	 * Called on the sending thread after each piece. sent equals total only when the whole file
	 * went out.
	 */
	void onProgress(long sent, long total);
}
