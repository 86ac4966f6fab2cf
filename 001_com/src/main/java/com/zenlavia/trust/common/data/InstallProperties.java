package com.zenlavia.trust.common.data;

import org.zenlavia.Bundle.InstallInfo;

/** 安装属性: the framework's install options for a plug-in from the store. */
public class InstallProperties {
	/**
	 * Always returns a new default InstallInfo; this class holds no options.
	 */
	public InstallInfo toInstallInfo() {
		return new InstallInfo();
	}
}
