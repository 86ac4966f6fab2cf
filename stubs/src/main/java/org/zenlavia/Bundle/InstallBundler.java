// Stand-in for the plug-in framework's installer: installs a bundle jar from the app's assets or
// from a file, after the checks its status codes name (see installCallback).
package org.zenlavia.Bundle;

import android.app.Application;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.zenlavia.app.FrameworkBundle;
import org.zenlavia.app.FrameworkInstance;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class InstallBundler {
	private static final int MAX_PLUGS = 20;
	private final FrameworkInstance frame;
	private final Application app;

	public InstallBundler(BundleContext context) {
		frame = ((FrameworkBundle) context.getBundle()).getFramework();
		app = (Application) context.getAndroidContext();
	}

	/** Installs an asset of the app; version is the asset's version. A missing asset gives 0. */
	public void installForAssets(String asset, String version, InstallInfo info, installCallback callback) {
		File tmp = null;
		try {
			tmp = copy(app.getAssets().open(asset));
		} catch (Exception e) {
			System.out.println("InstallBundler: no asset " + asset);
			callback.callback(0, null);
			return;
		}
		install(tmp, version, info, callback);
	}

	/** Installs the jar at info's apk file path; the file itself is left in place. */
	public void installBundleFile(InstallInfo info, installCallback callback) {
		File tmp = null;
		try {
			tmp = copy(new FileInputStream(info.getApkFilePath()));
		} catch (Exception e) {
			callback.callback(0, null);
			return;
		}
		install(tmp, null, info, callback);
	}

	private File copy(InputStream in) throws Exception {
		File tmp = File.createTempFile("bundle", ".jar", app.getCacheDir());
		OutputStream out = new FileOutputStream(tmp);
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
		return tmp;
	}

	private void install(File tmp, String version, InstallInfo info, installCallback callback) {
		if (info == null) {
			info = new InstallInfo();
		}
		int status;
		Bundle bundle = null;
		try {
			Hashtable<String, String> headers = FrameworkBundle.readHeaders(tmp);
			String name = headers.get("Bundle-SymbolicName");
			if (version == null) {
				version = headers.get("Bundle-Version");
			}
			Bundle old = name == null ? null : frame.find(name);
			if (name == null) {
				status = 0;
			} else if (parse(version) == null) {
				status = 2;
			} else if (info.Check_Bundle_Signature && !signed(tmp)) {
				status = 4;
			} else if (old != null && info.isCheckVersion && compare(old.getVersion(), version) > 0) {
				status = 1;
			} else if (old != null && info.isCheckVersion && compare(old.getVersion(), version) == 0) {
				status = 3;
			} else if (old == null && frame.size() >= MAX_PLUGS) {
				status = 8;
			} else {
				bundle = frame.install(tmp, name);
				status = old == null ? 7 : 5;
			}
		} catch (Exception e) {
			status = 0;
		} finally {
			tmp.delete();
		}
		callback.callback(status, bundle);
	}

	/**
	 * The jar has signed entries and every entry outside META-INF verifies against its signatures
	 * (a JarFile checks each entry as it is read, and throws where one was altered).
	 */
	private static boolean signed(File jar) throws Exception {
		JarFile jf = new JarFile(jar, true);
		try {
			boolean any = false;
			byte[] buf = new byte[8192];
			for (Enumeration<JarEntry> e = jf.entries(); e.hasMoreElements();) {
				JarEntry entry = e.nextElement();
				InputStream in = jf.getInputStream(entry);
				try {
					while (in.read(buf) != -1) {
					}
				} finally {
					in.close();
				}
				if (!entry.isDirectory() && !entry.getName().startsWith("META-INF/")) {
					if (entry.getCodeSigners() == null) {
						return false;
					}
					any = true;
				}
			}
			return any;
		} catch (SecurityException altered) {
			return false;
		} finally {
			jf.close();
		}
	}

	/** The parts of a dotted numeric version, or null when it is not one. */
	private static int[] parse(String version) {
		if (version == null || !version.matches("\\d+(\\.\\d+)*")) {
			return null;
		}
		String[] p = version.split("\\.");
		int[] v = new int[p.length];
		for (int i = 0; i < p.length; i++) {
			v[i] = Integer.parseInt(p[i]);
		}
		return v;
	}

	/** Dotted numeric versions: negative, zero or positive as a is older, equal or newer (a that is not one is older). */
	public static int compare(String installed, String version) {
		int[] a = parse(installed);
		int[] b = parse(version);
		if (a == null) {
			return -1;
		}
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? a[i] : 0;
			int y = i < b.length ? b[i] : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}
}
