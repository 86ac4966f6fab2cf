// Stand-in: the plug-in framework's own variant of org.osgi.framework.Bundle (no registry serves
// it: its version is a String and it carries the Android members that the host reads).
package org.osgi.framework;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import java.util.Dictionary;

public interface Bundle {
	int UNINSTALLED = 1;
	int RESOLVED = 4;
	int STARTING = 8;
	int STOPPING = 16;
	int ACTIVE = 32;

	long getBundleId();

	String getSymbolicName();

	/** Bundle-Name, or the symbolic name when the bundle has none. */
	String getName();

	String getVersion();

	int getState();

	/** Every main attribute of the bundle's jar manifest. */
	Dictionary<String, String> getHeaders();

	/** Bundle-Activity: the comma list of the bundle's activities, the one to open first. */
	String getBundleActivity();

	/** The image named by the Bundle-Icon header, or null. */
	Bitmap getBundle_icon();

	PackageInfo getPackageInfo();

	void start() throws BundleException;

	void stop() throws BundleException;

	void uninstall() throws BundleException;
}
