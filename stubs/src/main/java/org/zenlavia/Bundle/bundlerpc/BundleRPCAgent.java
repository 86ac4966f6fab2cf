// Stand-in for the plug-in framework's calls into the services that bundles register under a
// name or route (BundleContext.registerService). A name that no active bundle serves first starts
// the installed bundle(s) whose short_link header is that name, as their activators register
// their services; no other bundle is started.
package org.zenlavia.Bundle.bundlerpc;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.zenlavia.Bundle.dispatch.WorkerCallback;

import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.util.Map;

public class BundleRPCAgent {
	private final BundleContext context;

	public BundleRPCAgent(BundleContext context) {
		this.context = context;
	}

	/** The service registered under this name when it is a clazz, else null. */
	public Object syncCall(String name, Class<?> clazz) {
		Object service = service(name);
		return clazz.isInstance(service) ? service : null;
	}

	/**
	 * Calls the public method named by uri's last segment, taking a Map, on the service registered
	 * under the rest of uri, and replies with what it returns, or with what it throws.
	 */
	public void dispatch(String uri, Map<String, Object> args, WorkerCallback callback) {
		URI u = URI.create(uri);
		try {
			int cut = uri.lastIndexOf('/');
			Object service = service(uri.substring(0, cut));
			if (service == null) {
				throw new IllegalStateException("no service at " + uri.substring(0, cut));
			}
			Object result = service.getClass().getMethod(uri.substring(cut + 1), Map.class).invoke(service, args);
			callback.reply(u, result);
		} catch (InvocationTargetException e) {
			callback.Exception(u, e.getCause());
		} catch (Exception e) {
			callback.Exception(u, e);
		}
	}

	private Object service(String name) {
		ServiceReference ref = context.getServiceReference(name);
		if (ref == null) {
			for (Bundle b : context.getBundles()) {
				try {
					if (b.getState() != Bundle.ACTIVE && name.equals(b.getHeaders().get("short_link"))) {
						b.start();
					}
				} catch (Exception e) {
					// the framework reports it to its throwable listeners
				}
			}
			ref = context.getServiceReference(name);
		}
		return context.getService(ref);
	}
}
