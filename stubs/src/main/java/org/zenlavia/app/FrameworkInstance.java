// Stand-in for the plug-in framework (no registry serves it). A plain working replacement: it
// keeps the installed bundles (jars whose manifest carries the bundle headers) under the app's
// files dir, their states and a service registry, and starts and stops each bundle's activator.
package org.zenlavia.app;

import android.app.Application;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.zenlavia.Bundle.Throwable.ZenlaviaThrowableListener;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrameworkInstance {
	final Application app;
	final File dir;
	final List<FrameworkBundle> bundles = new ArrayList<FrameworkBundle>();
	final Map<String, ServiceReference> services = new HashMap<String, ServiceReference>();
	final ZenlaviaThrowableListener throwables = new ZenlaviaThrowableListener();
	private long nextId = 0;

	FrameworkInstance(Application app) throws Exception {
		this.app = app;
		this.dir = new File(app.getFilesDir(), "zenlavia");
		dir.mkdirs();
		bundles.add(new FrameworkBundle(this, nextId++, null));
		services.put(ZenlaviaThrowableListener.class.getName(), new ServiceReference(throwables));
		File[] jars = dir.listFiles();
		if (jars != null) {
			Arrays.sort(jars);
			for (File jar : jars) {
				try {
					bundles.add(new FrameworkBundle(this, nextId++, jar));
				} catch (Exception e) {
					jar.delete();
				}
			}
		}
	}

	public BundleContext getSystemBundleContext() {
		return bundles.get(0).getContext();
	}

	/** Installs the bundle of this jar under its symbolic name, replacing the one installed before. */
	public Bundle install(File source, String symbolicName) throws Exception {
		FrameworkBundle old = find(symbolicName);
		if (old != null) {
			old.uninstall();
		}
		File jar = new File(dir, symbolicName + ".jar");
		Files.move(source.toPath(), jar.toPath(), StandardCopyOption.REPLACE_EXISTING);
		FrameworkBundle b = new FrameworkBundle(this, nextId++, jar);
		bundles.add(b);
		return b;
	}

	/** The installed bundle with this symbolic name, or null. */
	public FrameworkBundle find(String symbolicName) {
		for (FrameworkBundle b : bundles) {
			if (b.getBundleId() != 0 && b.getSymbolicName().equals(symbolicName)) {
				return b;
			}
		}
		return null;
	}

	public int size() {
		return bundles.size() - 1;
	}

	void report(Throwable t) {
		throwables.onThrowable(t);
	}
}
