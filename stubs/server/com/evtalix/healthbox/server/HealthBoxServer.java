/*
 * A stand-in of the app's server (HttpUtils.HostUrl: user/..., patient/..., testdata/...) for tests
 * and local runs; it is not part of the app. It keeps in memory what it is sent and answers from it
 * in the reply shape the app reads: {"code":1,"message":"success","data":{"data": ...}}, and
 * {"code":0,"message":"failed"} for a refusal. Every request body is the JsonStringCreate envelope
 * {timestamp, sign, data}; a sign that is not EncryptUtils.getSign("a", timestamp, "b") is refused.
 * A body not sent as application/json gets 415 (Unsupported Media Type), as a JSON server answers.
 * SMS is not rebuilt: the code sent to a number is printed on the console (and smsCode(number)
 * gives it to tests in the same JVM).
 *
 * What each path answers in data.data:
 *   user/sendsmscode      GetCode: the number
 *   user/register         RegisterUser (needs the code sent to that number): the new JsonUser; the
 *                         user gets a master JsonPatient (id = pno) and a device number equid,
 *                         bound to the user
 *   user/login            LoginUser (MD5 password; the number or the user name): the JsonUser
 *                         fields plus "patients" (JsonPatient list) and "initvalues" (a list of
 *                         at most one InitValues)
 *   user/verification     {username, checkcode}: the number if the code is right; with a uid > 0
 *                         (resetUserNumber: {uid, phone or username = new number, checkcode}) it
 *                         also sets that user's phone and answers the JsonUser
 *   user/resetpassword    ForgetUser (needs the code): the number
 *   patient/update        JsonPatient (by id, else pno, else the uid's master patient): sets the
 *                         name and/or username given; answers the JsonPatient
 *   user/binddevice       JsonBindDevice {uid, equid, isbind 1 / -1}: binds / unbinds; answers it
 *                         JsonGetBindDevice {equid}: a list of DevicesItem, the device while bound
 *   testdata/upload       JsonHistory: stores the record; answers it as a JsonArrayItem
 *   testdata/gettestdata  JsonHistory {uid or pno, item, starttime, endtime}: JsonArrayItem list
 *   testdata/insertmedication, user/usedmedication  Medication: stores it / lists the uid's (in
 *                         starttime..endtime when endtime is given)
 *   testdata/updatainitdata  InitValues: stores the period values (when cricel is given) and the
 *                         current type (when given); answers the stored InitValues
 *   testdata/getalarm     JsonAlarm {uid}: JsonAlarm {uid: level 1..4 from the latest LH value,
 *                         timetemp: that record's time}
 *   testdata/droolstest   JsonAnalysis: the same with result, the value against its item's range
 *   testdata/getformula   JsonDeviceHistory {item}: JsonDeviceHistoryFormula (type 3)
 *   user/getsystemcurrenttime  JsonDeviceHistorySystemTime {systemtime: now in s, type 2}
 *   user/feedback         JsonFeedBack: stores it; answers it
 *   user/checkversion     JsonUpdateInfo: the newest JsonUpdateInfo it serves, its url is
 *                         download/healthbox-VERSION.apk here, which serves that file's bytes
 *
 * Run on its own: main(port), default 8666, prints its URL.
 */
