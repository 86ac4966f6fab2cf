// Part of the stand-in servers in this folder: binds an HTTP server on 127.0.0.1, waiting while
// another process (another test run) holds the port.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.net.BindException;
import java.net.InetSocketAddress;

public class Loopback {
	public static HttpServer http(int port) throws Exception {
		for (int i = 0;; i++) {
			try {
				return HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			} catch (BindException e) {
				if (i == 300) {
					throw e;
				}
				Thread.sleep(200);
			}
		}
	}
}
