// Stand-in: the plug-in framework's start-up properties (the members the host's DefaultProperty
// overrides).
package org.zenlavia.app;

public interface PropertyInstance {
	boolean Debug();

	String[] AutoInstall();

	String[] AutoStart();

	String getProperty(String key);

	void setProperty(String key, String value);
}
