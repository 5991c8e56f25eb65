/*
 * Backend replacement: a stand-in for the app's servers, which can't be had.
 * Written from what the app's callers send and read; in-memory state only.
 *
 * Measurements, part 2: the monitor hub's latest value of each indicator
 * (HealthDataActivity: userid; data = [{"name","value","time"}], name as the hub's keyMap knows it),
 * and the measuring platform's upload of a glucose or SpO2 reading that the platform handed back
 * (BGActivity/SPOActivity.getMeasureResult: userId or user_id, glu/gluType or spo2/pr,
 * measurementDate, content, dataId, fromWhere).
 * It keeps no readings of its own: it asks this server's own endpoints (the measurements' list and
 * add, and where they are registered the pedometer's and sleep's lists).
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
		s.route("/App_Engine/bloodglucose/saveBloodGlucose", r -> call(s, "/shark/p/bloodglucose/add",
				"user_id", r.any("user_id", "userId"), "glu", r.param("glu"), "glu_type", r.param("gluType"),
				"meas_date", r.param("measurementDate"), "content", r.param("content", ""),
				"data_id", r.param("dataId", ""), "data_source", r.param("fromWhere", "")));
		s.route("/App_Engine/bloodOximete/saveBloodOximete", r -> call(s, "/shark/p/bloodoximete/add",
				"user_id", r.any("user_id", "userId"), "spo2", r.param("spo2"), "pr", r.param("pr"),
				"meas_date", r.param("measurementDate"), "content", r.param("content", ""),
				"data_id", r.param("dataId", ""), "data_source", r.param("fromWhere", "")));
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
		String text = call(s, path, "user_id", uid, "userId", uid, "ps", "1", "pn", "1");
		JSONObject json = text == null ? null : JSON.parseObject(text);
		JSONArray data = json == null ? null : json.getJSONArray("data");
		return json == null || json.getIntValue("status") != 0 || data == null || data.isEmpty() ? null : data.getJSONObject(0);
	}

	/** This server's answer at path to the given name/value pairs; null when the path is unknown. */
	private static String call(BackendServer s, String path, String... pairs) {
		try {
			StringBuilder q = new StringBuilder();
			for (int i = 0; i + 1 < pairs.length; i += 2) {
				if (pairs[i + 1] != null) {
					q.append(q.length() == 0 ? "?" : "&").append(pairs[i]).append('=')
							.append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8.name()));
				}
			}
			HttpURLConnection c = (HttpURLConnection) new URL(s.url() + path + q).openConnection();
			if (c.getResponseCode() != 200) {
				return null;
			}
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			return null;
		}
	}
}
