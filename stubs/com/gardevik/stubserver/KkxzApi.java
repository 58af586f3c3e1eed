// Stand-in for the kkxz API server (app-main host): accounts, VIP info, coins, tasks, goods, products, orders (never paid).
package com.gardevik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.gardevik.stubserver.StubServer.Reply;
import com.gardevik.stubserver.StubServer.Req;
import com.gardevik.stubserver.Store.Account;

/**
 * Answers in the shape of kkxz BaseResponse / RegisterResponse / ProductResponse:
 * {"success":bool,"data":...,"error_code":"...","error_msg":"..."}. The token comes in the
 * "auth_token" header; an unknown token gives error_code "10011".
 */
class KkxzApi {
	static final String TOKEN_FAIL = "10011";

	static void register(final Store store) {
		StubServer.route("POST", "/rest/app/account/login", req -> login(store, req));
		StubServer.route("GET", "/rest/auth/vip/info", req -> {
			Account a = store.byToken(req.header("auth_token"));
			return a == null ? fail(TOKEN_FAIL, "token无效") : ok(userInfo(a, req));
		});
		StubServer.route("GET", "/auth/kkcoin/GetUserKKcoin.action", req -> {
			Account a = store.byToken(req.header("auth_token"));
			return a == null ? fail(TOKEN_FAIL, "token无效") : ok(a.coins);
		});
		StubServer.route("GET", "/avatar/{id}", req -> {
			Account a = store.accountById(req.var("id"));
			return a == null ? Reply.notFound(req.path) : new Reply(200, "image/png", MallApi.avatarPng(a));
		});
		StubServer.route("GET", "/rest/shop/goods/{id}", req -> {
			JsonObject goods = Store.find(store.goods, "id", req.var("id"));
			return goods == null ? fail("10013", "商品不存在") : ok(goods);
		});
		StubServer.route("GET", "/rest/auth/task/getAllTask.action", req -> tasks(store, req, "all"));
		StubServer.route("GET", "/rest/auth/task/signIn.action", req -> tasks(store, req, "signIn"));
		StubServer.route("GET", "/rest/auth/task/share.action", req -> tasks(store, req, "share"));
		StubServer.route("GET", "/update/pc/hot_keywords.json", req -> Reply.json(store.hotKeywords));
		// UI config and version info of the kkxz shell (UiconfigService, kkxz UpdateService): the raw JSON.
		StubServer.route("GET", "/update/android/uiconfig.json", req -> Reply.json(store.uiconfig));
		StubServer.route("GET", "/update/android/version.json", req -> Reply.json(store.version));
		StubServer.route("GET", "/account/code.action", req -> sendCode(store, req));
		StubServer.route("POST", "/account/register.action", req -> registerOrReset(store, req, true));
		StubServer.route("POST", "/account/reset.action", req -> registerOrReset(store, req, false));
		StubServer.route("GET", "/rest/cCalc/product/onsell/", req -> ok(store.products));
		StubServer.route("GET", "/rest/auth/app/pay/add/{productId}/{count}/{purchaseway}/{couponId}", req -> pay(store, req));
		StubServer.route("GET", "/rest/auth/authCode/verify/{code}", req -> {
			Account a = store.byToken(req.header("auth_token"));
			if (a == null) {
				return fail(TOKEN_FAIL, "token无效");
			}
			// Redeem codes are billing: this stand-in never credits one.
			StubServer.log("redeem code " + req.var("code") + " by account " + a.id + ": not credited");
			return fail("10012", "充值码无效");
		});
	}

	static Reply ok(Object data) {
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("success", true);
		body.put("data", data);
		body.put("error_code", "");
		body.put("error_msg", "");
		return Reply.json(body);
	}

	static Reply fail(String code, String msg) {
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("success", false);
		body.put("data", null);
		body.put("error_code", code);
		body.put("error_msg", msg);
		return Reply.json(body);
	}

	/** Reads a JSON body; the first of the given keys that is present gives the value. */
	static String field(JsonObject body, String... keys) {
		for (String key : keys) {
			if (body.has(key) && !body.get(key).isJsonNull()) {
				return body.get(key).getAsString();
			}
		}
		return null;
	}

