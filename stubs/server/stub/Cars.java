// Stand-in for the app's backend: brands, series, models, parameters, dealers, areas, discounts and group buys.
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stub.Backend.ok;
import static stub.Backend.page;
import static stub.Store.dec;
import static stub.Store.num;
import static stub.Store.str;

/**
 * Stand-in backend handlers under cars/, series/, models/, areas/ and discounts/. Prices are in
 * 万元 as in the data; a series' price is the range of its models' guide prices.
 */
class Cars {

	// ---------------------------------------------------------------- shared views

	static JsonObject series(int id) {
		return Store.get("series", "series_id", id, "车系不存在");
	}

	static JsonObject model(int id) {
		return Store.get("models", "model_id", id, "车型不存在");
	}

	static List<JsonObject> models(int seriesId) {
		return Store.where("models", m -> num(m, "series_id") == seriesId);
	}

	static JsonObject brandOf(JsonObject series) {
		return Store.find("brands", "brand_id", num(series, "brand_id"));
	}

	static String styleTitle(JsonObject series) {
		return str(Store.find("styles", "sid", num(series, "sid")), "title");
	}

	static String countryTitle(JsonObject series) {
		return str(Store.find("countries", "cid", num(brandOf(series), "cid")), "title");
	}

	/** 车系各车型指导价的最低、最高 */
	static double[] prices(int seriesId) {
		double min = Double.MAX_VALUE, max = 0;
		for (JsonObject m : models(seriesId)) {
			min = Math.min(min, dec(m, "price"));
			max = Math.max(max, dec(m, "price"));
		}
		return max == 0 ? new double[] { 0, 0 } : new double[] { min, max };
	}

	static String priceRange(int seriesId) {
		double[] p = prices(seriesId);
		return p[1] == 0 ? "暂无报价" : String.format("%.2f-%.2f万", p[0], p[1]);
	}

	/** 车系列表的一行 */
	static JsonObject seriesRow(JsonObject s) {
		JsonObject row = Store.pick(s, "series_id", "title", "logo", "brand");
		row.addProperty("price", priceRange(num(s, "series_id")));
		return row;
	}

