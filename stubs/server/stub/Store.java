// Stand-in for the app's backend: the data it holds (seeded from stubs/data.json, then changed by requests) and shared lookups.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

/**
 * The stand-in backend's data: the seed in memory plus what requests add (users, favourites,
 * comments, reviews, sign-ups, forms, uploads). Lives as long as the JVM.
 */
class Store {
	/** 每页条数 */
	static final int PAGE = 5;
	/** 图片、上传文件的地址前缀（hosts 指向本机） */
	static final String FILES = "http://app.example/v1/";

	static JsonObject db;
	/** 手机号或邮箱 → 验证码 */
	static final Map<String, String> codes = new HashMap<String, String>();
	/** 手机号 → 找回密码第二步的凭证 */
	static final Map<String, String> pwdTokens = new HashMap<String, String>();
	/** 文件名 → 上传的内容 */
	static final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	static final Random random = new Random();
	private static byte[] placeholder;

	static void load(String path) throws Exception {
		try (Reader in = new InputStreamReader(Files.newInputStream(Paths.get(path)), StandardCharsets.UTF_8)) {
			db = new JsonParser().parse(in).getAsJsonObject();
		}
		for (String name : new String[] { "favorites", "signups", "consults", "activations" }) {
			db.add(name, new JsonArray());
		}
		for (JsonObject u : all("users")) {
			Users.init(u);
		}
		java.nio.file.Path png = Paths.get(path).resolveSibling("placeholder.png");
		placeholder = Files.exists(png) ? Files.readAllBytes(png) : new byte[0];
	}

	// ---------------------------------------------------------------- lookups

	static List<JsonObject> all(String name) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : db.getAsJsonArray(name)) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	static List<JsonObject> where(String name, Predicate<JsonObject> p) {
		List<JsonObject> list = all(name);
		list.removeIf(p.negate());
		return list;
	}

	static JsonObject find(String name, String key, int id) {
		for (JsonObject o : all(name)) {
			if (num(o, key) == id) {
				return o;
			}
		}
		return null;
	}

	/** 同 find，找不到时以 error 回复 */
	static JsonObject get(String name, String key, int id, String notFound) {
		JsonObject o = find(name, key, id);
		if (o == null) {
			throw new Backend.Fail(notFound);
		}
		return o;
	}

	/** 加入 name 表，key 取当前最大值 + 1 */
	static JsonObject insert(String name, String key, JsonObject o) {
		int max = 0;
		for (JsonObject x : all(name)) {
			max = Math.max(max, num(x, key));
		}
		o.addProperty(key, max + 1);
		db.getAsJsonArray(name).add(o);
		return o;
	}

	static int num(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? 0 : e.getAsInt();
	}

	static double dec(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** 复制 src 的这些键 */
	static JsonObject pick(JsonObject src, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys) {
			if (src.has(k)) {
				o.add(k, src.get(k));
			}
		}
		return o;
	}

	/** "1,2," 之类的 id 串 */
	static List<Integer> ids(String csv) {
		List<Integer> list = new ArrayList<Integer>();
		if (csv != null) {
			for (String s : csv.split(",")) {
				try {
					list.add(Integer.parseInt(s.trim()));
				} catch (NumberFormatException ignored) {
				}
			}
		}
		return list;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** n 位数字，首位不为 0 */
	static String digits(int n) {
		StringBuilder sb = new StringBuilder().append(1 + random.nextInt(9));
		while (sb.length() < n) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	static String token() {
		return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
	}

	static boolean isMobile(String s) {
		return s != null && s.matches("1\\d{10}");
	}

	// ---------------------------------------------------------------- files

	static byte[] placeholder() {
		return placeholder;
	}

	/** 保存上传的文件，返回它的地址 */
	static String save(String name, byte[] content) {
		uploads.put(name, content);
		return FILES + "upload/" + name;
	}

	static Object upload(Backend.Req r) {
		byte[] b = uploads.get(r.group(1));
		if (b == null) {
			throw new Backend.Missing("没有这个文件");
		}
		return new Backend.Raw(b, r.path.endsWith(".png") ? "image/png" : "image/jpeg");
	}
}
