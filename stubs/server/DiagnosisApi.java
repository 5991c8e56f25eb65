/*
 * Backend replacement: a stand-in for the app's servers, which can't be had.
 * Written from what the app's callers send and read; in-memory state only.
 *
 * Intelligent diagnosis (seed.json "diagnosis": departments matched by symptom number, their
 * diseases and explanations), the personal centre's portrait upload and the splash's welcome image.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static server.BackendServer.fail;
import static server.BackendServer.ok;

final class DiagnosisApi {

	private DiagnosisApi() {
	}

	static void register(BackendServer s) {
		welcome(s);
		// DiagnosisSuggestProcessor: user_id, sid ("3,7", symptom numbers). data = [DiagnosisInfoBean
		// {id, name, describe, photoPath, departmentType}] of the departments matching any symptom.
		s.route("/shark/p/intelligent/submit", req -> {
			String sid = req.param("sid", "");
			JSONArray out = new JSONArray();
			for (JSONObject d : departments(s)) {
				for (String n : sid.split(",")) {
					if (d.getJSONArray("symptoms").contains(n.isEmpty() ? -1 : Integer.parseInt(n.trim()))) {
						JSONObject o = new JSONObject(true);
						for (String k : Arrays.asList("id", "name", "describe", "photoPath", "departmentType")) {
							o.put(k, d.get(k));
						}
						out.add(o);
						break;
					}
				}
			}
			return out.isEmpty() ? fail(1, "未找到匹配的科室，请咨询医生") : ok(out);
		});

		// DepartmentDetailProcessor and the older DepartmentActivity: did. data = [DiseaseListBean
		// {id, diseaseId, diseaseName, name (the department)}].
		s.route("/shark/p/intelligent/diseases", req -> {
			JSONObject d = department(s, req.param("did", ""));
			if (d == null) {
				return fail(1, "科室不存在");
			}
			JSONArray out = new JSONArray();
			for (JSONObject x : d.getJSONArray("diseases").toJavaList(JSONObject.class)) {
				JSONObject o = new JSONObject(true);
				o.put("id", x.get("diseaseId"));
				o.put("diseaseId", x.get("diseaseId"));
				o.put("diseaseName", x.get("diseaseName"));
				o.put("name", d.get("name"));
				out.add(o);
			}
			return ok(out);
		});

		// DiseaseDetailProcessor and the older SymptomActivity: diseaseId. data = [DiseaseDetailBean
		// {diseaseId, diseaseName, clinicalExplain}]; the app shows the first.
		s.route("/shark/p/intelligent/clinlcalsymptom", req -> {
			for (JSONObject d : departments(s)) {
				for (JSONObject x : d.getJSONArray("diseases").toJavaList(JSONObject.class)) {
					if (x.getString("diseaseId").equals(req.param("diseaseId", ""))) {
						JSONArray out = new JSONArray();
						out.add(x);
						return ok(out);
					}
				}
			}
			return fail(1, "疾病不存在");
		});

		// PersonalCenterFragment: multipart with user_id and the picture under "Filedata". It reads
		// status and data.url (relative to the host); the picture is served back there.
		s.route("/shark/p/user/upload/icon", req -> {
			String body = new String(req.bodyBytes(), StandardCharsets.ISO_8859_1);
			Matcher m = Pattern.compile("name=\"user_id\"\r\n\r\n([^\r]*)\r\n").matcher(body);
			Users.User u = m.find() ? s.users().byUserId(m.group(1)) : null;
			int start = body.indexOf("\r\n\r\n", body.indexOf("name=\"Filedata\""));
			if (u == null || body.indexOf("name=\"Filedata\"") < 0) {
				return fail(1, "上传失败");
			}
			final byte[] picture = body.substring(start + 4, body.lastIndexOf("\r\n--")).getBytes(StandardCharsets.ISO_8859_1);
			String url = "shark/upload/icon/" + u.userId + "-" + System.nanoTime() + ".jpg";
			s.route("/" + url, r -> picture);
			u.userPhoto = "https://app.example/" + url;
			JSONObject data = new JSONObject();
			data.put("url", url);
			return ok(data);
		});
	}

	/** The organisations' welcome images (seed.json organisations' welcome_img_path): a plain picture. */
	static void welcome(BackendServer s) {
		s.route("/shark/upload/welcome/1.png", req -> {
			java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(72, 128, java.awt.image.BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < 128; y++) {
				for (int x = 0; x < 72; x++) {
					img.setRGB(x, y, y < 64 ? 0x2E8B57 : 0xF5F5F5);
				}
			}
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			javax.imageio.ImageIO.write(img, "png", out);
			return out.toByteArray();
		});
	}

	private static java.util.List<JSONObject> departments(BackendServer s) {
		return s.seed().getJSONObject("diagnosis").getJSONArray("departments").toJavaList(JSONObject.class);
	}

	private static JSONObject department(BackendServer s, String id) {
		for (JSONObject d : departments(s)) {
			if (d.getString("id").equals(id)) {
				return d;
			}
		}
		return null;
	}
}
