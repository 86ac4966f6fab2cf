/*
 * A mutable record of one download: the plug-in's id, name, version, expected md5 and source URL,
 * all filled through setters. Equality and hashing use only the URL, so a set or map of states
 * holds one entry per URL.
 */
package com.zenlavia.trust.data;

/** 下载状态: a download in progress, one per URL. */
public class PlugDownloadState {
	private String version;
	private String pulgId;
	private String plug_name;
	private String md5;
	private String url;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getPulgId() {
		return pulgId;
	}

	public void setPulgId(String pulgId) {
		this.pulgId = pulgId;
	}

	public String getPlug_name() {
		return plug_name;
	}

	public void setPlug_name(String plug_name) {
		this.plug_name = plug_name;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Two states with the same URL are equal whatever their other fields hold. String.valueOf
	 * turns a null URL into "null", so two states without a URL are also equal. hashCode uses the
	 * same text to stay consistent with this.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof PlugDownloadState && String.valueOf(url).equals(String.valueOf(((PlugDownloadState) o).url));
	}

	@Override
	public int hashCode() {
		return String.valueOf(url).hashCode();
	}
}
