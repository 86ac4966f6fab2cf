// Stand-in for the lesson-log upload server (FileUploadUtil's files.* hosts, sent to 127.0.0.1:80
// by the JVM hosts file). A small working replacement: an upload (fileName, size, the file as the
// body) is stored in a folder; a post of the name alone to the status query
// (requryUploaFileStatus) is answered from what is stored. An upload it can't store is a server
// error (500). Started by the test that needs it.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogServer {
	public static final String PATH = "/api/v1/uploadFileStarc";
	public static final String QUERY_PATH = "/api/v1/queryStateByFileName";
	/** The path of each request, in order. */
	public final List<String> paths = new CopyOnWriteArrayList<String>();
	private final HttpServer server;

	/** Serves on 127.0.0.1:80, storing uploads in dir; waits while another process holds the port. */
	public LogServer(final File dir) throws Exception {
		server = Loopback.http(80);
		HttpHandler handler = new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) {
				try {
					paths.add(ex.getRequestURI().getPath());
					Map<String, String> q = query(ex.getRequestURI().getRawQuery());
					File f = new File(dir, new File(q.get("fileName")).getName());
					String answer;
					int status = 200;
					if (q.containsKey("size")) {
						byte[] data = ex.getRequestBody().readAllBytes();
						try {
							Files.write(f.toPath(), data);
							answer = f.length() == Long.parseLong(q.get("size")) ? "{\"code\":0,\"msg\":\"上传成功\"}" : "{\"code\":1,\"msg\":\"大小不符\"}";
						} catch (IOException e) {
							// can't store it (e.g. no folder): a server error
							status = 500;
							answer = "{\"code\":1,\"msg\":\"" + e + "\"}";
						}
					} else {
						answer = f.isFile() ? "{\"code\":0,\"size\":" + f.length() + "}" : "{\"code\":1,\"msg\":\"没有此文件\"}";
					}
					byte[] body = answer.getBytes("UTF-8");
					ex.sendResponseHeaders(status, body.length);
					OutputStream out = ex.getResponseBody();
					out.write(body);
					out.close();
				} catch (Exception e) {
					System.out.println("LogServer: " + e);
				} finally {
					ex.close();
				}
			}
		};
		server.createContext(PATH, handler);
		server.createContext(QUERY_PATH, handler);
		server.start();
	}

	private static Map<String, String> query(String raw) throws Exception {
		Map<String, String> m = new HashMap<String, String>();
		for (String kv : (raw == null ? "" : raw).split("&")) {
			int eq = kv.indexOf('=');
			if (eq > 0) {
				m.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
			}
		}
		return m;
	}

	public void stop() {
		server.stop(0);
	}
}