	private static List<JsonObject> seriesRows(List<JsonObject> series) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject s : series) {
			rows.add(seriesRow(s));
		}
		return rows;
	}

	/** 车型的全部参数：默认值、车系的、车型自己的，再加上算出的几项 */
	static JsonObject parameters(JsonObject m) {
		JsonObject s = series(num(m, "series_id"));
		JsonObject p = Store.db.getAsJsonObject("param_defaults").deepCopy();
		for (JsonObject part : new JsonObject[] { s.getAsJsonObject("params"), m.getAsJsonObject("params") }) {
			for (Map.Entry<String, JsonElement> e : part.entrySet()) {
				p.add(e.getKey(), e.getValue());
			}
		}
		p.addProperty("model_id", num(m, "model_id"));
		p.addProperty("title", str(s, "title") + " " + str(m, "title"));
		p.addProperty("firm", str(s, "brand"));
		p.addProperty("style", styleTitle(s));
		p.addProperty("price", str(m, "price"));
		p.addProperty("current_price", str(m, "current_price"));
		p.addProperty("transmission", str(m, "shifting_form"));
		return p;
	}

	/** 某城市里卖这个品牌的经销商 */
	static List<JsonObject> dealers(int brandId, int cityId) {
		return Store.where("dealers", d -> num(d, "city_id") == cityId && d.getAsJsonArray("brand_ids").toString().matches(".*\\b" + brandId + "\\b.*"));
	}

	private static int cityOr1296(Backend.Req r) {
		int city = r.i("city_id");
		return city == 0 ? 1296 : city;
	}

	// ---------------------------------------------------------------- cars/

	static Object brands(Backend.Req r) {
		List<JsonObject> list = Store.all("brands");
		list.sort(Comparator.comparing((JsonObject b) -> str(b, "letter")).thenComparing(b -> num(b, "brand_id")));
		List<JsonObject> rows = new ArrayList<JsonObject>(), hot = new ArrayList<JsonObject>();
		for (JsonObject b : list) {
			rows.add(Store.pick(b, "brand_id", "title", "logo"));
			if (b.get("hot").getAsBoolean()) {
				hot.add(Store.pick(b, "brand_id", "title", "logo"));
			}
		}
		List<JsonObject> hotSeries = Store.where("series", s -> s.get("hot").getAsBoolean());
		hotSeries.sort(Comparator.comparing((JsonObject s) -> -num(s, "sales")));
		return ok("hot_brands", hot, "hot_series", seriesRows(hotSeries), "list", rows);
	}

	/** 品牌下的车系，按子品牌（厂商）分组 */
	static Object brandSeries(Backend.Req r) {
		int brandId = r.i("brand_id");
		List<JsonObject> list = Store.where("series", s -> num(s, "brand_id") == brandId);
		List<String> order = new ArrayList<String>();
		for (JsonObject s : list) {
			if (!order.contains(str(s, "brand"))) {
				order.add(str(s, "brand"));
			}
		}
		list.sort(Comparator.comparing((JsonObject s) -> order.indexOf(str(s, "brand"))));
		return ok("list", seriesRows(list));
	}

	/** 销量前十，sid 为级别（0 为全部） */
	static Object hotSales(Backend.Req r) {
		int sid = r.i("sid");
		List<JsonObject> list = Store.where("series", s -> sid == 0 || num(s, "sid") == sid);
		list.sort(Comparator.comparing((JsonObject s) -> -num(s, "sales")));
		return ok("style", Store.all("styles"), "list", seriesRows(list.subList(0, Math.min(10, list.size()))));
	}

	/** 关注度：种子关注数加上被收藏的次数 */
	static Object attention(Backend.Req r) {
		List<JsonObject> list = Store.all("series");
		list.sort(Comparator.comparing((JsonObject s) -> -(num(s, "attention")
				+ Store.where("favorites", f -> num(f, "type") == 1 && num(f, "sid") == num(s, "series_id")).size())));
		return ok("list", seriesRows(list.subList(0, Math.min(10, list.size()))));
	}

	static Object styles(Backend.Req r) {
		return ok("list", Store.all("styles"));
	}

	static Object countries(Backend.Req r) {
		return ok("list", Store.all("countries"));
	}

	/** 条件选车：价格区间（万，5 为不限下限，101 为不限上限）、级别、国别；sequence 2 贵的在前，1 便宜的在前 */
	static Object filter(Backend.Req r) {
		int min = r.i("min_price"), max = r.i("max_price"), sid = r.i("sid"), cid = r.i("cid");
		List<JsonObject> list = Store.where("series", s -> {
			double[] p = prices(num(s, "series_id"));
			return (sid == 0 || num(s, "sid") == sid) && (cid == 0 || num(brandOf(s), "cid") == cid)
					&& (min <= 5 || p[1] >= min) && (max >= 101 || p[0] <= max);
		});
		list.sort(Comparator.comparing((JsonObject s) -> prices(num(s, "series_id"))[0]));
		if (r.i("sequence") == 2) {
			java.util.Collections.reverse(list);
		}
		return page(ok(), "list", seriesRows(list), r.i("page"));
	}

	/** 关键词搜车系：车系名、厂商、品牌或级别包含关键词 */
	static Object search(Backend.Req r) {
		String key = r.s("keywords") == null ? "" : r.s("keywords").trim().toLowerCase();
		List<JsonObject> list = Store.where("series", s -> !key.isEmpty()
				&& (str(s, "title") + "|" + str(s, "brand") + "|" + str(brandOf(s), "title") + "|" + styleTitle(s)).toLowerCase().contains(key));
		return ok("list", seriesRows(list));
	}

	static Object hotKeywords(Backend.Req r) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement k : Store.db.getAsJsonArray("hot_keywords")) {
			list.add(Backend.obj("keywords", k.getAsString()));
		}
		return ok("list", list);
	}

	/** 车型对比：model_ids "1,2," 的参数，按给出的顺序 */
	static Object modelsParameters(Backend.Req r) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (int id : Store.ids(r.s("model_ids"))) {
			JsonObject m = Store.find("models", "model_id", id);
			if (m != null) {
				list.add(parameters(m));
			}
		}
		return ok("list", list);
	}

	// ---------------------------------------------------------------- series/

	/** 车系综述：车型按年款分组（新的在前），组内按排量分组 */
	static Object seriesIndex(Backend.Req r) {
		JsonObject s = series(r.i("series_id"));
		Map<String, List<JsonObject>> years = new LinkedHashMap<String, List<JsonObject>>();
		List<JsonObject> models = models(num(s, "series_id"));
		models.sort(Comparator.comparing((JsonObject m) -> str(m, "year")).reversed()
				.thenComparing(m -> str(m, "group")).thenComparing(m -> dec(m, "price")));
		double current = Double.MAX_VALUE;
		for (JsonObject m : models) {
			years.computeIfAbsent(str(m, "year"), y -> new ArrayList<JsonObject>())
					.add(Store.pick(m, "model_id", "title", "year", "group", "price", "current_price", "shifting_form"));
			current = Math.min(current, dec(m, "current_price"));
		}
		return ok("title", str(s, "title"), "logo", str(s, "logo"), "brand_logo", str(brandOf(s), "logo"),
				"country", countryTitle(s), "style", styleTitle(s), "price", priceRange(num(s, "series_id")),
				"current_price", models.isEmpty() ? "" : String.format("%.2f", current),
				"fuel_consumption", str(s, "fuel_consumption"), "list", new ArrayList<List<JsonObject>>(years.values()));
	}

	static Object parameterNames(Backend.Req r) {
		return ok("list", Store.all("parameter_names"));
	}

	static Object seriesParameters(Backend.Req r) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject m : models(series(r.i("series_id")).get("series_id").getAsInt())) {
			list.add(parameters(m));
		}
		return ok("list", list);
	}

	/** 车系口碑：总数、最受认可那篇的优缺点、平均分（10 分制） */
	static Object seriesPraise(Backend.Req r) {
		int seriesId = num(series(r.i("series_id")), "series_id");
		List<JsonObject> praises = News.praisesWhere(p -> num(p, "ccid") == seriesId);
		JsonObject reply = page(ok(), "list", News.praiseRows(praises), r.i("page"));
		reply.addProperty("count", praises.size());
		if (!praises.isEmpty()) {
			JsonObject best = News.mostSupported(praises);
			double sum = 0;
			for (JsonObject p : praises) {
				sum += News.totalScore(p);
			}
			reply.addProperty("advantage", str(best, "youdian"));
			reply.addProperty("shortcoming", str(best, "quedian"));
			reply.addProperty("score", String.format("%.1f", sum / praises.size()));
		}
		return reply;
	}

	static Object seriesNews(Backend.Req r) {
		int seriesId = r.i("series_id");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject n : News.newest(Store.where("news", n -> num(n, "series_id") == seriesId))) {
			JsonObject row = Store.pick(n, "id", "title", "updated_at");
			row.addProperty("thumb", n.getAsJsonArray("thumb").get(0).getAsString());
			row.addProperty("reviews", News.commentCount(num(n, "id")));
			rows.add(row);
		}
		return page(ok(), "list", rows, r.i("page"));
	}

	/** 降价：某城市里这个车系的车型在各经销商的优惠；price 为经销商报价 */
	static Object seriesSales(Backend.Req r) {
		int seriesId = r.i("series_id"), city = cityOr1296(r);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject row : discountRows(seriesId, city)) {
			JsonObject sale = Store.pick(row, "title", "company", "sale", "tel");
			sale.add("price", row.get("current_price"));
			rows.add(sale);
		}
		return page(ok(), "list", rows, r.i("page"));
	}

	/** 经销商：sort 为 distance 时按到 location（"纬度,经度"）的距离，否则按默认顺序 */
	static Object seriesDealers(Backend.Req r) {
		JsonObject s = series(r.i("series_id"));
		List<JsonObject> list = dealers(num(s, "brand_id"), cityOr1296(r));
		String[] at = r.s("location") == null ? new String[0] : r.s("location").split(",");
		if ("distance".equals(r.s("sort")) && at.length == 2 && at[0].matches("[-\\d.]+") && at[1].matches("[-\\d.]+")) {
			double lat = Double.parseDouble(at[0]), lng = Double.parseDouble(at[1]);
			list.sort(Comparator.comparing((JsonObject d) -> Math.hypot(dec(d, "lat") - lat, dec(d, "lng") - lng)));
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject d : list) {
			rows.add(Store.pick(d, "dealer_id", "company", "address", "tel"));
		}
		return page(ok(), "list", rows, r.i("page"));
	}

	/** 询底价的车型：type 为 series 时取车系的第一个车型 */
	static Object consultModel(Backend.Req r) {
		JsonObject m;
		if ("series".equals(r.s("type"))) {
			List<JsonObject> models = models(num(series(r.i("series_id")), "series_id"));
			if (models.isEmpty()) {
				throw new Backend.Fail("车型不存在");
			}
			m = models.get(0);
		} else {
			m = model(r.i("model_id"));
		}
		JsonObject s = series(num(m, "series_id"));
		return ok("thumb", str(s, "logo"), "title", str(s, "title") + " " + str(m, "title"),
				"count", dealers(num(s, "brand_id"), cityOr1296(r)).size(), "model_id", num(m, "model_id"),
				"series_id", num(s, "series_id"));
	}

	static Object consultModels(Backend.Req r) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject m : models(num(series(r.i("series_id")), "series_id"))) {
			rows.add(Store.pick(m, "model_id", "title"));
		}
		return ok("list", rows);
	}

	/** 询底价表单：存下来 */
	static Object consult(Backend.Req r) {
		JsonObject m = model(r.i("model_id"));
		String name = r.s("name"), mobile = r.s("mobile");
		if (name == null || name.trim().isEmpty()) {
			throw new Backend.Fail("姓名不能为空");
		}
		if (!Store.isMobile(mobile)) {
			throw new Backend.Fail("手机号格式错误");
		}
		Store.insert("consults", "id", Backend.obj("model_id", num(m, "model_id"), "name", name.trim(), "mobile", mobile,
				"dealer_id", r.i("dealer_id"), "city_id", r.i("city_id"), "created_at", Store.now()));
		return ok();
	}

	/** 车系的车型，按年款分组 */
	static Object seriesModelGroups(Backend.Req r) {
		Map<String, List<JsonObject>> years = new LinkedHashMap<String, List<JsonObject>>();
		List<JsonObject> models = models(num(series(r.i("series_id")), "series_id"));
		models.sort(Comparator.comparing((JsonObject m) -> str(m, "year")).reversed());
		for (JsonObject m : models) {
			years.computeIfAbsent(str(m, "year"), y -> new ArrayList<JsonObject>())
					.add(Backend.obj("aid", num(m, "model_id"), "title", str(m, "title")));
		}
		return ok("list", new ArrayList<List<JsonObject>>(years.values()));
	}

	// ---------------------------------------------------------------- models/

	/** 车型综述和所在城市的经销商 */
	static Object modelIndex(Backend.Req r) {
		JsonObject m = model(r.i("model_id"));
		JsonObject s = series(num(m, "series_id"));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject d : dealers(num(s, "brand_id"), cityOr1296(r))) {
			rows.add(Store.pick(d, "dealer_id", "company", "address", "tel"));
		}
		return ok("title", str(s, "title") + " " + str(m, "title"), "cover", str(s, "logo"), "brand_logo", str(brandOf(s), "logo"),
				"country", countryTitle(s), "style", styleTitle(s), "price", str(m, "price"), "current_price", str(m, "current_price"),
				"ministry_consumption", str(parameters(m), "ministry_consumption"), "lists", rows);
	}

	static Object modelParameters(Backend.Req r) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		list.add(parameters(model(r.i("model_id"))));
		return ok("list", list);
	}

	static Object modelPraise(Backend.Req r) {
		int modelId = num(model(r.i("model_id")), "model_id");
		return page(ok(), "list", News.praiseRows(News.praisesWhere(p -> num(p, "aid") == modelId)), r.i("page"));
	}

	/** 购车计算：车型要存在（回复只有状态，app 只记日志） */
	static Object calculator(Backend.Req r) {
		model(r.i("model_id"));
		return ok();
	}

	/** 发口碑时选经销商：model 为车型，area 为城市 */
	static Object praiseDealers(Backend.Req r) {
		JsonObject s = series(num(model(r.i("model")), "series_id"));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject d : dealers(num(s, "brand_id"), r.i("area"))) {
			rows.add(Backend.obj("id", num(d, "dealer_id"), "company", str(d, "company")));
		}
		return ok("list", rows);
	}

	// ---------------------------------------------------------------- areas/

	static Object provinces(Backend.Req r) {
		List<JsonObject> list = Store.all("provinces");
		list.sort(Comparator.comparing((JsonObject p) -> str(p, "letter")).thenComparing(p -> num(p, "province_id")));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject p : list) {
			rows.add(Store.pick(p, "province_id", "title"));
		}
		return ok("list", rows);
	}

	static Object cities(Backend.Req r) {
		int province = r.i("province_id");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject c : Store.where("cities", c -> num(c, "province_id") == province)) {
			rows.add(Store.pick(c, "city_id", "title"));
		}
		return ok("list", rows);
	}

	/** 按城市名找城市（“北京市”也算北京） */
	static Object location(Backend.Req r) {
		String name = r.s("location") == null ? "" : r.s("location").trim().replaceAll("市$", "");
		for (JsonObject c : Store.all("cities")) {
			if (!name.isEmpty() && str(c, "title").equals(name)) {
				return ok("city_id", num(c, "city_id"), "title", str(c, "title"));
			}
		}
		throw new Backend.Fail("没有找到这个城市");
	}

	// ---------------------------------------------------------------- discounts/

	/** 某城市（和车系，0 为全部）的降价，按发布时间新的在前 */
	private static List<JsonObject> discountRows(int seriesId, int city) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		List<JsonObject> sales = Store.all("sales");
		sales.sort(Comparator.comparing((JsonObject x) -> str(x, "created_at")).reversed());
		for (JsonObject sale : sales) {
			JsonObject d = Store.find("dealers", "dealer_id", num(sale, "dealer_id"));
			JsonObject m = Store.find("models", "model_id", num(sale, "model_id"));
			JsonObject s = Store.find("series", "series_id", num(m, "series_id"));
			if (num(d, "city_id") == city && (seriesId == 0 || num(s, "series_id") == seriesId)) {
				rows.add(Backend.obj("title", str(s, "title") + " " + str(m, "title"), "price", str(m, "price"),
						"current_price", String.format("%.2f", dec(m, "price") - dec(sale, "sale")), "sale", str(sale, "sale"),
						"company", str(d, "company"), "tel", str(d, "tel"), "model_id", num(m, "model_id"),
						"dealer_id", num(d, "dealer_id")));
			}
		}
		return rows;
	}

	/** 降价列表：cid 为车系（0 为全部）；type 1 按发布时间，2 价格从高到低，3 从低到高 */
	static Object discounts(Backend.Req r) {
		knownCity(cityOr1296(r));
		List<JsonObject> rows = discountRows(r.i("cid"), cityOr1296(r));
		int type = r.i("type");
		if (type == 2 || type == 3) {
			rows.sort(Comparator.comparing((JsonObject x) -> (type == 2 ? -1 : 1) * dec(x, "current_price")));
		}
		return page(ok(), "data", rows, r.i("page"));
	}

	/** 没有这个城市时以错误回复 */
	private static int knownCity(int city) {
		if (Store.find("cities", "city_id", city) == null) {
			throw new Backend.Fail("没有这个城市");
		}
		return city;
	}

	/** 团购列表：city 为城市 id */
	static Object groupBuys(Backend.Req r) {
		int city = knownCity(r.i("city") == 0 ? 1296 : r.i("city"));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject g : Store.where("groupbuys", g -> num(g, "city_id") == city)) {
			rows.add(Store.pick(g, "id", "title", "image", "start_time", "end_time"));
		}
		return page(ok(), "data", rows, r.i("page"));
	}

	/** 团购详情：报名人数含已报名的，剩余天数到结束日 */
	static Object groupBuy(Backend.Req r) {
		return groupBuyDetail(r.i("id"));
	}

	static JsonObject groupBuyDetail(int groupBuyId) {
		JsonObject g = Store.get("groupbuys", "id", groupBuyId, "团购不存在");
		int id = num(g, "id");
		long days = java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.now(), java.time.LocalDate.parse(str(g, "end_time")));
		JsonObject reply = ok("series_name", str(series(num(g, "series_id")), "title"),
				"enroll", num(g, "enroll") + Store.where("signups", x -> num(x, "id") == id).size(), "days", Math.max(0, days));
		for (String k : new String[] { "title", "image", "address", "area", "tel" }) {
			reply.add(k, g.get(k));
		}
		return reply;
	}

	/** 团购报名：存下来；同一手机号不能重复报名 */
	static Object groupBuySignUp(Backend.Req r) {
		JsonObject g = Store.get("groupbuys", "id", r.i("id"), "团购不存在");
		String name = r.s("name"), mobile = r.s("mobile");
		if (name == null || name.trim().isEmpty() || !Store.isMobile(mobile)) {
			throw new Backend.Fail("请填写姓名和正确的手机号");
		}
		if (!Store.where("signups", x -> num(x, "id") == num(g, "id") && mobile.equals(str(x, "mobile"))).isEmpty()) {
			throw new Backend.Fail("该手机号已报名");
		}
		Store.db.getAsJsonArray("signups").add(Backend.obj("id", num(g, "id"), "name", name.trim(), "mobile", mobile,
				"model_id", r.s("model_id"), "created_at", Store.now()));
		return ok();
	}
}
