// Stand-in server state (part of the stand-in for the app's servers): accounts, tokens, codes, tasks, coins, orders, files.
package com.gardevik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** All state of the stand-in server. Every public-facing method is synchronized on the store. */
class Store {
	final File dir;
	final JsonArray categories;
	final List<Doc> docs = new ArrayList<Doc>();
	final JsonArray hotKeywords;
	final JsonObject uiconfig;
	final JsonObject version;
	final JsonArray goods;
	final JsonArray products;
	final JsonObject taskRules;

	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final Map<String, String> tokens = new LinkedHashMap<String, String>();
	private final Map<String, String[]> smsCodes = new LinkedHashMap<String, String[]>();
	private final Map<String, String> captchas = new LinkedHashMap<String, String>();
	final List<Order> orders = new ArrayList<Order>();
	final List<Map<String, String>> suggestions = new ArrayList<Map<String, String>>();
	final List<Object> deviceInfos = new ArrayList<Object>();
	final Map<String, Integer> downloads = new LinkedHashMap<String, Integer>();
	private final SecureRandom random = new SecureRandom();
	private int nextAccountId = 1;

	static class Account {
		String id;
		String phone;
		String password;
		String name;
		String sex;
		String area;
		String profession;
		String remark;
		String createTime;
		int vipType;
		String expiresTime;
		long coins;
		String useCount;
		/** Days signed in a row this month, the day of the last sign-in (yyyy-MM-dd). */
		int streak;
		String lastSignDay;
		/** Articles shared on shareDay. */
		int shares;
		String shareDay;
	}

	static class Doc {
		String id;
		String cgId;
		String number;
		String name;
		String path;
		String createTime;
		List<String> pages;
		byte[] bytes;
	}

	static class Order {
		String orderNo;
		String accountId;
		String productId;
		long count;
		String provider;
		String couponId;
		String status;
		String createTime;
	}

	static File dataDir() {
		String set = System.getProperty("gardevik.stubdata");
		if (set != null) {
			return new File(set);
		}
		File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
		while (dir != null) {
			File data = new File(dir, "stubs/data");
			if (new File(data, "accounts.json").isFile()) {
				return data;
			}
			dir = dir.getParentFile();
		}
		throw new IllegalStateException("stubs/data not found; set -Dgardevik.stubdata=DIR");
	}

	Store(File dir) throws IOException {
		this.dir = dir;
		categories = read("categories.json").getAsJsonArray();
		hotKeywords = read("hot_keywords.json").getAsJsonArray();
		uiconfig = read("uiconfig.json").getAsJsonObject();
		version = read("version.json").getAsJsonObject();
		goods = read("goods.json").getAsJsonArray();
		products = read("products.json").getAsJsonArray();
		taskRules = read("tasks.json").getAsJsonObject();
		for (JsonElement e : read("accounts.json").getAsJsonArray()) {
			Account a = StubServer.GSON.fromJson(e, Account.class);
			accounts.put(a.phone, a);
			nextAccountId = Math.max(nextAccountId, Integer.parseInt(a.id) + 1);
		}
		for (JsonElement e : read("documents.json").getAsJsonArray()) {
			Doc d = StubServer.GSON.fromJson(e, Doc.class);
			d.bytes = d.pages != null ? pdf(d) : readFile(new File(new File(dir, "files"), d.path));
			docs.add(d);
		}
	}

	private JsonElement read(String name) throws IOException {
		return new JsonParser().parse(new String(readFile(new File(dir, name)), StubServer.UTF8));
	}

	private static byte[] readFile(File file) throws IOException {
		return StubServer.readAll(new FileInputStream(file));
	}

