// Stand-in for the cloud sign-in service (a sign-in service is not rebuilt): the login POST of
// LoginHttpUtils on 127.0.0.1:443, https with the key that stubs' build makes (the code's login
// hosts reach it through the JVM hosts file).
// It checks the username/password headers against the accounts a test adds and answers in the
// JSON shape the client parses: a new token, the user, and the account's school and class.
package stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CloudLoginServer {
	public static final String PATH = "/user/v1/login/userLoginHeader";
	/** The Host header of each login, in order. */
	public final List<String> hosts = new CopyOnWriteArrayList<String>();
	private final Map<String, String[]> accounts = new ConcurrentHashMap<String, String[]>();
	private final HttpServer server;

	/** Serves on 127.0.0.1:443; waits while another process holds the port. */
	public CloudLoginServer() throws Exception {
		server = Loopback.https(443);
		server.createContext(PATH, new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) {
				try {
					hosts.add(ex.getRequestHeaders().getFirst("Host"));
					byte[] body = new Gson().toJson(answer(ex.getRequestHeaders().getFirst("username"), ex.getRequestHeaders().getFirst("password"))).getBytes("UTF-8");
					ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
					ex.sendResponseHeaders(200, body.length);
					OutputStream out = ex.getResponseBody();
					out.write(body);
					out.close();
				} catch (Exception e) {
					System.out.println("CloudLoginServer: " + e);
				} finally {
					ex.close();
				}
			}
		});
		server.start();
	}

	/** Adds an account (its user id is its number, from 1) in a school's class. */
	public void account(String name, String password, String studentNumber, String school, String classId) {
		accounts.put(name, new String[] { password, studentNumber, school, classId, "" + (accounts.size() + 1) });
	}

	private Map<String, Object> answer(String name, String password) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		String[] a = name == null ? null : accounts.get(name);
		if (a == null || !a[0].equals(password)) {
			m.put("code", a == null ? 2 : 1);
			m.put("msg", a == null ? "用户不存在" : "密码错误");
			return m;
		}
		Map<String, Object> user = map("ucName", name, "passWord", password);
		m.put("code", 0);
		m.put("msg", "登录成功");
		m.put("access_token", UUID.randomUUID().toString());
		m.put("userInfo", map("id", a[4], "ucName", name, "user", user, "studentInfo", map("studentNumber", a[1])));
		Map<String, Object> cls = map("id", a[3], "teacherClassList", Collections.emptyList());
		m.put("schoolList", Arrays.asList(map("id", "1", "schoolName", a[2], "classList", Arrays.asList(cls))));
		return m;
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	public void stop() {
		server.stop(0);
	}
}
