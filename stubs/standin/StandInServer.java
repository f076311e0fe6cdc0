// Stand-in for the two servers the app talks to, on loopback: the quote server's contract-info
// files (GET /initinfo/stock/<code type>.txt from a folder) and the account server (POST /api/...:
// SMS codes, phone binding, user info, nickname, password reset) over users held in memory.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class StandInServer {

	public static class User {
		public final int uid;
		public String nickname;
		public String mobile;
		public String password;

		User(int uid, String nickname, String mobile, String password) {
			this.uid = uid;
			this.nickname = nickname;
			this.mobile = mobile;
			this.password = password;
		}
	}

	private final HttpServer server;
	private final File files;
	private final Map<Integer, User> users = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Random random = new SecureRandom();

	/** Serves the contract-info files in {@code files} (none when null) and the account API. */
	public StandInServer(File files) throws IOException {
		this.files = files;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/initinfo/stock/", this::file);
		server.createContext("/api/", this::api);
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public synchronized User addUser(int uid, String nickname, String mobile, String password) {
		User user = new User(uid, nickname, mobile, password);
		users.put(uid, user);
		return user;
	}

	public synchronized User user(int uid) {
		return users.get(uid);
	}

	/** The last code "sent by SMS" to that mobile. */
	public synchronized String codeSentTo(String mobile) {
		return codes.get(mobile);
	}

	public void stop() {
		server.stop(0);
	}

	private void file(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/initinfo/stock/".length());
		File file = files == null || name.contains("/") ? null : new File(files, name);
		if (file != null && file.isFile()) {
			send(exchange, 200, Files.readAllBytes(file.toPath()));
		} else {
			send(exchange, 404, new byte[0]);
		}
	}

	private void api(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String action = exchange.getRequestURI().getPath().substring("/api/".length());
		send(exchange, 200, answer(action, params).getBytes(StandardCharsets.UTF_8));
	}

	private synchronized String answer(String action, Map<String, String> p) {
		String mobile = p.get("mobile");
		String password = p.get("password");
		String code = p.get("code");
		User user = p.containsKey("uid") ? users.get(Integer.valueOf(p.get("uid"))) : null;
		switch (action) {
		case "sendcode":
			String sent = String.format("%06d", random.nextInt(1000000));
			codes.put(mobile, sent);
			return result(1, "验证码已发送");
		case "bindmobile":
			if (user == null) {
				return result(0, "用户不存在");
			}
			if (code == null || !code.equals(codes.get(mobile))) {
				return result(0, "验证码错误");
			}
			if (password == null || password.length() < 6) {
				return result(0, "密码最少六位");
			}
			user.mobile = mobile;
			user.password = password;
			return result(1, "绑定成功");
		case "userinfo":
			if (user == null) {
				return result(0, "用户不存在");
			}
			return result(1, "{\"uid\":" + user.uid + ",\"nickname\":" + quote(user.nickname)
					+ ",\"mobile\":" + quote(user.mobile) + "}");
		case "nickname":
			if (user == null) {
				return result(0, "用户不存在");
			}
			String nickname = p.get("nickname");
			if (nickname == null || !nickname.matches("[A-Za-z0-9_\\p{IsHan}]+")) {
				return result(-2, "昵称包含非法字符");
			}
			user.nickname = nickname;
			return result(1, "修改成功");
		case "resetpassword":
			for (User u : users.values()) {
				if (mobile != null && mobile.equals(u.mobile)) {
					if (code == null || !code.equals(codes.get(mobile))) {
						return result(0, "验证码错误");
					}
					u.password = password;
					return result(1, "密码重置成功");
				}
			}
			return result(0, "该手机号未绑定");
		default:
			return result(0, "未知请求");
		}
	}

	private static String result(int state, String descr) {
		return "{\"state\":" + state + ",\"descr\":" + quote(descr) + "}";
	}

	private static String quote(String s) {
		return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
