// Stand-in for the mall API server (app host): captcha images, SMS codes, login, register, reset, switches, version, orders (never paid).
package com.gardevik.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import com.gardevik.stubserver.StubServer.Reply;
import com.gardevik.stubserver.StubServer.Req;
import com.gardevik.stubserver.Store.Account;

/**
 * Answers in the shape of the mall's ResultDTO: {"success":bool,"msg":"...","data":...}. A logged-in
 * client sends the "auth-token" header. The captcha protects the SMS request; the SMS code is
 * checked by regist ("signup"), reset_password ("reset") and sms_login ("login").
 */
class MallApi {
	static void register(final Store store) {
		StubServer.route("GET", "/account/get_image_captcha", req -> {
			String answer = store.randomText("0123456789", 4);
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("captchaKey", store.newCaptcha(answer));
			data.put("imageContent", java.util.Base64.getEncoder().encodeToString(png(answer)));
			return ok(data, "");
		});
		StubServer.route("POST", "/account/send_verification_code", req -> sendCode(store, req));
		StubServer.route("POST", "/account/passwd_login", req -> {
			Account a = store.account(req.param("username"));
			if (a == null || !a.password.equals(req.param("password"))) {
				return fail("用户名或密码错误");
			}
			return ok(session(store, a), "登录成功");
		});
		StubServer.route("POST", "/account/sms_login", req -> {
			String phone = req.param("mobile");
			synchronized (store) {
				Account a = store.account(phone);
				if (a == null) {
					return fail("该手机号未注册");
				}
				if (!store.useSms(phone, "login", req.param("smsCode"))) {
					return fail("短信验证码错误");
				}
				return ok(session(store, a), "登录成功");
			}
		});
		StubServer.route("POST", "/account/regist", req -> {
			String phone = req.param("mobile");
			String password = req.param("password");
			synchronized (store) {
				if (!Store.validPhone(phone)) {
					return fail("手机号不正确");
				}
				if (store.account(phone) != null) {
					return fail("该手机号已注册");
				}
				if (!Store.validPassword(password)) {
					return fail("密码长度应为6-20位");
				}
				if (!store.useSms(phone, "signup", req.param("captcha"))) {
					return fail("短信验证码错误");
				}
				store.create(phone, password);
				return ok(null, "注册成功");
			}
		});
		StubServer.route("POST", "/account/reset_password", req -> {
			String phone = req.param("mobile");
			String password = req.param("password");
			synchronized (store) {
				Account a = store.account(phone);
				if (a == null) {
					return fail("该手机号未注册");
				}
				if (!Store.validPassword(password)) {
					return fail("密码长度应为6-20位");
				}
				if (!store.useSms(phone, "reset", req.param("captcha"))) {
					return fail("短信验证码错误");
				}
				store.setPassword(a, password);
				return ok(null, "密码已重置");
			}
		});
		StubServer.route("GET", "/query/norm_android/old_entry_switch",
				req -> ok(store.version.get("oldEntrySwitch").getAsBoolean(), ""));
		StubServer.route("GET", "/query/update/norm_android", req -> {
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("version", store.version.get("version").getAsString());
			data.put("versionCode", store.version.get("versionCode").getAsInt());
			data.put("minVersionCode", store.version.get("minVersionCode").getAsString());
			data.put("url", store.version.get("url").getAsString());
			data.put("description", store.version.get("description").getAsString());
			return ok(data, "");
		});
		StubServer.route("POST", "/payment/add/{productId}", req -> pay(store, req));
		// The page an Alipay order URL opens: the order and its state, which stays unpaid.
		StubServer.route("GET", "/payment/order/{orderNo}", req -> {
			Store.Order o = store.order(req.var("orderNo"));
			return o == null ? fail("订单不存在") : ok(o, "");
		});
	}

	static Reply ok(Object data, String msg) {
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("success", true);
		body.put("msg", msg);
		body.put("data", data);
		return Reply.json(body);
	}

	static Reply fail(String msg) {
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("success", false);
		body.put("msg", msg);
		body.put("data", null);
		return Reply.json(body);
	}

	private static Map<String, Object> session(Store store, Account a) {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("userId", a.id);
		data.put("userName", a.name);
		data.put("authToken", store.newToken(a));
		return data;
	}

	private static Reply sendCode(Store store, Req req) {
		String phone = req.param("mobile");
		String type = req.param("captchaType");
		synchronized (store) {
			if (!store.useCaptcha(req.param("captchaKey"), req.param("captchaValue"))) {
				return fail("图形验证码错误");
			}
			if (!Store.validPhone(phone)) {
				return fail("手机号不正确");
			}
			boolean exists = store.account(phone) != null;
			if ("signup".equals(type)) {
				if (exists) {
					return fail("该手机号已注册");
				}
			} else if ("reset".equals(type) || "login".equals(type)) {
				if (!exists) {
					return fail("该手机号未注册");
				}
			} else {
				return fail("验证码类型错误");
			}
			store.sendSms(phone, type);
			return ok(null, "短信验证码已发送");
		}
	}

