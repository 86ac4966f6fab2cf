// Stand-in for the cloud's web sites behind the personal space and cloud disk plug-ins (their
// servers can't be had): the file downloads, on 127.0.0.1:80 (the sites' hosts in the code reach
// it through the JVM hosts file). It serves each file a test puts at a path (with its query),
// named in the Content-Disposition form its name needs (disposition), and keeps the Host and
// path of each request. Started by the test that needs it.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SiteServer {
	/** "host/path?query" of each request, in order. */
	public final List<String> requests = new CopyOnWriteArrayList<String>();
	private final Map<String, Object[]> files = new ConcurrentHashMap<String, Object[]>();
	private final HttpServer server;

	/** Serves on 127.0.0.1:80; waits while another process holds the port. */
	public SiteServer() throws Exception {
		server = Loopback.http(80);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) {
				try {
					String path = ex.getRequestURI().getRawPath() + (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery());
					requests.add(ex.getRequestHeaders().getFirst("Host") + path);
					Object[] f = files.get(path);
					if (f == null) {
						ex.sendResponseHeaders(404, -1);
						return;
					}
					byte[] body = (byte[]) f[1];
					ex.getResponseHeaders().set("Content-Disposition", disposition((String) f[0]));
					ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
					OutputStream out = ex.getResponseBody();
					out.write(body);
					out.close();
				} catch (Exception e) {
					System.out.println("SiteServer: " + e);
				} finally {
					ex.close();
				}
			}
		});
		server.start();
	}

	/** A file named name at path (e.g. "/api/attachment/androidDownload?attachmentId=7"). */
	public void put(String path, String name, byte[] body) {
		files.put(path, new Object[] { name, body });
	}

	/** attachment; filename="a.pdf" for a plain ASCII name, else the RFC 5987 form filename*=UTF-8''%E6%95%99.doc. */
	public static String disposition(String name) throws Exception {
		return name.matches("[\\x20-\\x7E&&[^\"%\\\\]]+") ? "attachment; filename=\"" + name + "\""
				: "attachment; filename*=UTF-8''" + URLEncoder.encode(name, "UTF-8").replace("+", "%20");
	}

	public void stop() {
		server.stop(0);
	}
}