	/** A real PDF: one page per text of the document, each with the standard number and page count. */
	private static byte[] pdf(Doc d) throws IOException {
		PDDocument pdf = new PDDocument();
		try {
			for (int i = 0; i < d.pages.size(); i++) {
				PDPage page = new PDPage();
				pdf.addPage(page);
				PDPageContentStream content = new PDPageContentStream(pdf, page);
				content.beginText();
				content.setFont(PDType1Font.HELVETICA_BOLD, 16);
				content.newLineAtOffset(72, 700);
				content.showText(d.number);
				content.setFont(PDType1Font.HELVETICA, 12);
				content.newLineAtOffset(0, -30);
				content.showText(d.pages.get(i));
				content.newLineAtOffset(0, -20);
				content.showText("Page " + (i + 1) + " of " + d.pages.size());
				content.endText();
				content.close();
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			pdf.save(out);
			return out.toByteArray();
		} finally {
			pdf.close();
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	// ---- accounts and tokens ----

	static boolean validPhone(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}

	static boolean validPassword(String password) {
		return password != null && password.length() >= 6 && password.length() <= 20;
	}

	synchronized Account account(String phone) {
		return phone == null ? null : accounts.get(phone);
	}

	synchronized Account accountById(String id) {
		for (Account a : accounts.values()) {
			if (a.id.equals(id)) {
				return a;
			}
		}
		return null;
	}

	synchronized Account create(String phone, String password) {
		Account a = new Account();
		a.id = String.valueOf(nextAccountId++);
		a.phone = phone;
		a.password = password;
		a.name = phone.substring(0, 3) + "****" + phone.substring(7);
		a.createTime = now();
		a.useCount = "0";
		accounts.put(phone, a);
		return a;
	}

	synchronized void setPassword(Account a, String password) {
		a.password = password;
		// A new password ends every session of the account.
		tokens.values().removeIf(p -> p.equals(a.phone));
	}

	synchronized String newToken(Account a) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, a.phone);
		return token;
	}

	/** The account a token belongs to, or null. */
	synchronized Account byToken(String token) {
		return token == null ? null : accounts.get(tokens.get(token));
	}

	// ---- SMS codes and captchas ----

	/** Makes and "sends" a 6-digit code for this phone and purpose: the sending is a log line. */
	synchronized String sendSms(String phone, String purpose) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, new String[] { code, purpose });
		StubServer.log("SMS to " + phone + " (" + purpose + "): " + code);
		return code;
	}

	/** Checks and, when right, uses up the code sent to this phone for this purpose. */
	synchronized boolean useSms(String phone, String purpose, String code) {
		String[] sent = phone == null ? null : smsCodes.get(phone);
		if (sent == null || code == null || !sent[0].equals(code.trim()) || !sent[1].equals(purpose)) {
			return false;
		}
		smsCodes.remove(phone);
		return true;
	}

	synchronized String lastSmsCode(String phone) {
		String[] sent = smsCodes.get(phone);
		return sent == null ? null : sent[0];
	}

	synchronized String newCaptcha(String answer) {
		String key = UUID.randomUUID().toString();
		captchas.put(key, answer);
		return key;
	}

	/** Checks a captcha answer (case does not count); a key works once, right or wrong. */
	synchronized boolean useCaptcha(String key, String value) {
		String answer = key == null ? null : captchas.remove(key);
		return answer != null && value != null && answer.equalsIgnoreCase(value.trim());
	}

	synchronized String captchaAnswer(String key) {
		return captchas.get(key);
	}

	String randomText(String alphabet, int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
		}
		return sb.toString();
	}

	// ---- orders (never paid) ----

	synchronized Order newOrder(Account a, String productId, long count, String provider, String couponId) {
		Order o = new Order();
		o.orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", orders.size() + 1);
		o.accountId = a == null ? null : a.id;
		o.productId = productId;
		o.count = count;
		o.provider = provider;
		o.couponId = couponId;
		o.status = "UNPAID";
		o.createTime = now();
		orders.add(o);
		return o;
	}

	synchronized Order order(String orderNo) {
		for (Order o : orders) {
			if (o.orderNo.equals(orderNo)) {
				return o;
			}
		}
		return null;
	}

	// ---- documents ----

	Doc docByPath(String path) {
		for (Doc d : docs) {
			if (d.path.equals(path)) {
				return d;
			}
		}
		return null;
	}

	Doc docById(String id) {
		for (Doc d : docs) {
			if (d.id.equals(id)) {
				return d;
			}
		}
		return null;
	}

	static JsonObject find(JsonArray array, String key, String value) {
		for (JsonElement e : array) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(key) && o.get(key).getAsString().equals(value)) {
				return o;
			}
		}
		return null;
	}
}