	private static Reply pay(Store store, Req req) {
		Account a = store.byToken(req.header("auth-token"));
		if (a == null) {
			return fail("请先登录");
		}
		String productId = req.var("productId");
		if (Store.find(store.products, "id", productId) == null) {
			return fail("商品不存在");
		}
		String provider = req.param("provider");
		long count;
		try {
			count = Long.parseLong(req.param("count"));
		} catch (RuntimeException e) {
			count = 1;
		}
		if (count < 1 || !("50000".equals(provider) || "60000".equals(provider))) {
			return fail("参数错误");
		}
		Store.Order o = store.newOrder(a, productId, count, provider, req.param("couponId"));
		if ("50000".equals(provider)) {
			return ok(req.base() + "/payment/order/" + o.orderNo, "");
		}
		return ok(StubServer.GSON.toJson(wechatRequest(store, o, true)), "");
	}

	/**
	 * The pay request the app hands to WeChat for an order. It names a prepay id nothing can pay:
	 * the order stays unpaid. The kkxz and the mall model spell the keys differently.
	 */
	static Map<String, Object> wechatRequest(Store store, Store.Order o, boolean mall) {
		Map<String, Object> w = new LinkedHashMap<String, Object>();
		w.put(mall ? "appId" : "appid", "stub-app");
		w.put(mall ? "partnerId" : "partnerid", "stub-partner");
		w.put(mall ? "prepayId" : "prepayid", "stub-" + o.orderNo);
		if (mall) {
			w.put("packageInfo", "Sign=WXPay");
		}
		w.put(mall ? "nonceStr" : "noncestr", store.randomText("abcdefghijklmnopqrstuvwxyz0123456789", 16));
		w.put(mall ? "timeStamp" : "timestamp", String.valueOf(new java.util.Date().getTime() / 1000));
		w.put("sign", "unsigned");
		return w;
	}

	// ---- images: captcha and avatar digits drawn in a 5x7 dot font, written as PNG ----

	private static final String[] FONT = {
			"01110100011001110101110011000101110", "00100011000010000100001000010001110",
			"01110100010000100010001000100011111", "11111000100010000010000011000101110",
			"00010001100101010010111110001000010", "11111100001111000001000011000101110",
			"00110010001000011110100011000101110", "11111000010001000100010000100001000",
			"01110100011000101110100011000101110", "01110100011000101111000010001001100" };

	static byte[] png(String digits) throws IOException {
		int scale = 4;
		int w = (digits.length() * 7 + 3) * scale;
		int h = 11 * scale;
		int[] rgb = new int[w * h];
		java.util.Arrays.fill(rgb, 0xF2F2E6);
		drawDigits(rgb, w, digits, scale, 0x1F3A93);
		return png(rgb, w, h);
	}

	/** An account's avatar: its id in white on one of four dark colours, chosen by the id. */
	static byte[] avatarPng(Store.Account a) throws IOException {
		String id = a.id.length() > 4 ? a.id.substring(a.id.length() - 4) : a.id;
		int scale = 4;
		int w = (id.length() * 7 + 3) * scale;
		int[] rgb = new int[w * w];
		int[] colours = { 0x2E6DA4, 0x3C8D40, 0xA0522D, 0x6A4C9C };
		java.util.Arrays.fill(rgb, colours[Integer.parseInt(id) % colours.length]);
		drawDigits(rgb, w, id, scale, 0xFFFFFF);
		return png(rgb, w, w);
	}

	private static void drawDigits(int[] rgb, int w, String digits, int scale, int ink) {
		for (int i = 0; i < digits.length(); i++) {
			String glyph = FONT[digits.charAt(i) - '0'];
			int x0 = (3 + i * 7) * scale;
			int y0 = (2 + (i % 2)) * scale;
			for (int r = 0; r < 7; r++) {
				for (int c = 0; c < 5; c++) {
					if (glyph.charAt(r * 5 + c) != '1') {
						continue;
					}
					for (int dy = 0; dy < scale; dy++) {
						for (int dx = 0; dx < scale; dx++) {
							rgb[(y0 + r * scale + dy) * w + x0 + c * scale + dx] = ink;
						}
					}
				}
			}
		}
	}

	private static byte[] png(int[] rgb, int w, int h) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(raw);
		for (int y = 0; y < h; y++) {
			z.write(0);
			for (int x = 0; x < w; x++) {
				int p = rgb[y * w + x];
				z.write(p >> 16);
				z.write(p >> 8);
				z.write(p);
			}
		}
		z.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(out);
		data.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		DataOutputStream hd = new DataOutputStream(header);
		hd.writeInt(w);
		hd.writeInt(h);
		hd.write(new byte[] { 8, 2, 0, 0, 0 });
		chunk(data, "IHDR", header.toByteArray());
		chunk(data, "IDAT", raw.toByteArray());
		chunk(data, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
		byte[] t = type.getBytes("US-ASCII");
		out.writeInt(body.length);
		out.write(t);
		out.write(body);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(body);
		out.writeInt((int) crc.getValue());
	}
}
