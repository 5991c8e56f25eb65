/*
 * Backend replacement: a stand-in for the app's servers, which can't be had.
 * Written from what the app's callers send and read; in-memory state only.
 *
 * Measurements, part 1: blood pressure, blood glucose, SpO2 and weight. Each add stores a reading
 * for the user; each list returns the user's readings between start_date and end_date
 * (yyyy-MM-dd, both days included), newest first, paged by ps/pn, with the alarm flags computed
 * here (0 = out of range, 1 = normal) and meas_date as yyyy-MM-dd HH:mm:ss. Blood glucose is listed
 * in groups by day: [{"meas_day":"yyyy-MM-dd","items":[...]}].
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MeasureApi {
	private static final String[] DATE_FORMS = { "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
	private final BackendServer s;
	private final Map<String, List<JSONObject>> readings = new LinkedHashMap<>();
	private int nextId = 1;

	private MeasureApi(BackendServer s) {
		this.s = s;
	}

	static void register(BackendServer s) {
		MeasureApi m = new MeasureApi(s);
		s.route("/shark/p/bloodpressure/add", r -> m.add("bp", r, (o, u) -> {
			int sys = (int) number(r, "systolic"), dia = (int) number(r, "diastolic");
			o.put("systolic", String.valueOf(sys));
			o.put("diastolic", String.valueOf(dia));
			o.put("heartrate", String.valueOf((int) number(r, "heart_rate")));
			// BPActivity's own thresholds
			o.put("systolic_is_alarm", sys >= 140 || sys <= 90 ? 0 : 1);
			o.put("diastolic_is_alarm", dia >= 90 || dia <= 60 ? 0 : 1);
		}));
		s.route("/shark/p/bloodpressure/list", r -> m.list("bp", r));
		s.route("/shark/p/bloodglucose/add", r -> m.add("bg", r, (o, u) -> {
			double glu = number(r, "glu");
			o.put("glu", r.param("glu").trim());
			o.put("glu_type", (int) number(r, "glu_type"));
			// BGSaveActivity marks 7.0 and above
			o.put("is_alarm", glu >= 7.0 ? 0 : 1);
		}));
		s.route("/shark/p/bloodglucose/list", r -> m.listByDay(r));
		s.route("/shark/p/bloodoximete/add", r -> m.add("spo", r, (o, u) -> {
			int spo2 = (int) number(r, "spo2");
			o.put("spo2", String.valueOf(spo2));
			o.put("pr", String.valueOf((int) number(r, "pr")));
			// SPOActivity's lower guide line
			o.put("is_alarm", spo2 < 94 ? 0 : 1);
		}));
		s.route("/shark/p/bloodoximete/list", r -> m.list("spo", r));
		s.route("/shark/p/weight/add", r -> m.add("weight", r, (o, u) -> {
			double weight = number(r, "weight");
			o.put("weight", r.param("weight").trim());
			for (String k : new String[] { "fat_percentage", "visceral_fat", "metabolism", "muscle" }) {
				o.put(k, r.param(k, ""));
			}
			o.put("age", u.age);
			// BMI from the height the user gave (cm); 18.5 to under 24 is normal
			if (u.height > 0) {
				double bmi = weight / Math.pow(u.height / 100, 2);
				o.put("bmi", String.format("%.1f", bmi));
				o.put("alarm", bmi < 18.5 || bmi >= 24 ? 0 : 1);
			} else {
				o.put("bmi", "");
				o.put("alarm", 1);
			}
		}));
		s.route("/shark/p/weight/list", r -> m.list("weight", r));
	}

	private interface Fill {
		void fill(JSONObject reading, Users.User user);
	}

	private Object add(String kind, Req r, Fill fill) {
		Users.User u = s.users().byUserId(r.param("user_id"));
		if (u == null) {
			return BackendServer.fail(1, "用户不存在");
		}
		Date date = parse(r.param("meas_date"));
		if (date == null) {
			return BackendServer.fail(1, "测量时间有误");
		}
		JSONObject o = new JSONObject(true);
		try {
			fill.fill(o, u);
		} catch (IllegalArgumentException e) {
			return BackendServer.fail(1, e.getMessage());
		}
		synchronized (this) {
			o.put("id", String.valueOf(nextId++));
			o.put("meas_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
			o.put("sex", u.sex);
			o.put("content", r.param("content", ""));
			o.put("data_id", r.param("data_id", ""));
			o.put("data_source", r.any("data_source", "fromWhere"));
			readings.computeIfAbsent(kind + ":" + u.userId, k -> new ArrayList<>()).add(o);
		}
		return BackendServer.ok(o.getString("id"), "保存成功");
	}

	/** The user's readings in the date range, newest first, page pn of size ps. */
	private synchronized List<JSONObject> select(String kind, Req r) {
		Users.User u = s.users().byUserId(r.param("user_id"));
		List<JSONObject> all = u == null ? null : readings.get(kind + ":" + u.userId);
		List<JSONObject> in = new ArrayList<>();
		if (all == null) {
			return in;
		}
		String from = r.param("start_date", ""), to = r.param("end_date", "");
		for (JSONObject o : all) {
			String day = o.getString("meas_date").substring(0, 10);
			if ((from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0)) {
				in.add(o);
			}
		}
		in.sort((a, b) -> b.getString("meas_date").compareTo(a.getString("meas_date")));
		int ps = Math.max(1, r.intParam("ps", 20)), pn = Math.max(1, r.intParam("pn", 1));
		int start = Math.min(in.size(), (pn - 1) * ps);
		return new ArrayList<>(in.subList(start, Math.min(in.size(), start + ps)));
	}

	private Object list(String kind, Req r) {
		return BackendServer.ok(new JSONArray(new ArrayList<Object>(select(kind, r))));
	}

	private Object listByDay(Req r) {
		Map<String, JSONArray> days = new LinkedHashMap<>();
		for (JSONObject o : select("bg", r)) {
			days.computeIfAbsent(o.getString("meas_date").substring(0, 10), k -> new JSONArray()).add(o);
		}
		JSONArray out = new JSONArray();
		for (Map.Entry<String, JSONArray> e : days.entrySet()) {
			JSONObject g = new JSONObject(true);
			g.put("meas_day", e.getKey());
			g.put("items", e.getValue());
			out.add(g);
		}
		return BackendServer.ok(out);
	}

	private static double number(Req r, String name) {
		try {
			return Double.parseDouble(r.param(name).trim());
		} catch (RuntimeException e) {
			throw new IllegalArgumentException(name + " 有误");
		}
	}

	/** The forms the app sends: yyyyMMddHHmmss, yyyy-MM-dd HH:mm:ss, yyyy-MM-dd HH:mm, yyyy-MM-dd. */
	private static Date parse(String text) {
		if (text == null) {
			return null;
		}
		for (String form : DATE_FORMS) {
			SimpleDateFormat f = new SimpleDateFormat(form);
			f.setLenient(false);
			try {
				if (text.trim().length() == form.length()) {
					return f.parse(text.trim());
				}
			} catch (ParseException e) {
				// try the next form
			}
		}
		return null;
	}
}
