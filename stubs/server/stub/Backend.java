// Stand-in for the app's backend (the *.example hosts): http on 127.0.0.7:80, https on :443, replies computed from stubs/data.json.
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The stand-in backend: the server, the routing table and the request/reply helpers shared by
 * Users, Cars and News. It is the app's backend replacement, not part of the app.
 * Start it with {@link #start()} (tests) or main (by hand, as root for ports 80/443).
 */
public class Backend {
	static final String ADDRESS = "127.0.0.7";
	/** data 字段的 AES 设置，与 AESScript 相同 */
	private static final byte[] AES_KEY = "lorrezo.car.2016".getBytes(StandardCharsets.UTF_8);
	static final Gson GSON = new Gson();

	/** 一次只有一个请求改动数据 */
	private static final Object LOCK = new Object();
	private static boolean started;
	private static boolean log;

	interface Route {
		Object handle(Req r) throws Exception;
	}

	/** 路径（正则）→ 处理方法 */
	private static final Map<Pattern, Route> ROUTES = new LinkedHashMap<Pattern, Route>();

	private static void route(String path, Route r) {
		ROUTES.put(Pattern.compile(path), r);
	}

	static {
		// 用户
		route("/v1/users/get-check-code", Users::checkCode);
		route("/v1/users/reg", Users::register);
		route("/v1/users/login", Users::login);
		route("/v1/users/login-out", Users::logout);
		route("/v1/users/forgot-password", Users::forgotPassword);
		route("/v1/users/favorites", Users::addFavorites);
		route("/v1/users/get-favorites", Users::favoriteStatus);
		route("/v1/users/station-letter", Users::letters);
		route("/v1/ucenters/memberindex", Users::memberIndex);
		route("/v1/ucenters/myfavorites", Users::myFavorites);
		route("/v1/ucenters/delfavorites", Users::deleteFavorites);
		route("/v1/ucenters/pushnews", Users::pushNews);
		route("/v1/ucenters/bindmobile", Users::bindMobile);
		route("/v1/ucenters/sendmailcode", Users::sendMailCode);
		route("/v1/ucenters/bindemail", Users::bindEmail);
		route("/v1/ucenters/edithead", Users::editHead);
		// 资讯
		route("/v1/news/channel", News::channels);
		route("/v1/news/list", News::list);
		route("/v1/news/subject", News::subject);
		route("/v1/news/view", News::view);
		route("/v1/news/activation", News::activation);
		route("/v1/news/checkupdate", News::checkUpdate);
		route("/v1/users/news-comments-list", News::comments);
		route("/v1/users/news-comments", News::addComment);
		route("/v1/users/news-comments-hits", News::commentHits);
		// 口碑
		route("/v1/praises/list", News::praiseRank);
		route("/v1/praises/essence", News::praiseEssence);
		route("/v1/praises/praisedetail", News::praiseDetail);
		route("/v1/praises/praisereport", News::praiseReport);
		route("/v1/praises/clickpraise", News::praiseLike);
		route("/v1/praises/hotcomment", News::praiseHotComments);
		route("/v1/praises/lastcomment", News::praiseLastComments);
		route("/v1/praises/addcomment", News::praiseAddComment);
		route("/v1/praises/clickcomment", News::praiseCommentLike);
		route("/v1/praises/addpraise", News::addPraise);
		route("/v1/praises/cardealer", Cars::praiseDealers);
		// 找车
		route("/v1/cars/brands", Cars::brands);
		route("/v1/cars/series", Cars::brandSeries);
		route("/v1/cars/hot-sales", Cars::hotSales);
		route("/v1/cars/attention", Cars::attention);
		route("/v1/cars/style", Cars::styles);
		route("/v1/cars/country", Cars::countries);
		route("/v1/cars/filter", Cars::filter);
		route("/v1/cars/search", Cars::search);
		route("/v1/cars/hot-keywords", Cars::hotKeywords);
		route("/v1/cars/parameter", Cars::modelsParameters);
		route("/v1/series/index", Cars::seriesIndex);
		route("/v1/series/parameter-name", Cars::parameterNames);
		route("/v1/series/parameter", Cars::seriesParameters);
		route("/v1/series/praise", Cars::seriesPraise);
		route("/v1/series/news", Cars::seriesNews);
		route("/v1/series/sale", Cars::seriesSales);
		route("/v1/series/dealer", Cars::seriesDealers);
		route("/v1/series/consult-model", Cars::consultModel);
		route("/v1/series/consult-model-list", Cars::consultModels);
		route("/v1/series/consult", Cars::consult);
		route("/v1/series/getcarbyseries", Cars::seriesModelGroups);
		route("/v1/models/index", Cars::modelIndex);
		route("/v1/models/parameter", Cars::modelParameters);
		route("/v1/models/praise", Cars::modelPraise);
		route("/v1/car-calculators/index", Cars::calculator);
		// 地区、优惠
		route("/v1/areas/province", Cars::provinces);
		route("/v1/areas/city", Cars::cities);
		route("/v1/areas/location", Cars::location);
		route("/v1/discounts/sale", Cars::discounts);
		route("/v1/discounts/groupbuy", Cars::groupBuys);
		route("/v1/discounts/discountdetail", Cars::groupBuy);
		route("/v1/discounts/addman", Cars::groupBuySignUp);
		// 页面和文件
		route("/v1/news_(\\d+)\\.html", News::articlePage);
		route("/v1/discount_(\\d+)\\.html", News::groupBuyPage);
		route("/download/carapp_(.+)\\.apk", News::apk);
		route("/v1/img/.+", r -> new Raw(Store.placeholder(), "image/png"));
		route("/v1/upload/(.+)", Store::upload);
	}

	/**
	 * Starts the server once. When the ports are already taken (a server started from another
	 * class loader, or by hand) it quietly leaves that one serving.
	 */
	public static synchronized void start() {
		if (started) {
			return;
		}
		started = true;
		try {
			Store.load(System.getProperty("stub.data", "stubs/data.json"));
			HttpServer http = HttpServer.create(new InetSocketAddress(ADDRESS, 80), 0);
			HttpsServer https = null;
			String keystore = System.getProperty("stub.keystore");
			if (keystore != null) {
				try {
					https = HttpsServer.create(new InetSocketAddress(ADDRESS, 443), 0);
				} catch (BindException e) {
					http.stop(0);
					throw e;
				}
				https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore)));
			} else {
				System.out.println("[stub] no -Dstub.keystore: https is off");
			}
			HttpServer[] servers = https == null ? new HttpServer[] { http } : new HttpServer[] { http, https };
			for (HttpServer s : servers) {
				s.createContext("/", Backend::exchange);
				s.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "stub-backend");
					t.setDaemon(true);
					return t;
				}));
			}
			// 从守护线程启动，服务器的线程也是守护线程，不会拦住测试 JVM 退出
			Thread starter = new Thread(() -> {
				for (HttpServer s : servers) {
					s.start();
				}
			});
			starter.setDaemon(true);
			starter.start();
			starter.join();
		} catch (BindException e) {
			// 端口已被占用：已有一个在运行的服务器
		} catch (Exception e) {
			throw new IllegalStateException("stub backend: " + e, e);
		}
	}

	public static void main(String[] args) {
		log = true;
		start();
		System.out.println("[stub] backend on " + ADDRESS + ":80 and :443");
		try {
			Thread.currentThread().join();
		} catch (InterruptedException e) {
			// 结束
		}
	}

	private static SSLContext sslContext(String keystore) throws Exception {
		char[] pass = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
		try (InputStream in = new FileInputStream(keystore)) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ctx;
		try {
			// Under Robolectric, once Conscrypt is installed the JDK's own TLS fails to set up its curves,
			// so the server takes Conscrypt's TLS where it is there...
			ctx = SSLContext.getInstance("TLS", "Conscrypt");
		} catch (java.security.NoSuchProviderException e) {
			ctx = SSLContext.getInstance("TLS");
		}
		ctx.init(kmf.getKeyManagers(), null, null);
		// ...and otherwise sets the JDK's TLS up now, before Conscrypt comes.
		ctx.createSSLEngine();
		return ctx;
	}

	private static void exchange(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			Object reply;
			int status = 200;
			try {
				Req r = new Req(ex, path);
				if (log) {
					System.out.println("[stub] " + ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + path + " " + r.data);
				}
				Route route = null;
				for (Map.Entry<Pattern, Route> e : ROUTES.entrySet()) {
					Matcher m = e.getKey().matcher(path);
					if (m.matches()) {
						route = e.getValue();
						r.match = m;
						break;
					}
				}
				if (route == null) {
					status = 404;
					reply = fail(1, "没有这个接口: " + path);
				} else {
					synchronized (LOCK) {
						reply = route.handle(r);
					}
				}
			} catch (Fail f) {
				reply = fail(f.code, f.getMessage());
			} catch (Missing m) {
				status = 404;
				reply = fail(1, m.getMessage());
			}
			byte[] body;
			String type;
			if (reply instanceof Raw) {
				body = ((Raw) reply).body;
				type = ((Raw) reply).type;
			} else {
				body = GSON.toJson((JsonElement) reply).getBytes(StandardCharsets.UTF_8);
				type = "application/json; charset=utf-8";
			}
			ex.getResponseHeaders().set("Content-Type", type);
			// No kept-alive connections: the client's pool would reuse ones the server has meanwhile closed
			ex.getResponseHeaders().set("Connection", "close");
			ex.sendResponseHeaders(status, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	// ---------------------------------------------------------------- replies

	/** return_status success */
	static JsonObject ok(Object... keyValues) {
		JsonObject o = obj(keyValues);
		o.addProperty("return_status", "success");
		o.addProperty("error_code", 0);
		o.addProperty("error_msg", "");
		return o;
	}

	private static JsonObject fail(int code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("return_status", "error");
		o.addProperty("error_code", code);
		o.addProperty("error_msg", msg);
		return o;
	}

	/** 键值对 → JSON 对象（值为 null 的键不写） */
	static JsonObject obj(Object... keyValues) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < keyValues.length; i += 2) {
			if (keyValues[i + 1] != null) {
				o.add((String) keyValues[i], GSON.toJsonTree(keyValues[i + 1]));
			}
		}
		return o;
	}

	/** 第 page 页（从 1 起，每页 Store.PAGE 条）写入 listKey，total 为总页数 */
	static JsonObject page(JsonObject reply, String listKey, java.util.List<JsonObject> all, int page) {
		int size = Store.PAGE;
		int from = Math.max(page, 1) * size - size;
		reply.add(listKey, GSON.toJsonTree(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))));
		reply.addProperty("total", (all.size() + size - 1) / size);
		return reply;
	}

	/** 以 error 回复；code 2 为未登录 */
	static class Fail extends RuntimeException {
		final int code;

		Fail(String msg) {
			this(1, msg);
		}

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** 以 404 回复 */
	static class Missing extends RuntimeException {
		Missing(String msg) {
			super(msg);
		}
	}

	/** 非 JSON 的回复：页面、图片、安装包 */
	static class Raw {
		final byte[] body;
		final String type;

		Raw(byte[] body, String type) {
			this.body = body;
			this.type = type;
		}
	}

	// ---------------------------------------------------------------- requests

	/** 一个请求：表单字段（urlencoded 或 multipart）、解密后的 data 和上传的文件 */
	static class Req {
		final String path;
		final Map<String, String> form = new LinkedHashMap<String, String>();
		final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		JsonObject data = new JsonObject();
		Matcher match;

		Req(HttpExchange ex, String path) throws Exception {
			this.path = path;
			parseUrlEncoded(ex.getRequestURI().getRawQuery());
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
			} else {
				parseUrlEncoded(new String(body, StandardCharsets.ISO_8859_1));
			}
			String d = form.get("data");
			if (d != null && !d.isEmpty()) {
				data = new JsonParser().parse(decrypt(d)).getAsJsonObject();
			}
		}

		/** data 里的字段，没有时取同名表单字段 */
		String s(String key) {
			JsonElement e = data.get(key);
			if (e != null && !e.isJsonNull()) {
				return e.getAsString();
			}
			return form.get(key);
		}

		/** 整数字段，缺少或不是数字时为 0 */
		int i(String key) {
			try {
				return (int) Long.parseLong(s(key).trim());
			} catch (Exception e) {
				return 0;
			}
		}

		/** uid + token 对应的用户，否则以“未登录”回复 */
		JsonObject user() {
			JsonObject u = Store.find("users", "uid", i("uid"));
			String token = s("token");
			if (u == null || token == null || token.isEmpty() || !token.equals(Store.str(u, "token"))) {
				throw new Fail(2, "请先登录");
			}
			return u;
		}

		/** 路径里的第 n 组 */
		String group(int n) {
			return match.group(n);
		}

		private void parseUrlEncoded(String s) throws Exception {
			if (s == null || s.isEmpty()) {
				return;
			}
			for (String pair : s.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}

		private void parseMultipart(byte[] body, String boundary) {
			byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int at = indexOf(body, sep, 0);
			while (at >= 0) {
				int start = at + sep.length + 2; // 跳过 \r\n
				int next = indexOf(body, sep, start);
				if (next < 0 || start >= body.length) {
					break;
				}
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2); // 去掉 \r\n
				Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
				if (name.find()) {
					if (head.contains("filename=")) {
						files.put(name.group(1), content);
					} else {
						form.put(name.group(1), new String(content, StandardCharsets.UTF_8));
					}
				}
				at = next;
			}
		}
	}

	static String decrypt(String base64) throws Exception {
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY, "AES"));
		return new String(c.doFinal(Base64.getDecoder().decode(base64.trim())), StandardCharsets.UTF_8);
	}

	static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
