/*
 * A plain holder for one patch merge. Every field starts null and is filled only by its setter,
 * and each getter returns what was set, with no checks or derived values here.
 */
package com.zenlavia.libmerge.data;

/** 合并信息: old file + patch = new file, each checked by its md5. */
public class MergeInfo {
	private String oldFilePath;
	private String newFilePath;
	private String patchFilePath;
	/**
	 * Two separate checks: the patch's md5 before it is applied, and the rebuilt new file's md5
	 * afterwards.
	 */
	private String patchFileVerifyMd5;
	private String newFileVerifyMd5;

	public String getOldFilePath() {
		return oldFilePath;
	}

	public void setOldFilePath(String oldFilePath) {
		this.oldFilePath = oldFilePath;
	}

	public String getNewFilePath() {
		return newFilePath;
	}

	public void setNewFilePath(String newFilePath) {
		this.newFilePath = newFilePath;
	}

	public String getPatchFilePath() {
		return patchFilePath;
	}

	public void setPatchFilePath(String patchFilePath) {
		this.patchFilePath = patchFilePath;
	}

	public String getPatchFileVerifyMd5() {
		return patchFileVerifyMd5;
	}

	public void setPatchFileVerifyMd5(String patchFileVerifyMd5) {
		this.patchFileVerifyMd5 = patchFileVerifyMd5;
	}

	public String getNewFileVerifyMd5() {
		return newFileVerifyMd5;
	}

	public void setNewFileVerifyMd5(String newFileVerifyMd5) {
		this.newFileVerifyMd5 = newFileVerifyMd5;
	}
}