package com.evtalix.healthbox.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evtalix.healthbox.alarm.JsonAlarm;
import com.evtalix.healthbox.json.JsonAnalysis;
import com.evtalix.healthbox.json.JsonArrayItem;
import com.evtalix.healthbox.json.JsonBindDevice;
import com.evtalix.healthbox.json.JsonDeviceHistoryFormula;
import com.evtalix.healthbox.json.JsonDeviceHistorySystemTime;
import com.evtalix.healthbox.json.JsonFeedBack;
import com.evtalix.healthbox.json.JsonHistory;
import com.evtalix.healthbox.json.JsonPatient;
import com.evtalix.healthbox.json.JsonUpdateInfo;
import com.evtalix.healthbox.json.JsonUser;
import com.evtalix.healthbox.userbean.DevicesItem;
import com.evtalix.healthbox.userbean.ForgetUser;
import com.evtalix.healthbox.userbean.GetCode;
import com.evtalix.healthbox.userbean.InitValues;
import com.evtalix.healthbox.userbean.LoginUser;
import com.evtalix.healthbox.userbean.Medication;
import com.evtalix.healthbox.userbean.RegisterUser;
import com.evtalix.healthbox.utils.EncryptUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class HealthBoxServer implements HttpHandler {
	public static final String PATH = "/healthboxserver/";
	public static final String VERSION = "1.1";
	public static final int VERSIONCODE = 2;
	public static final String DEVICE_NAME = "HealthBox 检测仪";

	/** item: the reference range {min, max} and the device's formula */
	private static final Map<String, float[]> RANGES = new HashMap<String, float[]>();
	private static final Map<String, String> FORMULAS = new HashMap<String, String>();
	static {
		range("GLU", 3.9f, 6.1f, "y=1.02x-0.05");
		range("HbA1c", 4f, 6f, "y=0.98x+0.10");
		range("CRP", 0f, 10f, "y=1.10x");
		range("HCG", 5f, 15f, "y=1.25x+0.30");
		range("FSH", 3f, 20f, "y=0.95x+0.20");
		range("LH", 5f, 25f, "y=1.15x+0.12");
		range("YT", 10f, 30f, "y=0.90x+0.40");
		range("E2", 20f, 45f, "y=1.05x+0.80");
	}

	private static void range(String item, float min, float max, String formula) {
		RANGES.put(item, new float[] { min, max });
		FORMULAS.put(item, formula);
	}

	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<Integer, JsonUser> users = new HashMap<Integer, JsonUser>();
	private final Map<Integer, JsonPatient> patients = new HashMap<Integer, JsonPatient>();
	private final Map<Integer, InitValues> initValues = new HashMap<Integer, InitValues>();
	private final Map<String, Integer> bindings = new HashMap<String, Integer>();
	private final List<JsonHistory> records = new ArrayList<JsonHistory>();
	private final List<Medication> medications = new ArrayList<Medication>();
	private final List<JsonFeedBack> feedbacks = new ArrayList<JsonFeedBack>();
	private final Random random = new Random();
	private int nextId = 1;
	private HttpServer httpServer;
	private int port;

	public static void main(String[] args) throws IOException {
		HealthBoxServer server = new HealthBoxServer();
		server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8666);
		System.out.println("HealthBox server stand-in: " + server.url());
	}

	/** Listens on 127.0.0.1:port (0: a free one), keeping what it holds; returns the port. */
	public synchronized int start(int port) throws IOException {
		httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		httpServer.createContext(PATH, this);
		httpServer.start();
		this.port = httpServer.getAddress().getPort();
		return this.port;
	}

	public synchronized void stop() {
		httpServer.stop(0);
	}

	public int port() {
		return port;
	}

	public String url() {
		return "http://127.0.0.1:" + port + PATH;
	}

	public synchronized String smsCode(String number) {
		return codes.get(number);
	}

	public synchronized List<JsonFeedBack> feedbacks() {
		return new ArrayList<JsonFeedBack>(feedbacks);
	}

	public static byte[] apk() {
		return ("HealthBox " + VERSION + " (stand-in update package)\n").getBytes(StandardCharsets.UTF_8);
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(PATH.length());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type == null || !type.startsWith("application/json")) {
			exchange.sendResponseHeaders(415, -1);
			exchange.close();
			return;
		}
		byte[] out;
		try {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			JSONObject envelope = JSON.parseObject(body);
			Object data = null;
			if (EncryptUtils.getSign("a", envelope.getIntValue("timestamp") + "", "b").equals(envelope.getString("sign"))) {
				data = answer(path, envelope.getJSONObject("data"));
			}
			out = data instanceof byte[] ? (byte[]) data : reply(data);
		} catch (RuntimeException e) {
			System.out.println("HealthBox server stand-in: " + path + ": " + e);
			out = reply(null);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	private static byte[] reply(Object data) {
		JSONObject o = new JSONObject(true);
		o.put("code", data == null ? 0 : 1);
		o.put("message", data == null ? "failed" : "success");
		if (data != null) {
			JSONObject d = new JSONObject();
			d.put("data", data);
			o.put("data", d);
		}
		return o.toJSONString().getBytes(StandardCharsets.UTF_8);
	}

	/** The answer's data.data, or null to refuse. */
	private Object answer(String path, JSONObject data) {
		if (path.equals("download/healthbox-" + VERSION + ".apk")) {
			return apk();
		}
		switch (path) {
		case "user/sendsmscode": {
			GetCode g = data.toJavaObject(GetCode.class);
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(g.username, code);
			System.out.println("HealthBox server stand-in: SMS code for " + g.username + ": " + code);
			return g.username;
		}
		case "user/register": {
			RegisterUser r = data.toJavaObject(RegisterUser.class);
			if (!codeIsRight(r.username, r.checkcode) || findUser(r.username) != null) {
				return null;
			}
			JsonUser u = new JsonUser();
			u.uid = u.id = nextId++;
			u.username = u.phone = u.name = r.username;
			u.password = r.password;
			u.equid = 880000 + u.uid;
			u.ismaster = 1;
			JsonPatient p = new JsonPatient();
			p.id = p.pno = u.pno = nextId++;
			p.uid = u.uid;
			p.equid = u.equid;
			p.name = u.name;
			p.username = u.username;
			p.ismaster = 1;
			users.put(u.uid, u);
			patients.put(p.id, p);
			bindings.put(u.equid + "", u.uid);
			return userReply(u);
		}
		case "user/login": {
			LoginUser l = data.toJavaObject(LoginUser.class);
			JsonUser u = findUser(l.username);
			if (u == null || !u.password.equals(l.password)) {
				return null;
			}
			JSONObject o = userReply(u);
			List<JsonPatient> list = new ArrayList<JsonPatient>();
			for (JsonPatient p : patients.values()) {
				if (p.uid == u.uid) {
					list.add(p);
				}
			}
			o.put("patients", list);
			List<InitValues> init = new ArrayList<InitValues>();
			if (initValues.containsKey(u.uid)) {
				init.add(initValues.get(u.uid));
			}
			o.put("initvalues", init);
			return o;
		}
		case "user/verification": {
			int uid = data.getIntValue("uid");
			String number = data.containsKey("phone") ? data.getString("phone") : data.getString("username");
			if (!codeIsRight(number, data.getString("checkcode"))) {
				return null;
			}
			if (uid <= 0) {
				return number;
			}
			JsonUser u = users.get(uid);
			if (u == null) {
				return null;
			}
			u.phone = number;
			return userReply(u);
		}
		case "user/resetpassword": {
			ForgetUser f = data.toJavaObject(ForgetUser.class);
			JsonUser u = findUser(f.username);
			if (u == null || !codeIsRight(f.username, f.checkcode)) {
				return null;
			}
			u.password = f.password;
			return f.username;
		}
		case "patient/update": {
			JsonPatient p = data.toJavaObject(JsonPatient.class);
			JsonPatient stored = patients.get(p.id > 0 ? p.id : p.pno);
			if (stored == null && users.containsKey(p.uid)) {
				stored = patients.get(users.get(p.uid).pno);
			}
			if (stored == null) {
				return null;
			}
			JsonUser u = users.get(stored.uid);
			if (p.name != null && !p.name.isEmpty()) {
				stored.name = p.name;
				if (stored.ismaster == 1) {
					u.name = p.name;
				}
			}
			if (p.username != null && !p.username.isEmpty()) {
				stored.username = u.username = p.username;
			}
			return stored;
		}
		case "user/binddevice": {
			if (data.getIntValue("uid") > 0) {
				JsonBindDevice b = data.toJavaObject(JsonBindDevice.class);
				Integer owner = bindings.get(b.equid);
				if (b.isbind == 1 && (owner == null || owner == b.uid)) {
					bindings.put(b.equid, b.uid);
				} else if (b.isbind == -1 && owner != null && owner == b.uid) {
					bindings.remove(b.equid);
				} else {
					return null;
				}
				return b;
			}
			String equid = data.getString("equid");
			List<DevicesItem> list = new ArrayList<DevicesItem>();
			if (bindings.containsKey(equid)) {
				DevicesItem d = new DevicesItem();
				d.setDevicename(DEVICE_NAME);
				d.setBianhao(equid);
				list.add(d);
			}
			return list;
		}
		case "testdata/upload": {
			JsonHistory h = data.toJavaObject(JsonHistory.class);
			if (h.uid == 0 && patients.containsKey(h.pno)) {
				h.uid = patients.get(h.pno).uid;
			}
			if (h.pno == 0 && users.containsKey(h.uid)) {
				h.pno = users.get(h.uid).pno;
			}
			h.id = nextId++;
			records.add(h);
			return item(h);
		}
		case "testdata/gettestdata": {
			JsonHistory q = data.toJavaObject(JsonHistory.class);
			List<JsonArrayItem> list = new ArrayList<JsonArrayItem>();
			for (JsonHistory h : records) {
				if ((q.pno > 0 ? h.pno == q.pno : h.uid == q.uid) && h.item != null && h.item.equals(q.item)
						&& q.starttime <= h.time && h.time <= q.endtime) {
					list.add(item(h));
				}
			}
			return list;
		}
		case "testdata/insertmedication": {
			Medication m = data.toJavaObject(Medication.class);
			m.id = nextId++;
			medications.add(m);
			return m;
		}
		case "user/usedmedication": {
			Medication q = data.toJavaObject(Medication.class);
			List<Medication> list = new ArrayList<Medication>();
			for (Medication m : medications) {
				if (m.uid == q.uid && (q.endtime <= 0 || (m.starttime <= q.endtime && m.endtime >= q.starttime))) {
					list.add(m);
				}
			}
			return list;
		}
		case "testdata/updatainitdata": {
			InitValues v = data.toJavaObject(InitValues.class);
			JsonUser u = users.get(v.uid);
			if (u == null) {
				return null;
			}
			InitValues stored = initValues.get(v.uid);
			if (stored == null || v.cricel != -1) {
				if (stored != null) {
					v.currentType = v.currentType != -1 ? v.currentType : stored.currentType;
				}
				stored = v;
				initValues.put(v.uid, v);
			}
			if (v.currentType != -1) {
				stored.currentType = u.currentType = v.currentType;
			}
			return stored;
		}
		case "testdata/getalarm": {
			JsonAlarm a = data.toJavaObject(JsonAlarm.class);
			JsonHistory latest = null;
			for (JsonHistory h : records) {
				if (h.uid == a.uid && "LH".equals(h.item) && (latest == null || h.time > latest.time)) {
					latest = h;
				}
			}
			JsonAlarm r = new JsonAlarm();
			r.uid = 1;
			if (latest != null) {
				r.uid = latest.value < 5 ? 1 : latest.value < 15 ? 2 : latest.value < 25 ? 3 : 4;
				r.timetemp = latest.time;
			}
			return r;
		}
		case "testdata/droolstest": {
			JsonAnalysis a = data.toJavaObject(JsonAnalysis.class);
			float[] r = RANGES.get(a.item);
			if (r == null) {
				return null;
			}
			String verdict = a.value < r[0] ? "偏低" : a.value > r[1] ? "偏高" : "正常";
			a.result = String.format(Locale.ROOT, "%s %.2f，参考范围 %.2f-%.2f，%s", a.item, a.value, r[0], r[1], verdict);
			return a;
		}
		case "testdata/getformula": {
			String item = data.getString("item");
			if (!FORMULAS.containsKey(item)) {
				return null;
			}
			JsonDeviceHistoryFormula f = new JsonDeviceHistoryFormula();
			f.item = item;
			f.type = 3;
			f.pl = data.getString("pl");
			f.formula = FORMULAS.get(item);
			return f;
		}
		case "user/getsystemcurrenttime": {
			JsonDeviceHistorySystemTime t = new JsonDeviceHistorySystemTime();
			t.systemtime = (int) (System.currentTimeMillis() / 1000);
			t.type = 2;
			return t;
		}
		case "user/feedback": {
			JsonFeedBack f = data.toJavaObject(JsonFeedBack.class);
			if (f.content == null || f.content.isEmpty()) {
				return null;
			}
			feedbacks.add(f);
			return f;
		}
		case "user/checkversion": {
			JsonUpdateInfo info = new JsonUpdateInfo();
			info.version = VERSION;
			info.versioncode = VERSIONCODE;
			info.description = "修复问题，提升稳定性";
			info.size = apk().length;
			info.url = url() + "download/healthbox-" + VERSION + ".apk";
			return info;
		}
		default:
			return null;
		}
	}

	private boolean codeIsRight(String number, String code) {
		return number != null && code != null && code.equals(codes.get(number));
	}

	private JsonUser findUser(String number) {
		for (JsonUser u : users.values()) {
			if (number.equals(u.phone) || number.equals(u.username)) {
				return u;
			}
		}
		return null;
	}

	private static JSONObject userReply(JsonUser u) {
		JSONObject o = (JSONObject) JSON.toJSON(u);
		o.remove("password");
		return o;
	}

	/** A stored record as the app reads it (the same fields), with its cycle day from the user's init values and its item's range. */
	private JsonArrayItem item(JsonHistory h) {
		JsonArrayItem r = ((JSONObject) JSON.toJSON(h)).toJavaObject(JsonArrayItem.class);
		r.datatime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(h.time * 1000L));
		InitValues v = initValues.get(h.uid);
		if (v != null && v.cricel > 0 && h.time >= v.starttime) {
			r.day = (h.time - v.starttime) / 86400 % v.cricel + 1;
		}
		float[] range = RANGES.get(h.item);
		if (range != null) {
			r.sampleminvalue = range[0];
			r.samplemaxvalue = range[1];
		}
		return r;
	}
}
