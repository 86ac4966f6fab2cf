// Stand-in for the plug-in store's server (the maker's cloud, which can't be had): a small
// working replacement on 127.0.0.1:443 (https, with the key that stubs' build makes), reached
// through the hosts file as api.service.example. It lists the plug-in jars of one folder, as it is
// at each request, with their real bundle headers (plug_id, Bundle-Name, Bundle-Version,
// Bundle-Icon, short_link), md5 and size, answers searches and version checks by comparing
// versions, serves the files and icons, short links, extra parameters (para.properties of the
// folder) and device UUIDs, and keeps the install reports it is sent (a download of a version it
// lacks is a bare FAIL, with no err_detail). It makes no diffs (the code
// asks for the "fbf" kind, which is not known here), so clients always download whole files.
// Request signatures are not checked: they are made with the app's key, whose private half the
// store alone would hold.
package org.zenlavia.store;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import org.zenlavia.Bundle.InstallBundler;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.crypto.Cipher;

import stubs.Loopback;

public class PlugStore {
	public static final String HOST = "https://api.service.example";

	/** One plug-in file of the folder, as it was read (at that time and size). */
	static class Plug {
		File file;
		long time, size;
		Map<String, String> headers = new HashMap<String, String>();
		String md5;

		String get(String h) {
			return headers.get(h);
		}
	}

	private final File folder;
	/** Each file as read before, as a store indexes a version once: read again when its time or size changes. */
	private final Map<File, Plug> read = new java.util.concurrent.ConcurrentHashMap<File, Plug>();
	private final KeyPair uuidKeys;
	private final HttpsServer server;
	/** The install reports received, each a form as sent. */
	public final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	/** Serves the folder; waits while another test holds the port. */
	public static PlugStore start(File folder) throws Exception {
		return new PlugStore(folder);
	}

	private PlugStore(File folder) throws Exception {
		this.folder = folder;
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		uuidKeys = g.generateKeyPair();
		server = Loopback.https(443);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	/** The plug-in files of the folder as it is now. */
	private List<Plug> plugs() throws Exception {
		List<Plug> plugs = new ArrayList<Plug>();
		File[] files = folder.listFiles();
		if (files != null) {
			java.util.Arrays.sort(files);
			for (File f : files) {
				Plug p = read.get(f);
				if (p != null && p.time == f.lastModified() && p.size == f.length()) {
					plugs.add(p);
				} else if (f.getName().endsWith(".jar") || f.getName().endsWith(".apk")) {
					p = new Plug();
					p.file = f;
					p.time = f.lastModified();
					p.size = f.length();
					JarFile jf = new JarFile(f);
					for (Map.Entry<Object, Object> e : jf.getManifest().getMainAttributes().entrySet()) {
						p.headers.put(e.getKey().toString(), e.getValue().toString());
					}
					jf.close();
					p.md5 = md5(f);
					read.put(f, p);
					plugs.add(p);
				}
			}
		}
		return plugs;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> form = form(ex);
			Object answer;
			if (path.startsWith("/files/") || path.startsWith("/icon/")) {
				serve(ex, path);
				return;
			} else if (path.equals("/trust/v1/plugin/search.json")) {
				answer = search(form);
			} else if (path.equals("/trust/v1/plugin/update.json")) {
				answer = checkVersion(form);
			} else if (path.equals("/trust/v1/plugin/download.json")) {
				Plug p = find(form.get("plug_id"), form.get("version"));
				answer = p == null ? fail(null) : ok(download(p));
			} else if (path.startsWith("/sl/")) {
				answer = shortLink(path);
			} else if (path.equals("/trust/v1/plugin/report.json")) {
				reports.add(form);
				answer = ok(null);
			} else if (path.equals("/trust/v1/plugin/para.json")) {
				answer = ok(Collections.singletonMap("para", paras()));
			} else if (path.equals("/trust/v1/device/uuid.json")) {
				answer = uuid(form);
			} else {
				send(ex, 404, "text/plain", "not found".getBytes());
				return;
			}
			send(ex, 200, "application/json", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain", String.valueOf(e).getBytes());
			} catch (Exception ignored) {
			}
		}
	}

