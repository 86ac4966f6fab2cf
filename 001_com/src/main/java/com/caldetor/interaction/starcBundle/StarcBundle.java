/*
 * Serializable record for one bundle: a display name, a symbolic name that the manager uses as its
 * lookup key, and an integer type that picks the group the bundle is filed under.
 */
package com.caldetor.interaction.starcBundle;

import java.io.Serializable;

public class StarcBundle implements Serializable {
	
	private static final long serialVersionUID=1L;
	private String bundleName;
	/**
	 * Starts as "None" rather than null until a symbolic name is set.
	 */
	private String bundleSymbolicName="None";
	private int bundleType;
	
	public int getBundletype() {
		return bundleType;
	}
	public void setBundletype(int bundletype) {
		this.bundleType = bundletype;
	}
	public String getBundleSymbolicName() {
		return bundleSymbolicName;
	}
	public void setBundleSymbolicName(String bundleSymbolicName) {
		this.bundleSymbolicName = bundleSymbolicName;
	}
	public String getBundleName() {
		return bundleName;
	}
	public void setBundleName(String bundleName) {
		this.bundleName = bundleName;
	}
}
