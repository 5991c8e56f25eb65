/*
 * Backend replacement: a stand-in for the app's servers, which can't be had.
 * Written from what the app's callers send and read; in-memory state only.
 *
 * Food diary endpoints: a diary is stored per user and day as the app submits it (foodLog keys
 * "1".."6" are servings of main food, vegetable, fish/meat/egg, milk/bean, fruit and oil, "7" salt
 * in grams, "8" water in ml). The energy answer is 90 kcal per serving of groups 1-6, against the
 * basal metabolism from the account's sex, weight, height and age, and the exercise energy of the
 * day's pedometer record (its energy_consumption as StepService uploaded it; 0 without one).
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import static server.BackendServer.fail;
import static server.BackendServer.ok;

final class FoodLogApi {

	private FoodLogApi() {
	}

	static void register(BackendServer s) {
		// user id -> date (yyyy-MM-dd) -> the submitted {foodLog, basalmetabolism}
		Map<String, Map<String, JSONObject>> diaries = new ConcurrentHashMap<>();

		// HealthLogActivity / HealthLogContentActivity (UploadUtil.uploadJson): a JSON body with
		// user_id, foodLog, basalmetabolism, foodLogTime. A 200 reply counts as done; "data" is kept
		// as the total intake.
		s.route("/shark/p/foodlog/base/submit", req -> {
			JSONObject body = req.json();
			String userId = body == null ? null : body.getString("user_id");
			String date = body == null ? null : body.getString("foodLogTime");
			if (userId == null || date == null || body.getJSONObject("foodLog") == null) {
				return fail(1, "参数不全");
			}
			diaries.computeIfAbsent(userId, k -> new TreeMap<>()).put(date, body);
			return ok(String.valueOf(energy(body.getJSONObject("foodLog"))), "提交成功");
		});

		// The diary of a day: data {foodLog} and top-level basalmetabolism, or data "[]" when the
		// day has none.
		s.route("/shark/p/foodlog/base/listone", req -> {
			JSONObject d = day(diaries, req);
			if (d == null) {
				return ok(new JSONArray());
			}
			JSONObject data = new JSONObject();
			data.put("foodLog", d.getJSONObject("foodLog"));
			JSONObject o = JSONObject.parseObject(ok(data));
			o.put("basalmetabolism", basal(s, req.any("user_id"), d));
			return o.toJSONString();
		});

		// Intake energy against basal metabolism and the day's exercise; status 1 when the day has no diary.
		s.route("/shark/p/foodlog/base/listFoodLogEneger", req -> {
			JSONObject d = day(diaries, req);
			if (d == null) {
				return fail(1, "没有相关数据");
			}
			JSONObject data = new JSONObject(true);
			data.put("actualInputEneger", String.valueOf(energy(d.getJSONObject("foodLog"))));
			data.put("basalmetabolish", String.valueOf(basal(s, req.any("user_id"), d)));
			Map<String, JSONObject> steps = s.stepDays.get(String.valueOf(req.any("user_id")));
			JSONObject walked = steps == null ? null : steps.get(req.any("date"));
			data.put("sportsEneger", walked == null ? "0" : walked.getString("energy_consumption"));
			return ok(data);
		});

		// The logged days of the month of "date", as yyyy-MM-dd strings.
		s.route("/shark/p/foodlog/base/listFoodLogData", req -> {
			String date = req.any("date");
			Map<String, JSONObject> byDay = diaries.get(String.valueOf(req.any("user_id")));
			JSONArray days = new JSONArray();
			if (byDay != null && date != null && date.length() >= 7) {
				for (String d : byDay.keySet()) {
					if (d.startsWith(date.substring(0, 7))) {
						days.add(d);
					}
				}
			}
			return ok(days);
		});
	}

	private static JSONObject day(Map<String, Map<String, JSONObject>> diaries, Req req) {
		Map<String, JSONObject> byDay = diaries.get(String.valueOf(req.any("user_id")));
		return byDay == null || req.any("date") == null ? null : byDay.get(req.any("date"));
	}

	private static int energy(JSONObject foodLog) {
		double servings = 0;
		for (int k = 1; k <= 6; k++) {
			servings += foodLog.getDoubleValue(String.valueOf(k));
		}
		return (int) Math.round(servings * 90);
	}

	/** Harris-Benedict from the account (sex 1 male); the submitted value when the account lacks them. */
	private static int basal(BackendServer s, String userId, JSONObject diary) {
		Users.User u = s.users().byUserId(userId);
		if (u == null || u.weight <= 0 || u.height <= 0) {
			return diary.getIntValue("basalmetabolism");
		}
		int w = (int) u.weight, h = (int) u.height;
		double bmr = u.sex == 1 ? 66.47 + 13.75 * w + 5.003 * h - 6.755 * u.age
				: 655.1 + 9.563 * w + 1.850 * h - 4.676 * u.age;
		return (int) Math.round(bmr);
	}
}
