// Stand-in: org.osgi.framework.ServiceReference of the plug-in framework: a handle on one
// registered service.
package org.osgi.framework;

public class ServiceReference {
	private final Object service;

	public ServiceReference(Object service) {
		this.service = service;
	}

	public Object getService() {
		return service;
	}
}
