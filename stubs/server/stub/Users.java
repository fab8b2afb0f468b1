// Stand-in for the app's backend: users (codes, register, login, password reset, binding, avatar), favourites, letters and pushed news.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stub.Backend.ok;
import static stub.Backend.page;
import static stub.Store.num;
import static stub.Store.str;

/**
 * Stand-in backend handlers under users/ and ucenters/. A user is a record in the "users" table
 * with its password, current token, station letters (own copy, with read state) and the pushed
 * news already seen.
 */
class Users {

	/** 新用户（或种子用户）的站内信和推送状态 */
	static void init(JsonObject u) {
		JsonArray letters = new JsonArray();
		for (JsonObject l : Store.all("letters")) {
			JsonObject copy = l.deepCopy();
			copy.addProperty("status", false);
			letters.add(copy);
		}
		u.add("letters", letters);
		u.add("push_seen", new JsonArray());
		if (!u.has("head")) {
			u.addProperty("head", Store.FILES + "img/head_default.png");
		}
	}

	/** 短信验证码的替身：打印验证码，并放进系统属性 stub.code.<手机号或邮箱> 供测试读取 */
	private static void sendCode(String to) {
		String code = Store.digits(6);
		Store.codes.put(to, code);
		System.setProperty("stub.code." + to, code);
		System.out.println("[stub] 验证码 " + to + ": " + code);
	}

	private static void checkCode(String to, String code) {
		String sent = Store.codes.get(to);
		if (sent == null || code == null || !sent.equals(code.trim())) {
			throw new Backend.Fail("验证码错误");
		}
		Store.codes.remove(to);
	}

	private static JsonObject byField(String key, String value) {
		for (JsonObject u : Store.all("users")) {
			if (value != null && !value.isEmpty() && value.equals(str(u, key))) {
				return u;
			}
		}
		return null;
	}

	static Object checkCode(Backend.Req r) {
		String mobile = r.s("mobile");
		if (!Store.isMobile(mobile)) {
			throw new Backend.Fail("手机号格式不正确");
		}
		if (r.i("type") == 1 && byField("mobile", mobile) != null) {
			throw new Backend.Fail("该手机号已注册");
		}
		sendCode(mobile);
		return ok();
	}

	static Object register(Backend.Req r) {
		String name = r.s("username"), mobile = r.s("mobile"), password = r.s("password");
		if (name == null || name.trim().isEmpty() || password == null || password.length() < 6) {
			throw new Backend.Fail("用户名或密码不正确");
		}
		if (!Store.isMobile(mobile)) {
			throw new Backend.Fail("手机号格式不正确");
		}
		if (byField("username", name) != null) {
			throw new Backend.Fail("用户名已存在");
		}
		if (byField("mobile", mobile) != null) {
			throw new Backend.Fail("该手机号已注册");
		}
		checkCode(mobile, r.s("code"));
		JsonObject u = Backend.obj("username", name, "password", password, "mobile", mobile, "email", "");
		init(u);
		Store.insert("users", "uid", u);
		return ok();
	}

	static Object login(Backend.Req r) {
		String name = r.s("username");
		JsonObject u = byField("username", name);
		if (u == null) {
			u = byField("mobile", name);
		}
		if (u == null || !str(u, "password").equals(r.s("password"))) {
			throw new Backend.Fail("用户名或密码错误");
		}
		String token = Store.token();
		u.addProperty("token", token);
		return ok("uid", num(u, "uid"), "token", token, "username", str(u, "username"), "mobile", str(u, "mobile"),
				"email", str(u, "email"));
	}

	static Object logout(Backend.Req r) {
		r.user().remove("token");
		return ok();
	}

	static Object memberIndex(Backend.Req r) {
		JsonObject u = r.user();
		int unread = 0;
		for (JsonElement l : u.getAsJsonArray("letters")) {
			if (!l.getAsJsonObject().get("status").getAsBoolean()) {
				unread++;
			}
		}
		return ok("uname", str(u, "username"), "head", str(u, "head"), "my_msg", unread,
				"push_news", unseenPushNews(u).size(), "token_status", 1);
	}

