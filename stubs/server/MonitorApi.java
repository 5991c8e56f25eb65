/*
 * Backend replacement: a stand-in for the app's servers, which can't be had.
 * Written from what the app's callers send and read; in-memory state only.
 *
 * Measurements, part 2: the monitor hub's latest value of each indicator
 * (HealthDataActivity: userid; data = [{"name","value","time"}], name as the hub's keyMap knows it).
 * It keeps no readings of its own: it asks this server's own list endpoints (the measurements'
 * and, where they are registered, the pedometer's and sleep's) for their newest entry.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

final class MonitorApi {

	static void register(BackendServer s) {
		s.route("/shark/p/monitor/listLastOneIndex", r -> {
			String uid = r.any("userid", "user_id");
			if (s.users().byUserId(uid) == null) {
				return BackendServer.fail(1, "用户不存在");
			}
			JSONArray out = new JSONArray();
			JSONObject bp = newest(s, "/shark/p/bloodpressure/list", uid);
			if (bp != null) {
				add(out, "血压", bp.getString("systolic") + "/" + bp.getString("diastolic"), bp);
			}
			JSONObject day = newest(s, "/shark/p/bloodglucose/list", uid);
			JSONArray items = day == null ? null : day.getJSONArray("items");
			if (items != null && !items.isEmpty()) {
				add(out, "血糖", items.getJSONObject(0).getString("glu"), items.getJSONObject(0));
			}
			JSONObject w = newest(s, "/shark/p/weight/list", uid);
			if (w != null) {
				add(out, "体重", w.getString("weight"), w);
			}
			JSONObject spo = newest(s, "/shark/p/bloodoximete/list", uid);
			if (spo != null) {
				add(out, "血氧", spo.getString("spo2"), spo);
			}
			JSONObject step = newest(s, "/shark/p/pedometer/list", uid);
			if (step != null) {
				add(out, "运动", step.getString("energy_consumption"), step);
			}
			JSONObject sleep = newest(s, "/shark/p/sleep/list", uid);
			if (sleep != null) {
				add(out, "睡眠", sleep.getString("fella_sleep"), sleep);
			}
			return BackendServer.ok(out);
		});
	}

	private static void add(JSONArray out, String name, String value, JSONObject from) {
		JSONObject o = new JSONObject(true);
		o.put("name", name);
		o.put("value", value);
		o.put("time", from.getString("meas_date"));
		out.add(o);
	}

	/** The first entry of page 1 (size 1) of one of this server's lists; null if none or no such path. */
	private static JSONObject newest(BackendServer s, String path, String uid) {
		try {
			String u = URLEncoder.encode(uid, StandardCharsets.UTF_8.name());
			URL url = new URL(s.url() + path + "?user_id=" + u + "&userId=" + u + "&ps=1&pn=1");
			HttpURLConnection c = (HttpURLConnection) url.openConnection();
			if (c.getResponseCode() != 200) {
				return null;
			}
			try (InputStream in = c.getInputStream()) {
				JSONObject json = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
				JSONArray data = json.getJSONArray("data");
				return json.getIntValue("status") != 0 || data == null || data.isEmpty() ? null : data.getJSONObject(0);
			}
		} catch (Exception e) {
			return null;
		}
	}
}
