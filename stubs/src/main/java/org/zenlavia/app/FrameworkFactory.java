// Stand-in for the plug-in framework (no registry serves it): starts one FrameworkInstance per
// application and remembers the last one started.
package org.zenlavia.app;

import android.app.Application;

public class FrameworkFactory {
	private static final FrameworkFactory factory = new FrameworkFactory();
	private FrameworkInstance frame;

	public static FrameworkFactory getInstance() {
		return factory;
	}

	/** Starts the framework: its system bundle, its own services and the bundles installed before. */
	public FrameworkInstance start(PropertyInstance properties, Application application) throws Exception {
		frame = new FrameworkInstance(application);
		return frame;
	}

	public FrameworkInstance getFrame() {
		return frame;
	}
}
