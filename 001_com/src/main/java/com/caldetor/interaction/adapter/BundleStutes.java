/*
 * Holder that pairs an OSGi Bundle with an app id and an update status number.
 */
package com.caldetor.interaction.adapter;

import org.osgi.framework.Bundle;

public class BundleStutes {
	public Bundle b = null;
	public String appid = null;
	public int updatastutes =0;

}