	private Object search(Map<String, String> form) throws Exception {
		String keywords = form.containsKey("keywords") ? form.get("keywords").toLowerCase() : "";
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Plug p : newest()) {
			if (p.get("Bundle-Name").toLowerCase().contains(keywords)) {
				found.add(info(p, form));
			}
		}
		int skip = Math.min(Integer.parseInt(form.get("skip")), found.size());
		return list(found.subList(skip, Math.min(found.size(), skip + Integer.parseInt(form.get("limit")))));
	}

	/** The form's other fields are plug_id = installed version: the newer ones are answered. */
	private Object checkVersion(Map<String, String> form) throws Exception {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Plug p : newest()) {
			String installed = form.get(p.get("plug_id"));
			if (installed != null && InstallBundler.compare(p.get("Bundle-Version"), installed) > 0) {
				found.add(info(p, form));
			}
		}
		return list(found);
	}

	/** The newest file whose short_link header is this link (the install then compares versions). */
	private Object shortLink(String path) throws Exception {
		Plug best = null;
		for (Plug p : plugs()) {
			String sl = p.get("short_link");
			if (sl != null && URI.create(sl).getPath().equals(path) && (best == null || InstallBundler.compare(p.get("Bundle-Version"), best.get("Bundle-Version")) > 0)) {
				best = p;
			}
		}
		if (best == null) {
			return fail("no plug for short link " + path);
		}
		Map<String, Object> m = download(best);
		m.put("identification", best.get("plug_id"));
		return ok(m);
	}

	/** A UUID made from the device's ids, encrypted with the store's own private key. */
	private Object uuid(Map<String, String> form) throws Exception {
		String uuid = UUID.nameUUIDFromBytes((form.get("android_id") + form.get("device_id") + form.get("mac")).getBytes()).toString();
		Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		c.init(Cipher.ENCRYPT_MODE, uuidKeys.getPrivate());
		String apuuid = Base64.getEncoder().encodeToString(c.doFinal(uuid.getBytes()));
		return ok(Collections.singletonMap("apuuid", apuuid));
	}

	private Map<String, String> paras() throws Exception {
		Map<String, String> m = new LinkedHashMap<String, String>();
		File f = new File(folder, "para.properties");
		if (f.exists()) {
			Properties p = new Properties();
			try (InputStream in = new FileInputStream(f)) {
				p.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
			}
			for (String k : p.stringPropertyNames()) {
				m.put(k, p.getProperty(k));
			}
		}
		return m;
	}

	private Map<String, Object> info(Plug p, Map<String, String> form) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("plug_id", p.get("plug_id"));
		m.put("version", p.get("Bundle-Version"));
		m.put("identification", p.get("plug_id"));
		m.put("plug_name", p.get("Bundle-Name"));
		if ("true".equals(form.get("need_icon")) && p.get("Bundle-Icon") != null) {
			m.put("icon", HOST + "/icon/" + p.file.getName());
		}
		return m;
	}

	private Map<String, Object> download(Plug p) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("plug_id", p.get("plug_id"));
		m.put("version", p.get("Bundle-Version"));
		m.put("md5", p.md5);
		m.put("uri", HOST + "/files/" + p.file.getName());
		return m;
	}

	private void serve(HttpExchange ex, String path) throws Exception {
		File f = new File(folder, path.substring(path.indexOf('/', 1) + 1));
		if (!f.isFile()) {
			send(ex, 404, "text/plain", "no file".getBytes());
		} else if (path.startsWith("/files/")) {
			send(ex, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
		} else {
			try (JarFile jf = new JarFile(f)) {
				ZipEntry e = jf.getEntry(jf.getManifest().getMainAttributes().getValue("Bundle-Icon"));
				send(ex, 200, "image/png", jf.getInputStream(e).readAllBytes());
			}
		}
	}

	/** The newest file of each plug_id. */
	private List<Plug> newest() throws Exception {
		Map<String, Plug> m = new LinkedHashMap<String, Plug>();
		for (Plug p : plugs()) {
			Plug o = m.get(p.get("plug_id"));
			if (o == null || InstallBundler.compare(p.get("Bundle-Version"), o.get("Bundle-Version")) > 0) {
				m.put(p.get("plug_id"), p);
			}
		}
		return new ArrayList<Plug>(m.values());
	}

	private Plug find(String plugId, String version) throws Exception {
		for (Plug p : plugs()) {
			if (plugId.equals(p.get("plug_id")) && p.get("Bundle-Version").equals(version)) {
				return p;
			}
		}
		return null;
	}

	private static Map<String, Object> list(List<Map<String, Object>> list) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("records_number", list.size());
		m.put("list", list);
		return ok(m);
	}

	private static Map<String, Object> ok(Object msg) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("return_code", "SUCCESS");
		m.put("return_msg", msg);
		return m;
	}

	private static Map<String, Object> fail(String detail) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("return_code", "FAIL");
		m.put("err_detail", detail == null ? null : Collections.singletonMap("detail", detail));
		return m;
	}

	static String md5(File f) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(f.toPath()))) {
			sb.append(String.format("%02X", b));
		}
		return sb.toString();
	}

	private static Map<String, String> form(HttpExchange ex) throws Exception {
		Map<String, String> m = new HashMap<String, String>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				m.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
		return m;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
