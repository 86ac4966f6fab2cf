// Stand-in for the plug-in framework (no registry serves it). A plain working replacement: it
// keeps the installed bundles (jars whose manifest carries the bundle headers) under the app's
// files dir, their states and a service registry, starts and stops each bundle's activator, and
// gives each activity of an installed bundle that bundle's resources and theme before its onCreate.
package org.zenlavia.app;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.ServiceReference;
import org.zenlavia.Bundle.Throwable.ZenlaviaThrowableListener;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrameworkInstance implements Application.ActivityLifecycleCallbacks {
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
		app.registerActivityLifecycleCallbacks(this);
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

	/**
	 * Installs the bundle of this jar under its symbolic name, replacing the one installed before;
	 * the new version of an active bundle is started.
	 */
	public Bundle install(File source, String symbolicName) throws Exception {
		FrameworkBundle old = find(symbolicName);
		boolean active = old != null && old.getState() == Bundle.ACTIVE;
		if (old != null) {
			old.uninstall();
		}
		File jar = new File(dir, symbolicName + ".jar");
		Files.move(source.toPath(), jar.toPath(), StandardCopyOption.REPLACE_EXISTING);
		FrameworkBundle b = new FrameworkBundle(this, nextId++, jar);
		bundles.add(b);
		if (active) {
			try {
				b.start();
			} catch (BundleException e) {
				// the framework reports it to its throwable listeners; the bundle stays installed
			}
		}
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

	/** A bundle's activity takes that bundle's resources, and a theme made from them; host screens keep the host's. */
	@Override
	public void onActivityPreCreated(Activity activity, android.os.Bundle savedInstanceState) {
		for (FrameworkBundle b : bundles.toArray(new FrameworkBundle[0])) {
			try {
				if (b.holds(activity.getClass())) {
					Resources res = b.getResources();
					Field resources = ContextThemeWrapper.class.getDeclaredField("mResources");
					Field theme = ContextThemeWrapper.class.getDeclaredField("mTheme");
					resources.setAccessible(true);
					theme.setAccessible(true);
					resources.set(activity, res);
					theme.set(activity, null);
					if (b.getTheme() != 0) {
						activity.setTheme(b.getTheme());
					}
					return;
				}
			} catch (Exception e) {
				report(e);
			}
		}
	}

	@Override
	public void onActivityCreated(Activity activity, android.os.Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, android.os.Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
