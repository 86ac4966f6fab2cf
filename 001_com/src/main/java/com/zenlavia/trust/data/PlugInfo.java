package com.zenlavia.trust.data;

/** 插件信息: one plug-in as the store lists it. */
public class PlugInfo {
	/**
	 * The store id, sent as plug_id in requests; not the identification below.
	 */
	private String plug_id;
	private String version;
	private String identification;
	private String plug_name;
	private String icon;

	public String getPlug_id() {
		return plug_id;
	}

	public String getVersion() {
		return version;
	}

	/** The plug's identity, which finds its installed bundle (PlugIdentifier). */
	public String getIdentification() {
		return identification;
	}

	public String getPlug_name() {
		return plug_name;
	}

	/** The icon's URL. */
	public String getIcon() {
		return icon;
	}
}
