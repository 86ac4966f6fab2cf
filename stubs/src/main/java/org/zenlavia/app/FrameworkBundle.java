// Stand-in for the plug-in framework (no registry serves it): one installed bundle, read from
// the main attributes of its jar's manifest (Bundle-SymbolicName, Bundle-Name, Bundle-Version,
// Bundle-Activator, Bundle-Activity, Bundle-Icon and any other header). Its activator and
// activities are loaded by class name from the application's class loader (so only bundles built
// into the program run); its activities get the resources packed in its jar.
package org.zenlavia.app;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.ServiceReference;

import java.io.File;
import java.io.InputStream;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

public class FrameworkBundle implements Bundle {
	private final FrameworkInstance frame;
	private final long id;
	private final File jar;
	private final Hashtable<String, String> headers = new Hashtable<String, String>();
	private final BundleContext context = new PlugContext();
	private int state = RESOLVED;
	private BundleActivator activator;
	private Resources resources;
	/** The services this bundle registered: they go from the framework when it stops. */
	private final Map<String, ServiceReference> registered = new HashMap<String, ServiceReference>();
	private int theme;

	/** A null jar makes the system bundle. */
	FrameworkBundle(FrameworkInstance frame, long id, File jar) throws Exception {
		this.frame = frame;
		this.id = id;
		this.jar = jar;
		if (jar == null) {
			headers.put("Bundle-SymbolicName", frame.app.getPackageName());
			headers.put("Bundle-Name", "System Bundle");
			state = ACTIVE;
		} else {
			headers.putAll(readHeaders(jar));
		}
	}

	/** The main attributes of a jar's manifest; empty when it has none. */
	public static Hashtable<String, String> readHeaders(File jar) throws Exception {
		Hashtable<String, String> h = new Hashtable<String, String>();
		JarFile jf = new JarFile(jar);
		try {
			if (jf.getManifest() != null) {
				for (Map.Entry<Object, Object> e : jf.getManifest().getMainAttributes().entrySet()) {
					h.put(e.getKey().toString(), e.getValue().toString());
				}
			}
		} finally {
			jf.close();
		}
		return h;
	}

	/** The framework this bundle is installed in. */
	public FrameworkInstance getFramework() {
		return frame;
	}

	/** Whether the class is this bundle's own: its class file is in the bundle's jar. */
	boolean holds(Class<?> c) throws Exception {
		if (jar == null) {
			return false;
		}
		JarFile jf = new JarFile(jar);
		try {
			return jf.getEntry(c.getName().replace('.', '/') + ".class") != null;
		} finally {
			jf.close();
		}
	}

	/** The resources packed in the jar (resources.arsc, res/, AndroidManifest.xml), made once. */
	Resources getResources() throws Exception {
		if (resources == null) {
			AssetManager assets = AssetManager.class.newInstance();
			int cookie = (Integer) AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, jar.getPath());
			XmlResourceParser manifest = assets.openXmlResourceParser(cookie, "AndroidManifest.xml");
			while (manifest.next() != XmlResourceParser.END_DOCUMENT) {
				if ("application".equals(manifest.getName())) {
					theme = manifest.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "theme", 0);
				}
			}
			manifest.close();
			Resources host = frame.app.getResources();
			resources = new Resources(assets, host.getDisplayMetrics(), host.getConfiguration());
		}
		return resources;
	}

	/** The theme of the bundle's application in its manifest, 0 for none (read with its resources). */
	int getTheme() {
		return theme;
	}

	BundleContext getContext() {
		return context;
	}

	@Override
	public long getBundleId() {
		return id;
	}

	@Override
	public String getSymbolicName() {
		return headers.get("Bundle-SymbolicName");
	}

	@Override
	public String getName() {
		String name = headers.get("Bundle-Name");
		return name != null ? name : getSymbolicName();
	}

	@Override
	public String getVersion() {
		String v = headers.get("Bundle-Version");
		return v != null ? v : "0.0.0";
	}

	@Override
	public int getState() {
		return state;
	}

	@Override
	public Dictionary<String, String> getHeaders() {
		return headers;
	}

	@Override
	public String getBundleActivity() {
		return headers.get("Bundle-Activity");
	}

	@Override
	public Bitmap getBundle_icon() {
		String icon = headers.get("Bundle-Icon");
		if (icon == null || jar == null) {
			return null;
		}
		try {
			JarFile jf = new JarFile(jar);
			try {
				ZipEntry e = jf.getEntry(icon);
				if (e == null) {
					return null;
				}
				InputStream in = jf.getInputStream(e);
				return BitmapFactory.decodeStream(in);
			} finally {
				jf.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public PackageInfo getPackageInfo() {
		PackageInfo pi = new PackageInfo();
		pi.packageName = getSymbolicName();
		pi.versionName = getVersion();
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pi.packageName;
		pi.applicationInfo.sourceDir = jar != null ? jar.getAbsolutePath() : frame.app.getApplicationInfo().sourceDir;
		return pi;
	}

	@Override
	public void start() throws BundleException {
		if (state == ACTIVE || state == UNINSTALLED) {
			return;
		}
		String name = headers.get("Bundle-Activator");
		state = STARTING;
		try {
			if (name != null) {
				activator = (BundleActivator) Class.forName(name, true, frame.app.getClassLoader()).newInstance();
				activator.start(context);
			}
			state = ACTIVE;
		} catch (Throwable t) {
			state = RESOLVED;
			activator = null;
			frame.report(t);
			throw new BundleException("start of " + getSymbolicName() + " failed", t);
		}
	}

	@Override
	public void stop() throws BundleException {
		if (state != ACTIVE || jar == null) {
			return;
		}
		state = STOPPING;
		BundleActivator a = activator;
		activator = null;
		try {
			if (a != null) {
				a.stop(context);
			}
		} catch (Throwable t) {
			frame.report(t);
			throw new BundleException("stop of " + getSymbolicName() + " failed", t);
		} finally {
			for (Map.Entry<String, ServiceReference> e : registered.entrySet()) {
				frame.services.remove(e.getKey(), e.getValue());
			}
			registered.clear();
			state = RESOLVED;
		}
	}

	@Override
	public void uninstall() throws BundleException {
		if (jar == null || state == UNINSTALLED) {
			return;
		}
		try {
			stop();
		} finally {
			frame.bundles.remove(this);
			jar.delete();
			state = UNINSTALLED;
		}
	}

	/** The context a bundle's activator is given. */
	private class PlugContext implements BundleContext {
		@Override
		public Bundle getBundle() {
			return FrameworkBundle.this;
		}

		@Override
		public Bundle[] getBundles() {
			return frame.bundles.toArray(new Bundle[0]);
		}

		@Override
		public android.content.Context getAndroidContext() {
			return frame.app;
		}

		@Override
		public ServiceReference registerService(String clazz, Object service, Dictionary<String, ?> properties) {
			ServiceReference ref = new ServiceReference(service);
			frame.services.put(clazz, ref);
			registered.put(clazz, ref);
			return ref;
		}

		@Override
		public ServiceReference getServiceReference(String clazz) {
			return frame.services.get(clazz);
		}

		@Override
		public Object getService(ServiceReference reference) {
			return reference == null ? null : reference.getService();
		}
	}
}
