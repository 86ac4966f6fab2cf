// Stand-in: the plug-in framework's typed look-up of a registered service.
package org.zenlavia.Bundle;

import org.osgi.framework.BundleContext;

public class OSGIServiceAgent<T> {
	private final BundleContext context;
	private final Class<T> type;

	public OSGIServiceAgent(BundleContext context, Class<T> type) {
		this.context = context;
		this.type = type;
	}

	/** The service registered under the type's name, or null. */
	public T getService() {
		return type.cast(context.getService(context.getServiceReference(type.getName())));
	}
}
