// Part of the stand-in servers in this folder: binds an HTTP (or HTTPS) server on 127.0.0.1,
// waiting while another process (another test run) holds the port.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.net.BindException;
import java.net.InetSocketAddress;

public class Loopback {
	public static HttpServer http(int port) throws Exception {
		return bind(HttpServer.create(), port);
	}

	/** Binds the unbound server s to 127.0.0.1:port. */
	public static <S extends HttpServer> S bind(S s, int port) throws Exception {
		for (int i = 0;; i++) {
			try {
				s.bind(new InetSocketAddress("127.0.0.1", port), 0);
				return s;
			} catch (BindException e) {
				if (i == 300) {
					throw e;
				}
				Thread.sleep(200);
			}
		}
	}
}
