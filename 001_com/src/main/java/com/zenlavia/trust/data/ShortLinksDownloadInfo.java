package com.zenlavia.trust.data;

/** The store's answer to a short link: the plug-in's download (identification: its plug id). */
public class ShortLinksDownloadInfo {
	private String identification;
	private String version;
	private String md5;
	private String uri;
	/**
	 * The same Diff type as PlugDownloadInfo; md5 and uri here describe the full package.
	 */
	private PlugDownloadInfo.Diff diff;

	public String getIdentification() {
		return identification;
	}

	public String getVersion() {
		return version;
	}

	public String getMd5() {
		return md5;
	}

	public String getUri() {
		return uri;
	}

	public PlugDownloadInfo.Diff getDiff() {
		return diff;
	}
}