	/** 第 1 步核对短信验证码并发凭证，第 2 步凭凭证设新密码 */
	static Object forgotPassword(Backend.Req r) {
		String mobile = r.s("mobile");
		JsonObject u = byField("mobile", mobile);
		if (u == null) {
			throw new Backend.Fail("该手机号未注册");
		}
		if (r.i("step") == 1) {
			checkCode(mobile, r.s("code"));
			String pwdToken = Store.token();
			Store.pwdTokens.put(mobile, pwdToken);
			return ok("pwd_token", pwdToken);
		}
		String pwdToken = r.s("pwd_token");
		if (pwdToken == null || !pwdToken.equals(Store.pwdTokens.get(mobile))) {
			throw new Backend.Fail("请先验证手机号");
		}
		String password = r.s("password");
		if (password == null || password.length() < 6) {
			throw new Backend.Fail("密码格式不正确");
		}
		u.addProperty("password", password);
		Store.pwdTokens.remove(mobile);
		return ok();
	}

	// ---------------------------------------------------------------- 收藏（type 1 车系，2 车型，3 文章）

	private static JsonObject target(int type, int id) {
		return type == 1 ? Store.find("series", "series_id", id)
				: type == 2 ? Store.find("models", "model_id", id) : type == 3 ? Store.find("news", "id", id) : null;
	}

	private static List<JsonObject> favorites(JsonObject u, int type) {
		int uid = num(u, "uid");
		List<JsonObject> list = Store.where("favorites", f -> num(f, "uid") == uid && (type == 0 || num(f, "type") == type));
		java.util.Collections.reverse(list);
		return list;
	}

	static Object addFavorites(Backend.Req r) {
		JsonObject u = r.user();
		int type = r.i("type");
		for (int id : Store.ids(r.s("id"))) {
			boolean has = false;
			for (JsonObject f : favorites(u, type)) {
				has |= num(f, "sid") == id;
			}
			if (!has && target(type, id) != null) {
				Store.insert("favorites", "id", Backend.obj("uid", num(u, "uid"), "type", type, "sid", id, "create_time", Store.now()));
			}
		}
		return ok();
	}

	static Object favoriteStatus(Backend.Req r) {
		JsonObject u = r.user();
		List<Integer> ids = Store.ids(r.s("id"));
		boolean has = false;
		for (JsonObject f : favorites(u, r.i("type"))) {
			has |= ids.contains(num(f, "sid"));
		}
		return ok("favorites", has);
	}

