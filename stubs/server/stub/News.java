// Stand-in for the app's backend: news, article comments, reviews (口碑) and their comments, the article and share pages, activation, update check and APK.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static stub.Backend.ok;
import static stub.Backend.page;
import static stub.Store.num;
import static stub.Store.str;

/**
 * Stand-in backend handlers under news/, users/news-comments*, praises/, and the pages and
 * files the app loads directly.
 */
class News {
	private static final String[] ASPECTS = { "space", "power", "control", "fuel", "exterior", "trim", "customer" };

	// ---------------------------------------------------------------- news

	static JsonObject article(int id) {
		return Store.get("news", "id", id, "文章不存在");
	}

	static List<JsonObject> newest(List<JsonObject> news) {
		news.sort(Comparator.comparing((JsonObject n) -> str(n, "updated_at")).reversed());
		return news;
	}

	static int commentCount(int newsId) {
		return Store.where("news_comments", c -> num(c, "news_id") == newsId).size();
	}

	private static String firstThumb(JsonObject n) {
		return n.getAsJsonArray("thumb").get(0).getAsString();
	}

	static Object channels(Backend.Req r) {
		return ok("list", Store.all("channels"), "list2", Store.all("sliders"));
	}

	/** 频道的文章，新的在前；行情频道（3）按 city_id 筛选（0 为全部城市） */
	static Object list(Backend.Req r) {
		int channel = r.i("channel_id"), city = r.i("city_id");
		Store.get("channels", "channel_id", channel, "频道不存在");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject n : newest(Store.where("news", n -> num(n, "channel_id") == channel
				&& (channel != 3 || city == 0 || num(n, "city_id") == city)))) {
			JsonObject row = Store.pick(n, "id", "title", "thumb", "style", "source", "is_subject");
			row.addProperty("reviews", commentCount(num(n, "id")));
			rows.add(row);
		}
		return page(ok(), "list", rows, r.i("page"));
	}

	/** 专题里的文章 */
	static Object subject(Backend.Req r) {
		int subject = num(article(r.i("subject_id")), "id");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject n : newest(Store.where("news", n -> num(n, "subject_id") == subject))) {
			JsonObject row = Store.pick(n, "id", "title", "thumb", "updated_at");
			row.addProperty("reviews", commentCount(num(n, "id")));
			rows.add(row);
		}
		return page(ok(), "list", rows, r.i("page"));
	}

	/** 文章的评论数、图片和相关文章（同车系或同频道，最多 5 篇） */
	static Object view(Backend.Req r) {
		JsonObject a = article(r.i("news_id"));
		int id = num(a, "id"), series = num(a, "series_id"), channel = num(a, "channel_id");
		List<JsonObject> related = new ArrayList<JsonObject>();
		for (JsonObject n : newest(Store.where("news", n -> num(n, "id") != id && !n.get("is_subject").getAsBoolean()
				&& (series != 0 && num(n, "series_id") == series || num(n, "channel_id") == channel)))) {
			if (related.size() < 5) {
				JsonObject row = Store.pick(n, "id", "title", "source", "updated_at");
				row.addProperty("thumb", firstThumb(n));
				related.add(row);
			}
		}
		return ok("comments", commentCount(id), "imgs", a.get("imgs"), "list", related);
	}

	// ---------------------------------------------------------------- article comments

	private static JsonObject commentRow(JsonObject c, List<JsonObject> ofNews) {
		JsonObject row = Store.pick(c, "comment_id", "content", "created_at", "hits");
		JsonObject u = Store.find("users", "uid", num(c, "uid"));
		row.addProperty("name", str(u, "username"));
		row.addProperty("head_pic", str(u, "head"));
		row.addProperty("floor", ofNews.indexOf(c) + 1);
		JsonObject replied = Store.find("news_comments", "comment_id", num(c, "reply_id"));
		if (replied != null) {
			row.addProperty("reply_name", str(Store.find("users", "uid", num(replied, "uid")), "username"));
			row.addProperty("reply_content", str(replied, "content"));
		}
		return row;
	}

	/** 评论（需登录）：第 1 页另有精华（赞数 10 以上的前 3 条）；列表新的在前，floor 为第几条 */
	static Object comments(Backend.Req r) {
		r.user();
		int newsId = num(article(r.i("news_id")), "id");
		List<JsonObject> all = Store.where("news_comments", c -> num(c, "news_id") == newsId);
		List<JsonObject> essence = new ArrayList<JsonObject>(), rows = new ArrayList<JsonObject>();
		List<JsonObject> byHits = new ArrayList<JsonObject>(all);
		byHits.sort(Comparator.comparing((JsonObject c) -> -num(c, "hits")));
		for (JsonObject c : byHits) {
			if (num(c, "hits") >= 10 && essence.size() < 3 && r.i("page") <= 1) {
				essence.add(commentRow(c, all));
			}
		}
		for (int i = all.size() - 1; i >= 0; i--) {
			rows.add(commentRow(all.get(i), all));
		}
		JsonObject reply = page(ok(), "list", rows, r.i("page"));
		reply.add("essence", Backend.GSON.toJsonTree(essence));
		return reply;
	}

	/** 发评论（需登录）；reply_id 为回复的评论 */
	static Object addComment(Backend.Req r) {
		JsonObject u = r.user();
		int newsId = num(article(r.i("news_id")), "id");
		String content = r.s("content");
		if (content == null || content.trim().isEmpty()) {
			throw new Backend.Fail("评论内容不能为空");
		}
		JsonObject replied = Store.find("news_comments", "comment_id", r.i("reply_id"));
		Store.insert("news_comments", "comment_id", Backend.obj("news_id", newsId, "uid", num(u, "uid"), "content", content.trim(),
				"created_at", Store.now(), "hits", 0, "reply_id", replied == null ? 0 : num(replied, "comment_id")));
		return ok();
	}

	static Object commentHits(Backend.Req r) {
		JsonObject c = Store.get("news_comments", "comment_id", r.i("comment_id"), "评论不存在");
		c.addProperty("hits", num(c, "hits") + 1);
		return ok();
	}

	// ---------------------------------------------------------------- reviews (口碑)

	static List<JsonObject> praisesWhere(Predicate<JsonObject> p) {
		List<JsonObject> list = Store.where("praises", p);
		list.sort(Comparator.comparing((JsonObject x) -> str(x, "created_at")).reversed());
		return list;
	}

	/** 七项评分（各 2-10）的平均，取整 */
	static int totalScore(JsonObject p) {
		int sum = 0;
		for (String a : ASPECTS) {
			sum += num(p, a + "_score");
		}
		return Math.round(sum / (float) ASPECTS.length);
	}

	static JsonObject mostSupported(List<JsonObject> praises) {
		JsonObject best = praises.get(0);
		for (JsonObject p : praises) {
			if (num(p, "support") > num(best, "support")) {
				best = p;
			}
		}
		return best;
	}

	private static JsonObject praise(int cid) {
		return Store.get("praises", "cid", cid, "口碑不存在");
	}

	private static List<JsonObject> praiseComments(int praiseId) {
		return Store.where("praise_comments", c -> num(c, "pid") == praiseId);
	}

	/** 车系、车型口碑列表的行 */
	static List<JsonObject> praiseRows(List<JsonObject> praises) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject p : praises) {
			JsonObject u = Store.find("users", "uid", num(p, "mid"));
			JsonObject s = Store.find("series", "series_id", num(p, "ccid"));
			JsonObject m = Store.find("models", "model_id", num(p, "aid"));
			rows.add(Backend.obj("praise_id", num(p, "cid"), "name", str(u, "username"), "head_pic", str(u, "head"),
					"series", str(s, "title") + " " + str(m, "title"), "score", String.valueOf(totalScore(p)),
					"advantage", str(p, "youdian"), "shortcoming", str(p, "quedian"),
					"replies", praiseComments(num(p, "cid")).size(), "support", num(p, "support")));
		}
		return rows;
	}

	private static int level(JsonObject praise) {
		return num(Store.find("series", "series_id", num(praise, "ccid")), "sid");
	}

	/** 级别里的车系排行（前 10）：按平均分，再按口碑数；cid 为车系 id */
	static Object praiseRank(Backend.Req r) {
		int carLevel = r.i("car_level");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		List<JsonObject> series = Store.where("series", s -> carLevel == 0 || num(s, "sid") == carLevel);
		List<double[]> ranks = new ArrayList<double[]>();
		for (JsonObject s : series) {
			List<JsonObject> praises = praisesWhere(p -> num(p, "ccid") == num(s, "series_id"));
			double sum = 0;
			for (JsonObject p : praises) {
				sum += totalScore(p);
			}
			if (!praises.isEmpty()) {
				ranks.add(new double[] { num(s, "series_id"), sum / praises.size(), praises.size() });
			}
		}
		ranks.sort(Comparator.comparing((double[] x) -> -x[1]).thenComparing(x -> -x[2]));
		for (double[] x : ranks.subList(0, Math.min(10, ranks.size()))) {
			JsonObject s = Cars.series((int) x[0]);
			JsonObject best = mostSupported(praisesWhere(p -> num(p, "ccid") == (int) x[0]));
			rows.add(Backend.obj("cid", String.valueOf((int) x[0]), "cover", str(s, "logo"), "title", str(s, "title"),
					"youdian", str(best, "youdian"), "quedian", str(best, "quedian")));
		}
		return ok("list", rows);
	}

	/** 精华口碑：级别（0 为全部）里的口碑，赞多的在前；没有的级别回复 error */
	static Object praiseEssence(Backend.Req r) {
		int carLevel = r.i("car_level");
		if (carLevel != 0 && Store.find("styles", "sid", carLevel) == null) {
			throw new Backend.Fail("级别不存在");
		}
		List<JsonObject> praises = praisesWhere(p -> carLevel == 0 || level(p) == carLevel);
		praises.sort(Comparator.comparing((JsonObject p) -> -num(p, "support")));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject p : praises) {
			JsonObject u = Store.find("users", "uid", num(p, "mid"));
			JsonObject row = Store.pick(p, "cid", "mid", "ccid", "support", "youdian", "quedian");
			row.addProperty("mname", str(u, "username"));
			row.addProperty("head", str(u, "head"));
			row.addProperty("car_series", str(Store.find("series", "series_id", num(p, "ccid")), "title"));
			row.addProperty("score", totalScore(p));
			row.addProperty("replys", praiseComments(num(p, "cid")).size());
			rows.add(row);
		}
		return page(ok(), "list", rows, r.i("page"));
	}

	static Object praiseDetail(Backend.Req r) {
		JsonObject p = praise(r.i("cid"));
		JsonObject reply = ok();
		for (String k : new String[] { "cid", "current_fuel", "buy_time", "drivekm", "price", "feel", "reason", "remark", "youdian",
				"quedian", "quality", "quality_score" }) {
			reply.add(k, p.get(k));
		}
		for (String a : ASPECTS) {
			reply.add(a, p.get(a));
			reply.add(a + "_score", p.get(a + "_score"));
		}
		JsonObject s = Store.find("series", "series_id", num(p, "ccid"));
		JsonObject dealer = Store.find("dealers", "dealer_id", num(p, "dealer"));
		reply.addProperty("car_title", str(s, "title"));
		reply.addProperty("car_name", str(Store.find("models", "model_id", num(p, "aid")), "title"));
		reply.addProperty("area", str(Store.find("cities", "city_id", num(p, "area")), "title"));
		reply.addProperty("dealer", dealer == null ? "其他" : str(dealer, "company"));
		reply.addProperty("head", str(Store.find("users", "uid", num(p, "mid")), "head"));
		reply.addProperty("total_score", totalScore(p));
		reply.add("photo_list", p.get("photos"));
		return reply;
	}

	/** 车系的口碑报告：每一项取赞最多、这一项有内容的那篇 */
	static Object praiseReport(Backend.Req r) {
		int seriesId = r.i("cid");
		List<JsonObject> praises = praisesWhere(p -> num(p, "ccid") == seriesId);
		if (praises.isEmpty()) {
			throw new Backend.Fail("暂无口碑");
		}
		praises.sort(Comparator.comparing((JsonObject p) -> -num(p, "support")));
		String[][] map = { { "youdian", "youdian" }, { "quedian", "quedian" }, { "kongjian", "space" }, { "dongli", "power" },
				{ "waiguan", "exterior" }, { "neishi", "trim" }, { "caokong", "control" }, { "youhao", "fuel" },
				{ "anquan", "quality" }, { "shouhou", "customer" } };
		JsonObject reply = ok();
		for (String[] k : map) {
			for (JsonObject p : praises) {
				if (!str(p, k[1]).isEmpty() && !reply.has(k[0])) {
					reply.addProperty(k[0], str(p, k[1]));
				}
			}
		}
		return reply;
	}

	static Object praiseLike(Backend.Req r) {
		JsonObject p = praise(r.i("praise_id"));
		p.addProperty("support", num(p, "support") + 1);
		return ok();
	}

	private static JsonObject praiseCommentRow(JsonObject c, List<JsonObject> ofPraise) {
		JsonObject u = Store.find("users", "uid", num(c, "mid"));
		JsonObject row = Store.pick(c, "id", "mid", "content", "create_time", "support");
		row.addProperty("mname", str(u, "username"));
		row.addProperty("head", str(u, "head"));
		row.addProperty("floor", ofPraise.indexOf(c) + 1);
		JsonObject src = Store.find("praise_comments", "id", num(c, "src_id"));
		if (src != null) {
			row.addProperty("src_content", str(src, "content"));
			row.addProperty("src_mname", str(Store.find("users", "uid", num(src, "mid")), "username"));
		}
		return row;
	}

	/** 热门评论：赞 3 个以上的前 3 条 */
	static Object praiseHotComments(Backend.Req r) {
		List<JsonObject> all = praiseComments(r.i("praise_id"));
		List<JsonObject> hot = new ArrayList<JsonObject>(all);
		hot.removeIf(c -> num(c, "support") < 3);
		hot.sort(Comparator.comparing((JsonObject c) -> -num(c, "support")));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject c : hot.subList(0, Math.min(3, hot.size()))) {
			rows.add(praiseCommentRow(c, all));
		}
		return ok("list", rows);
	}

	/** 最新评论，新的在前 */
	static Object praiseLastComments(Backend.Req r) {
		List<JsonObject> all = praiseComments(r.i("praise_id"));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (int i = all.size() - 1; i >= 0; i--) {
			rows.add(praiseCommentRow(all.get(i), all));
		}
		return page(ok(), "list", rows, r.i("page"));
	}

	/** 评论口碑：mid 为发评论的用户（不带 token），src_id 为回复的评论 */
	static Object praiseAddComment(Backend.Req r) {
		if (Store.find("users", "uid", r.i("mid")) == null) {
			throw new Backend.Fail(2, "请先登录");
		}
		JsonObject p = praise(r.i("pid"));
		String content = r.s("content");
		if (content == null || content.trim().isEmpty()) {
			throw new Backend.Fail("评论内容不能为空");
		}
		JsonObject src = Store.find("praise_comments", "id", r.i("src_id"));
		Store.insert("praise_comments", "id", Backend.obj("pid", num(p, "cid"), "mid", r.i("mid"), "content", content.trim(),
				"create_time", Store.now(), "support", 0, "src_id", src == null ? 0 : num(src, "id")));
		return ok();
	}

	static Object praiseCommentLike(Backend.Req r) {
		JsonObject c = Store.get("praise_comments", "id", r.i("comment_id"), "评论不存在");
		c.addProperty("support", num(c, "support") + 1);
		return ok();
	}

	/** 发口碑：mid 为用户；照片 photo_0.. 存下来，地址放进 photos */
	static Object addPraise(Backend.Req r) {
		if (Store.find("users", "uid", r.i("mid")) == null) {
			throw new Backend.Fail(2, "请先登录");
		}
		JsonObject m = Store.find("models", "model_id", r.i("aid"));
		if (m == null || num(m, "series_id") != r.i("ccid")) {
			throw new Backend.Fail("请选择购买车型");
		}
		JsonObject p = r.data.deepCopy();
		p.remove("mname");
		p.addProperty("support", 0);
		p.addProperty("created_at", Store.now());
		Store.insert("praises", "cid", p);
		JsonArray photos = new JsonArray();
		for (int i = 0; i < 6; i++) {
			byte[] photo = r.files.get("photo_" + i);
			if (photo != null) {
				photos.add(Store.save("praise_" + num(p, "cid") + "_" + i + ".jpg", photo));
			}
		}
		p.add("photos", photos);
		return ok();
	}

	// ---------------------------------------------------------------- app

	/** 激活记录：存下来，并以 JSON 放进系统属性 stub.activations 供测试读取 */
	static Object activation(Backend.Req r) {
		JsonArray all = Store.db.getAsJsonArray("activations");
		all.add(Backend.obj("channel", r.s("channel"), "device", r.s("device"), "system", r.s("system"), "created_at", Store.now()));
		System.setProperty("stub.activations", all.toString());
		return ok();
	}

	/** status：数据里的版本比请求的 version_code 新 */
	static Object checkUpdate(Backend.Req r) {
		JsonObject v = Store.db.getAsJsonObject("version");
		return ok("status", num(v, "version_code") > r.i("version_code"), "version", str(v, "version"),
				"version_code", num(v, "version_code"), "log", str(v, "log"), "isforced", v.get("isforced").getAsBoolean(),
				"download_url", "http://dl.carapp.example/download/carapp_" + str(v, "version") + ".apk");
	}

	/** 当前版本的安装包：一个小 zip（只为有内容和长度） */
	static Object apk(Backend.Req r) throws Exception {
		String version = str(Store.db.getAsJsonObject("version"), "version");
		if (!version.equals(r.group(1))) {
			throw new Backend.Missing("没有这个版本");
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write(version.getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return new Backend.Raw(out.toByteArray(), "application/vnd.android.package-archive");
	}

	// ---------------------------------------------------------------- pages

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + esc(title) + "</title><style>body{margin:12px;font-size:16px}img{width:100%}</style></head><body>"
				+ body + "</body></html>";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** 文章页（也是分享页）：点图片调 window.ncp.callJS(序号, 地址) */
	static Object articlePage(Backend.Req r) {
		JsonObject a = Store.find("news", "id", Integer.parseInt(r.group(1)));
		if (a == null) {
			throw new Backend.Missing("文章不存在");
		}
		StringBuilder b = new StringBuilder("<h2>").append(esc(str(a, "title"))).append("</h2><p>")
				.append(esc(str(a, "source"))).append(" ").append(esc(str(a, "updated_at"))).append("</p>");
		JsonArray body = a.getAsJsonArray("body"), imgs = a.getAsJsonArray("imgs");
		for (int i = 0; i < Math.max(body.size(), imgs.size()); i++) {
			if (i < body.size()) {
				b.append("<p>").append(esc(body.get(i).getAsString())).append("</p>");
			}
			if (i < imgs.size()) {
				b.append("<img src=\"").append(esc(imgs.get(i).getAsString()))
						.append("\" onclick=\"window.ncp.callJS(").append(i).append(", this.src)\">");
			}
		}
		return new Backend.Raw(html(str(a, "title"), b.toString()).getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
	}

	/** 团购的分享页 */
	static Object groupBuyPage(Backend.Req r) {
		JsonObject g = Store.find("groupbuys", "id", Integer.parseInt(r.group(1)));
		if (g == null) {
			throw new Backend.Missing("团购不存在");
		}
		JsonObject d = Cars.groupBuyDetail(num(g, "id"));
		String b = "<h2>" + esc(str(d, "title")) + "</h2><img src=\"" + esc(str(d, "image")) + "\"><p>" + esc(str(d, "series_name"))
				+ "</p><p>" + esc(str(g, "start_time")) + " 至 " + esc(str(g, "end_time")) + "</p><p>" + esc(str(d, "address"))
				+ "</p><p>电话：" + esc(str(d, "tel")) + "</p><p>已报名 " + num(d, "enroll") + " 人，剩余 " + num(d, "days") + " 天</p>";
		return new Backend.Raw(html(str(d, "title"), b).getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
	}
}
