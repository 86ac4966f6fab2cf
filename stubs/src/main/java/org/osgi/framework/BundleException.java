// Stand-in: org.osgi.framework.BundleException of the plug-in framework.
package org.osgi.framework;

public class BundleException extends Exception {
	private static final long serialVersionUID = 1L;

	public BundleException(String message, Throwable cause) {
		super(message, cause);
	}
}