	static Object myFavorites(Backend.Req r) {
		JsonObject u = r.user();
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject f : favorites(u, r.i("type"))) {
			int type = num(f, "type"), sid = num(f, "sid");
			JsonObject row = Store.pick(f, "id", "type", "sid", "create_time");
			JsonObject t = target(type, sid);
			if (type == 1) {
				row.addProperty("title", str(t, "title"));
				row.addProperty("cover", str(t, "logo"));
				row.addProperty("prices", Cars.priceRange(sid));
			} else if (type == 2) {
				JsonObject s = Store.find("series", "series_id", num(t, "series_id"));
				row.addProperty("title", str(s, "title") + " " + str(t, "title"));
				row.addProperty("cover", str(s, "logo"));
				row.addProperty("prices", str(t, "current_price") + "万");
				row.addProperty("level", Cars.styleTitle(s));
			} else {
				row.addProperty("title", str(t, "title"));
				row.addProperty("cover", t.getAsJsonArray("thumb").get(0).getAsString());
			}
			list.add(row);
		}
		return page(ok(), "list", list, r.i("page"));
	}

	static Object deleteFavorites(Backend.Req r) {
		JsonObject u = r.user();
		List<Integer> ids = Store.ids(r.s("ids"));
		JsonArray all = Store.db.getAsJsonArray("favorites");
		int before = all.size();
		for (JsonObject f : favorites(u, 0)) {
			if (ids.contains(num(f, "id"))) {
				all.remove(f);
			}
		}
		if (all.size() == before) {
			throw new Backend.Fail("没有要删除的收藏");
		}
		return ok();
	}

	// ---------------------------------------------------------------- 站内信、推送

	/** 站内信，新的在前；回复的是读之前的状态，回复后这一页记为已读 */
	static Object letters(Backend.Req r) {
		JsonObject u = r.user();
		JsonArray letters = u.getAsJsonArray("letters");
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement l : letters) {
			list.add(l.getAsJsonObject().deepCopy());
		}
		JsonObject reply = page(ok(), "list", list, r.i("page"));
		int from = (Math.max(r.i("page"), 1) - 1) * Store.PAGE;
		for (int i = from; i < Math.min(from + Store.PAGE, letters.size()); i++) {
			letters.get(i).getAsJsonObject().addProperty("status", true);
		}
		return reply;
	}

	private static List<Integer> unseenPushNews(JsonObject u) {
		List<Integer> list = new ArrayList<Integer>();
		for (JsonElement id : Store.db.getAsJsonArray("push_news")) {
			list.add(id.getAsInt());
		}
		for (JsonElement seen : u.getAsJsonArray("push_seen")) {
			list.remove((Integer) seen.getAsInt());
		}
		return list;
	}

	/** 推送的文章；回复过的记为已看 */
	static Object pushNews(Backend.Req r) {
		JsonObject u = r.user();
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement id : Store.db.getAsJsonArray("push_news")) {
			JsonObject n = Store.find("news", "id", id.getAsInt());
			JsonObject row = Store.pick(n, "id", "title", "source");
			row.addProperty("thumb", n.getAsJsonArray("thumb").get(0).getAsString());
			row.addProperty("reviews", News.commentCount(num(n, "id")));
			row.addProperty("subject", n.get("is_subject").getAsBoolean());
			list.add(row);
		}
		JsonObject reply = page(ok(), "list", list, r.i("page"));
		List<Integer> unseen = unseenPushNews(u);
		for (JsonElement shown : reply.getAsJsonArray("list")) {
			int id = num(shown.getAsJsonObject(), "id");
			if (unseen.contains(id)) {
				u.getAsJsonArray("push_seen").add(id);
			}
		}
		return reply;
	}

	// ---------------------------------------------------------------- 绑定、头像

	static Object bindMobile(Backend.Req r) {
		JsonObject u = r.user();
		String mobile = r.s("mobile");
		if (!Store.isMobile(mobile)) {
			throw new Backend.Fail("手机号格式不正确");
		}
		JsonObject other = byField("mobile", mobile);
		if (other != null && other != u) {
			throw new Backend.Fail("该手机号已被绑定");
		}
		checkCode(mobile, r.s("code"));
		u.addProperty("mobile", mobile);
		return ok();
	}

	/** 邮件验证码的替身，同短信 */
	static Object sendMailCode(Backend.Req r) {
		r.user();
		String email = r.s("email");
		if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			throw new Backend.Fail("邮箱格式不正确");
		}
		sendCode(email);
		return ok();
	}

	static Object bindEmail(Backend.Req r) {
		JsonObject u = r.user();
		String email = r.s("email");
		checkCode(email, r.s("code"));
		u.addProperty("email", email);
		return ok();
	}

	/** 上传头像：表单里的第一个文件 */
	static Object editHead(Backend.Req r) {
		JsonObject u = r.user();
		if (r.files.isEmpty()) {
			throw new Backend.Fail("请选择头像");
		}
		byte[] photo = r.files.values().iterator().next();
		u.addProperty("head", Store.save("head_" + num(u, "uid") + "_" + System.currentTimeMillis() + ".jpg", photo));
		return ok();
	}
}
