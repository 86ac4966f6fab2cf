// Stand-in for the app's update server (host updates.example, sent to 127.0.0.1 by the JVM hosts
// file): serves the files of a folder under /product/app3/tools/, i.e. appUpdate.txt
// ("versionCode|file name", GBK) and the file it names. Started by the test or run that needs it.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.file.Files;

public class UpdateServer {
	public static final String PATH = "/product/app3/tools/";
	private final HttpServer server;

	/** Serves dir on 127.0.0.1:80; waits while another process holds the port. */
	public UpdateServer(final File dir) throws Exception {
		server = Loopback.http(80);
		server.createContext(PATH, new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) {
				try {
					// the client encodes the file name in GBK
					File f = new File(dir, URLDecoder.decode(ex.getRequestURI().getRawPath().substring(PATH.length()), "GBK"));
					byte[] body = f.isFile() ? Files.readAllBytes(f.toPath()) : null;
					ex.sendResponseHeaders(body == null ? 404 : 200, body == null || body.length == 0 ? -1 : body.length);
					if (body != null) {
						OutputStream out = ex.getResponseBody();
						out.write(body);
						out.close();
					}
				} catch (Exception e) {
					System.out.println("UpdateServer: " + e);
				} finally {
					ex.close();
				}
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}
}
