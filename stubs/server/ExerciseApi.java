/*
 * Backend replacement: a stand-in for the app's servers, which can't be had.
 * Written from what the app's callers send and read; in-memory state only.
 *
 * Steps, exercise and sleep: the pedometer's day records (StepService uploads, ExerciseFragment
 * and the history fragments list), the user's step source (DeviceActivity) and the sleep history
 * (SleephistoryLoader). Sleep records are written by the devices' side, not the app: they come
 * from seed.json's "sleep" key, per user's phone, dated days_ago days before today.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static server.BackendServer.fail;
import static server.BackendServer.ok;

final class ExerciseApi {

	private ExerciseApi() {
	}

	static void register(BackendServer s) {
		// user id -> meas_date -> the day's record (one a day; a later upload replaces it)
		Map<String, TreeMap<String, JSONObject>> days = s.stepDays;

		// StepService.uploadStepInfo: userId, steps, distance (km), energy_consumption, meas_date
		// (yyyy-MM-dd), content (the calorie aim), step_type. Reads status.
		s.route("/shark/p/pedometer/add", req -> {
			String uid = req.any("userId", "user_id");
			String date = req.param("meas_date");
			if (uid == null || date == null || s.users().byUserId(uid) == null) {
				return fail(1, "参数不全");
			}
			JSONObject d = new JSONObject(true);
			d.put("user_id", uid);
			d.put("meas_date", date.length() > 10 ? date.substring(0, 10) : date);
			d.put("steps", req.param("steps", "0"));
			d.put("distance", req.param("distance", "0"));
			d.put("energy_consumption", req.param("energy_consumption", "0"));
			d.put("content", req.param("content", ""));
			d.put("step_type", req.param("step_type", "1"));
			days.computeIfAbsent(uid, k -> new TreeMap<>()).put(d.getString("meas_date"), d);
			return ok(null, "保存成功");
		});

		// ExerciseFragment (one day: start_date == end_date, ps 1) and the history fragments
		// (ps 400): data = the days in [start_date, end_date] newest first, paged by ps/pn, and the
		// range's sumSteps, sumDistance, sumEnergyConsumption at the top level.
		s.route("/shark/p/pedometer/list", req -> {
			String uid = req.any("user_id", "userId");
			String from = req.param("start_date", ""), to = req.param("end_date", "9999");
			List<JSONObject> rows = new ArrayList<>();
			TreeMap<String, JSONObject> mine = days.get(uid == null ? "" : uid);
			if (mine != null) {
				rows.addAll(mine.subMap(from, true, to, true).descendingMap().values());
			}
			long steps = 0;
			BigDecimal km = BigDecimal.ZERO, kcal = BigDecimal.ZERO;
			for (JSONObject r : rows) {
				steps += Long.parseLong(r.getString("steps"));
				km = km.add(new BigDecimal(r.getString("distance")));
				kcal = kcal.add(new BigDecimal(r.getString("energy_consumption")));
			}
			JSONObject o = new JSONObject(true);
			o.put("status", 0);
			o.put("data", page(rows, req));
			o.put("sumSteps", String.valueOf(steps));
			o.put("sumDistance", km.toPlainString());
			o.put("sumEnergyConsumption", kcal.toPlainString());
			return o.toJSONString();
		});

		// DeviceActivity: user_id, deviceid (1 phone, 2 bong, 3 bracelet); login returns it.
		s.route("/shark/p/user/update/device", req -> {
			Users.User u = s.users().byUserId(req.any("user_id", "userId"));
			int dev = req.intParam("deviceid", 0);
			if (u == null || dev < 1 || dev > 3) {
				return fail(1, "参数错误");
			}
			u.deviceId = dev;
			return ok(null, "保存成功");
		});

		// SleephistoryLoader: user_id, start_date, end_date, ps, pn; data parsed as bean.SleepBean
		// (meas_date yyyy-MM-dd HH:mm:ss, fella_sleep in minutes), newest first.
		s.route("/shark/p/sleep/list", req -> {
			Users.User u = s.users().byUserId(req.any("user_id", "userId"));
			String from = req.param("start_date", ""), to = req.param("end_date", "9999") + " 99";
			List<JSONObject> rows = new ArrayList<>();
			JSONArray seeded = s.seedArray("sleep");
			for (int i = 0; u != null && i < seeded.size(); i++) {
				JSONObject r = seeded.getJSONObject(i);
				String date = LocalDate.now().minusDays(r.getIntValue("days_ago")) + " " + r.getString("time");
				if (u.phone.equals(r.getString("phone")) && date.compareTo(from) >= 0 && date.compareTo(to) <= 0) {
					JSONObject row = new JSONObject(true);
					row.putAll(r);
					row.remove("phone");
					row.remove("days_ago");
					row.remove("time");
					row.put("meas_date", date);
					row.put("user_id", u.userId);
					row.put("orga_id", u.orgaId);
					rows.add(row);
				}
			}
			rows.sort((a, b) -> b.getString("meas_date").compareTo(a.getString("meas_date")));
			return ok(page(rows, req));
		});
	}

	/** Page pn (1-based) of ps rows. */
	private static JSONArray page(List<JSONObject> rows, Req req) {
		int ps = Math.max(1, req.intParam("ps", 10)), pn = Math.max(1, req.intParam("pn", 1));
		JSONArray out = new JSONArray();
		for (int i = (pn - 1) * ps; i < rows.size() && i < pn * ps; i++) {
			out.add(rows.get(i));
		}
		return out;
	}
}
