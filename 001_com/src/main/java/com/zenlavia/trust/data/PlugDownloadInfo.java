package com.zenlavia.trust.data;

/** Where to download a plug-in (and a diff against the installed one, when the store has it). */
public class PlugDownloadInfo {
	private String plug_id;
	private String version;
	/**
	 * md5 and uri describe the full package; Diff carries its own uri and md5.
	 */
	private String md5;
	private String uri;
	private Diff diff;

	/** 增量包: a diff from the installed file (base_identification: its md5) to this version. */
	public static class Diff {
		private String algorithm;
		private String uri;
		private String md5;
		private String base_identification;

		public String getAlgorithm() {
			return algorithm;
		}

		public String getUri() {
			return uri;
		}

		public String getMd5() {
			return md5;
		}

		public String getBase_identification() {
			return base_identification;
		}
	}

	public String getPlug_id() {
		return plug_id;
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

	public Diff getDiff() {
		return diff;
	}
}
