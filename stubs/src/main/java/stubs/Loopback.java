// Part of the stand-in servers in this folder: binds an HTTP (or HTTPS) server on 127.0.0.1,
// waiting while another process (another test run) holds the port.
package stubs;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Loopback {
	public static HttpServer http(int port) throws Exception {
		return bind(HttpServer.create(), port);
	}

	/** An HTTPS server with the key that stubs' build makes (the test JVMs' trust store). */
	public static HttpsServer https(int port) throws Exception {
		char[] pass = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer s = bind(HttpsServer.create(), port);
		s.setHttpsConfigurator(new HttpsConfigurator(ssl));
		return s;
	}

	/** Binds the unbound server s to 127.0.0.1:port. */
	private static <S extends HttpServer> S bind(S s, int port) throws Exception {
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
