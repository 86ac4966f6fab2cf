// Stand-in: the plug-in framework's variant of org.osgi.framework.BundleContext.
package org.osgi.framework;

import android.content.Context;

import java.util.Dictionary;

public interface BundleContext {
	/** The bundle this context belongs to. */
	Bundle getBundle();

	/** Every installed bundle; [0] is the system bundle. */
	Bundle[] getBundles();

	Context getAndroidContext();

	ServiceReference registerService(String clazz, Object service, Dictionary<String, ?> properties);

	/** Null when no service is registered under that name. */
	ServiceReference getServiceReference(String clazz);

	Object getService(ServiceReference reference);
}