	static JsonObject jsonBody(Req req) {
		try {
			JsonElement e = new JsonParser().parse(req.bodyText());
			return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		} catch (RuntimeException e) {
			return new JsonObject();
		}
	}

	static Map<String, Object> userInfo(Account a, Req req) {
		Map<String, Object> u = new LinkedHashMap<String, Object>();
		u.put("id", a.id);
		u.put("accountId", a.id);
		u.put("name", a.name);
		u.put("phone", a.phone);
		u.put("sex", a.sex);
		u.put("area", a.area);
		u.put("profession", a.profession);
		u.put("remark", a.remark);
		u.put("createTime", a.createTime);
		u.put("vipType", a.vipType);
		u.put("expiresTime", a.expiresTime);
		u.put("useCount", a.useCount);
		u.put("status", 1);
		// The avatar list as the app reads it (UserChange.getIconList): a JSON array in a string,
		// protocol-relative URLs, big/middle/small.
		String avatar = "\"" + req.base().substring("http:".length()) + "/avatar/" + a.id + "\"";
		u.put("icon", "[" + avatar + "," + avatar + "," + avatar + "]");
		return u;
	}

	private static Reply login(Store store, Req req) {
		JsonObject body = jsonBody(req);
		String phone = field(body, "account", "telephone", "phone");
		String password = field(body, "password", "userPwd");
		Account a = store.account(phone);
		if (a == null) {
			return fail("10002", "用户名不存在");
		}
		if (!a.password.equals(password)) {
			return fail("10001", "用户名或密码错误");
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("token", store.newToken(a));
		data.put("userInfo", userInfo(a, req));
		return ok(data);
	}

	private static Reply sendCode(Store store, Req req) {
		String type = req.param("type");
		String phone = req.param("account");
		if (!Store.validPhone(phone) || !("signup".equals(type) || "reset".equals(type))) {
			return fail("10009", "手机号不合法");
		}
		boolean exists = store.account(phone) != null;
		if ("signup".equals(type) == exists) {
			return fail("10010", exists ? "用户名已经存在" : "用户名不存在");
		}
		store.sendSms(phone, type);
		return ok("验证码已发送至" + phone.substring(0, 3) + "****" + phone.substring(7));
	}

	private static Reply registerOrReset(Store store, Req req, boolean signup) {
		JsonObject body = jsonBody(req);
		String phone = field(body, "account", "telephone", "phone", "mobile");
		String password = field(body, "password", "passwd", "userPwd");
		String code = field(body, "code", "checkCode", "captcha");
		synchronized (store) {
			if (signup) {
				if (!Store.validPhone(phone)) {
					return fail("10005", "用户名不合法");
				}
				if (store.account(phone) != null) {
					return fail("10006", "用户名已经存在");
				}
				if (!Store.validPassword(password)) {
					return fail("10004", "密码不合法");
				}
				if (!store.useSms(phone, "signup", code)) {
					return fail("10003", "验证码验证失败");
				}
				return ok(store.create(phone, password).id);
			}
			Account a = store.account(phone);
			if (a == null || !Store.validPassword(password)) {
				return fail("10007", "手机号不合法或者密码太简单");
			}
			if (!store.useSms(phone, "reset", code)) {
				return fail("10003", "验证码验证失败");
			}
			store.setPassword(a, password);
			return ok(a.id);
		}
	}

	private static Reply pay(Store store, Req req) {
		Account a = store.byToken(req.header("auth_token"));
		if (a == null) {
			return fail(TOKEN_FAIL, "token无效");
		}
		String productId = req.var("productId");
		if (Store.find(store.products, "id", productId) == null) {
			return fail("10015", "商品不存在");
		}
		long count;
		try {
			count = Long.parseLong(req.var("count"));
		} catch (NumberFormatException e) {
			return fail("10000", "未知错误");
		}
		String way = req.var("purchaseway");
		if (count < 1 || !("50000".equals(way) || "60000".equals(way))) {
			return fail("10000", "未知错误");
		}
		Store.Order o = store.newOrder(a, productId, count, way, req.var("couponId"));
		if ("50000".equals(way)) {
			// The Alipay page of an order: it only shows the order, which stays unpaid.
			return ok(req.base() + "/payment/order/" + o.orderNo);
		}
		return ok(StubServer.GSON.toJson(MallApi.wechatRequest(store, o, false)));
	}

	// ---- tasks: "A-0-0" daily sign-in, "A-0-1" sign-in streak of the month, "A-1-0" article sharing ----

	private static Reply tasks(Store store, Req req, String action) {
		Account a = store.byToken(req.header("auth_token"));
		if (a == null) {
			return fail(TOKEN_FAIL, "token无效");
		}
		synchronized (store) {
			String today = Store.today();
			if ("signIn".equals(action)) {
				if (today.equals(a.lastSignDay)) {
					return fail("10016", "今天已经签到");
				}
				a.streak = yesterday().equals(a.lastSignDay) && today.substring(0, 7).equals(a.lastSignDay.substring(0, 7))
						? a.streak + 1 : 1;
				a.lastSignDay = today;
				a.coins += store.taskRules.get("signInReward").getAsInt();
				for (JsonElement e : sequence(store)) {
					JsonObject step = e.getAsJsonObject();
					if (step.get("total").getAsInt() == a.streak) {
						a.coins += step.get("reward").getAsInt();
					}
				}
			}
			if ("share".equals(action)) {
				if (!today.equals(a.shareDay)) {
					a.shareDay = today;
					a.shares = 0;
				}
				if (a.shares < store.taskRules.get("shareTotal").getAsInt()) {
					a.shares++;
					a.coins += store.taskRules.get("shareReward").getAsInt();
				}
				return ok(shareTask(store, a));
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			list.add(task("A-0-0", signInTask(store, a)));
			list.add(task("A-0-1", streakTask(store, a)));
			if ("all".equals(action)) {
				list.add(task("A-1-0", shareTask(store, a)));
			}
			return ok(list);
		}
	}

	private static Map<String, Object> task(String type, Object details) {
		Map<String, Object> t = new LinkedHashMap<String, Object>();
		t.put("taskType", type);
		// The details travel as a JSON string, parsed again by the app.
		t.put("taskDetails", StubServer.GSON.toJson(details));
		return t;
	}

	private static Map<String, Object> detail(int reward, int total, int count) {
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("reward", reward);
		d.put("total", total);
		d.put("count", Math.min(count, total));
		d.put("complete", count >= total);
		return d;
	}

	private static Map<String, Object> signInTask(Store store, Account a) {
		return detail(store.taskRules.get("signInReward").getAsInt(), 1, Store.today().equals(a.lastSignDay) ? 1 : 0);
	}

	private static Map<String, Object> streakTask(Store store, Account a) {
		int streak = currentStreak(a);
		List<Map<String, Object>> steps = new ArrayList<Map<String, Object>>();
		for (JsonElement e : sequence(store)) {
			JsonObject step = e.getAsJsonObject();
			steps.add(detail(step.get("reward").getAsInt(), step.get("total").getAsInt(), streak));
		}
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("count", streak);
		d.put("sequence", steps);
		return d;
	}

	private static Map<String, Object> shareTask(Store store, Account a) {
		int shares = Store.today().equals(a.shareDay) ? a.shares : 0;
		return detail(store.taskRules.get("shareReward").getAsInt(), store.taskRules.get("shareTotal").getAsInt(), shares);
	}

	/** The streak still counts when the last sign-in was today or yesterday of this month. */
	private static int currentStreak(Account a) {
		String today = Store.today();
		if (a.lastSignDay == null || !today.substring(0, 7).equals(a.lastSignDay.substring(0, 7))) {
			return 0;
		}
		return today.equals(a.lastSignDay) || yesterday().equals(a.lastSignDay) ? a.streak : 0;
	}

	private static JsonArray sequence(Store store) {
		return store.taskRules.getAsJsonArray("sequence");
	}

	private static String yesterday() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -1);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}
}
