/*
 * Backend replacement: a stand-in for the app's servers, which can't be had.
 * Written from what the app's callers send and read; in-memory state only.
 *
 * Health records. Physical exams are authored by the clinic: seed.json "physicalExams" holds each
 * exam number (peid) with its holder's phone and its reports; it is fetched with the SMS code
 * last issued for that phone (printed to the server's log).
 * Visit records (diagnosis/treatment) and test reports with their uploaded files are kept from
 * what the app sends; an uploaded file is served back at /shark/<fileUrl>.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import static server.BackendServer.fail;
import static server.BackendServer.ok;

final class RecordApi {

	private final BackendServer s;
	private final List<JSONObject> visits = new ArrayList<>();
	private final List<JSONObject> reports = new ArrayList<>();
	private final Map<Integer, JSONObject> files = new LinkedHashMap<>();
	private final Map<Integer, byte[]> fileBytes = new LinkedHashMap<>();
	private int nextId = 1;

	private RecordApi(BackendServer s) {
		this.s = s;
	}

	static void register(BackendServer s) {
		RecordApi a = new RecordApi(s);
		a.exams();
		a.visits();
		a.reports();
	}

	// ---- physical exams (seeded) ----

	private void exams() {
		// GetRecordActivity: telphone, userid. A failure's msg "1" = the phone is not this user's,
		// "2" = no such phone. A fresh code for the phone each time (printed here, as an SMS).
		s.route("/shark/p/user/verification_code", req -> {
			Users.User u = s.users().byPhone(req.any("telphone"));
			if (u == null) {
				return fail(1, "2");
			}
			String userId = req.any("userid");
			if (userId != null && !userId.equals(u.userId)) {
				return fail(1, "1");
			}
			u.examCode = String.format("%06d", ThreadLocalRandom.current().nextInt(1_000_000));
			System.out.println("[server] verification code for " + u.phone + ": " + u.examCode);
			return ok(null);
		});

		// GetRecordActivity: telphone, code, peid; data = the exam's reports (PhysicalRecordList).
		s.route("/shark/p/physical_examination/record", req -> {
			JSONObject e = exam(req.any("peid"));
			if (e == null || !e.getString("telphone").equals(req.any("telphone"))) {
				return fail(1, "体检编号与手机号不符");
			}
			Users.User u = s.users().byPhone(req.any("telphone"));
			if (u == null || u.examCode == null || !u.examCode.equals(req.any("code"))) {
				return fail(1, "验证码错误");
			}
			u.medicalExmnum = e.getString("peid");
			return ok(summaries(e));
		});

		// PhysicalManageActivity: peid = the exam number.
		s.route("/shark/p/physical_examination/queryRecordList", req -> {
			JSONObject e = exam(req.any("peid"));
			return ok(e == null ? new JSONArray() : summaries(e));
		});

		// The report pages read bare JSON (no envelope); peid = a report id.
		s.route("/shark/p/physical_examination/getPhysicalExaminationSuggest", req -> {
			JSONObject r = report(req.any("peid"));
			JSONObject o = new JSONObject();
			o.put("suggest", r == null ? "" : r.getString("suggest"));
			JSONArray a = new JSONArray();
			a.add(o);
			return a.toJSONString();
		});
		s.route("/shark/p/physical_examination/queryPhysicalExaminationInfo",
				req -> types(report(req.any("peid")), false).toJSONString());
		s.route("/shark/p/physical_examination/queryAbnormalPhysicalExaminationInfo",
				req -> types(report(req.any("peid")), true).toJSONString());

		// PhysicalCompareActivity: peid1, peid2; each index with val1/mark1 from the first report
		// and val2/mark2 from the second, where both have it.
		s.route("/shark/p/physical_examination/queryPhysicalIndexConctrast", req -> {
			JSONObject t1 = types(report(req.any("peid1")), false);
			JSONObject t2 = types(report(req.any("peid2")), false);
			JSONObject out = new JSONObject(true);
			for (String key : t1.keySet()) {
				JSONObject type1 = t1.getJSONObject(key);
				JSONObject type2 = null;
				for (Object o : t2.values()) {
					if (type1.getString("typeName").equals(((JSONObject) o).getString("typeName"))) {
						type2 = (JSONObject) o;
					}
				}
				if (type2 == null) {
					continue;
				}
				JSONArray indexs = new JSONArray();
				for (Object i1 : type1.getJSONArray("indexs")) {
					for (Object i2 : type2.getJSONArray("indexs")) {
						JSONObject a = (JSONObject) i1;
						JSONObject b = (JSONObject) i2;
						if (a.getString("index_name").equals(b.getString("index_name"))) {
							JSONObject c = new JSONObject(true);
							c.putAll(a);
							c.put("val2", b.getString("val1"));
							c.put("mark2", b.getString("mark1"));
							indexs.add(c);
						}
					}
				}
				JSONObject type = new JSONObject(true);
				type.put("typeName", type1.getString("typeName"));
				type.put("indexs", indexs);
				out.put(key, type);
			}
			return out.toJSONString();
		});
	}

	private JSONObject exam(String peid) {
		for (Object o : s.seedArray("physicalExams")) {
			if (((JSONObject) o).getString("peid").equals(peid)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private JSONObject report(String id) {
		for (Object o : s.seedArray("physicalExams")) {
			for (Object r : ((JSONObject) o).getJSONArray("reports")) {
				if (((JSONObject) r).getString("physicalReportId").equals(id)) {
					return (JSONObject) r;
				}
			}
		}
		return null;
	}

	private static JSONArray summaries(JSONObject exam) {
		JSONArray list = new JSONArray();
		for (Object o : exam.getJSONArray("reports")) {
			JSONObject r = (JSONObject) o;
			JSONObject v = new JSONObject(true);
			for (String k : new String[] { "physicalReportId", "physicalUserName", "physicalOrg", "physicalReportDate" }) {
				v.put(k, r.getString(k));
			}
			list.add(v);
		}
		return list;
	}

	/** {"1":{typeName, indexs:[...]}, ...}; abnormal: only indexes whose mark1 is not "1". */
	private static JSONObject types(JSONObject report, boolean abnormal) {
		JSONObject out = new JSONObject(true);
		if (report == null) {
			return out;
		}
		JSONArray types = report.getJSONArray("types");
		for (int i = 0; i < types.size(); i++) {
			JSONObject t = types.getJSONObject(i);
			JSONArray indexs = new JSONArray();
			for (Object o : t.getJSONArray("indexs")) {
				if (!abnormal || !"1".equals(((JSONObject) o).getString("mark1"))) {
					indexs.add(o);
				}
			}
			if (!indexs.isEmpty()) {
				JSONObject type = new JSONObject(true);
				type.put("typeName", t.getString("typeName"));
				type.put("indexs", indexs);
				out.put(String.valueOf(i + 1), type);
			}
		}
		return out;
	}

	// ---- visit records ----

	private void visits() {
		s.route("/shark/p/mm/queryDiagnosisTreatRecord", req -> page(req, visits));

		s.route("/shark/p/mm/viewDiagnosisTreatRecord", req -> {
			synchronized (this) {
				JSONObject v = byId(visits, req.any("recordId"));
				return v == null ? fail(1, "记录不存在") : ok(v);
			}
		});

		// AddHealthMedicalRecord: userId, diagnosisRreatTime_, diagnosisRreatType (1 门诊, 2 住院),
		// hospitalName, departmentName, doctorName, diagnosisRreatContent; plus id to update.
		Api save = req -> {
			if (!req.has("userId", "diagnosisRreatTime_", "diagnosisRreatType", "hospitalName", "departmentName",
					"doctorName", "diagnosisRreatContent")) {
				return fail(1, "参数不全");
			}
			synchronized (this) {
				JSONObject v = req.path.contains("/update") ? byId(visits, req.any("id")) : newEntry(visits, req);
				if (v == null) {
					return fail(1, "记录不存在");
				}
				v.put("diagnosisRreatTime", req.param("diagnosisRreatTime_"));
				v.put("diagnosisRreatType", req.intParam("diagnosisRreatType", 1));
				for (String k : new String[] { "hospitalName", "departmentName", "doctorName", "diagnosisRreatContent" }) {
					v.put(k, req.param(k));
				}
				return ok(null);
			}
		};
		s.route("/shark/p/mm/addDiagnosisTreatRecord", save);
		s.route("/shark/p/mm/updateDiagnosisTreatRecord", save);
	}

	// ---- test reports and their files ----

	private void reports() {
		s.route("/shark/p/mm/queryDetectionReport", req -> {
			String r = page(req, reports);
			JSONObject o = JSONObject.parseObject(r);
			if (o.getIntValue("status") == 0) {
				JSONArray list = o.getJSONArray("data");
				for (int i = 0; i < list.size(); i++) {
					list.set(i, withFiles(list.getJSONObject(i)));
				}
			}
			return o.toJSONString();
		});

		s.route("/shark/p/mm/viewDetectionReport", req -> {
			synchronized (this) {
				JSONObject r = byId(reports, req.any("drId"));
				return r == null ? fail(1, "报告不存在") : ok(withFiles(r));
			}
		});

		// AddHealthMedicalReport: userId, detectionReportType_, detectionTime_, detectionOrgName,
		// healthManagerDoctor, drfId ("12,15,": the uploaded files); plus id to update.
		Api save = req -> {
			if (!req.has("userId", "detectionReportType_", "detectionTime_", "detectionOrgName", "healthManagerDoctor",
					"drfId")) {
				return fail(1, "参数不全");
			}
			synchronized (this) {
				JSONArray ids = new JSONArray();
				for (String id : req.param("drfId").split(",")) {
					if (!id.trim().isEmpty() && files.containsKey(Integer.valueOf(id.trim()))) {
						ids.add(Integer.valueOf(id.trim()));
					}
				}
				if (ids.isEmpty()) {
					return fail(1, "请先上传报告文件");
				}
				JSONObject r = req.path.contains("/update") ? byId(reports, req.any("id")) : newEntry(reports, req);
				if (r == null) {
					return fail(1, "报告不存在");
				}
				r.put("detectionReportType", req.intParam("detectionReportType_", 1));
				r.put("detectionTime", req.param("detectionTime_"));
				r.put("detectionOrgName", req.param("detectionOrgName"));
				r.put("healthManagerDoctor", req.param("healthManagerDoctor"));
				r.put("files", ids);
				return ok(null);
			}
		};
		s.route("/shark/p/mm/addDetectionReport", save);
		s.route("/shark/p/mm/updateDetectionReport", save);

		// UploadUtil: multipart with userId (and drId when editing) and the file under "file".
		// data = [{drfId, fileUrl}], fileUrl relative to http://<host>/shark/.
		s.route("/shark/p/mm/uploadReportFile", req -> {
			Map<String, String> fields = new LinkedHashMap<>();
			String[] file = multipart(req, fields);
			if (file == null || fields.get("userId") == null) {
				return fail(1, "上传失败");
			}
			String name = file[0].replaceAll("[^A-Za-z0-9._-]", "_");
			JSONObject f = new JSONObject(true);
			synchronized (this) {
				final int id = nextId++;
				f.put("drfId", id);
				f.put("fileName", name);
				f.put("fileUrl", "upload/report/" + id + "/" + name);
				f.put("uploadFileTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
				files.put(id, f);
				fileBytes.put(id, file[1].getBytes(StandardCharsets.ISO_8859_1));
				s.route("/shark/" + f.getString("fileUrl"), r -> {
					synchronized (this) {
						return fileBytes.containsKey(id) ? fileBytes.get(id) : fail(1, "文件不存在");
					}
				});
			}
			JSONObject d = new JSONObject(true);
			d.put("drfId", f.get("drfId"));
			d.put("fileUrl", f.get("fileUrl"));
			JSONArray data = new JSONArray();
			data.add(d);
			return ok(data);
		});

		// MedicalReportReview: fileId.
		s.route("/shark/p/mm/delFile", req -> {
			synchronized (this) {
				Integer id = req.intParam("fileId", -1);
				if (files.remove(id) == null) {
					return fail(1, "文件不存在");
				}
				fileBytes.remove(id);
				for (JSONObject r : reports) {
					r.getJSONArray("files").remove(id);
				}
				return ok(null);
			}
		});
	}

	/** The report as the app reads it: its files as detectionReportFile with full URLs. */
	private JSONObject withFiles(JSONObject r) {
		JSONObject out = new JSONObject(true);
		out.putAll(r);
		out.remove("files");
		JSONArray list = new JSONArray();
		for (Object id : r.getJSONArray("files")) {
			JSONObject f = files.get((Integer) id);
			if (f != null) {
				JSONObject v = new JSONObject(true);
				v.put("drfId", f.get("drfId"));
				v.put("fileName", f.get("fileName"));
				v.put("filePath", s.url() + "/shark/" + f.getString("fileUrl"));
				v.put("uploadFileTime", f.get("uploadFileTime"));
				list.add(v);
			}
		}
		out.put("detectionReportFile", list);
		return out;
	}

	/**
	 * The multipart body's text parts into fields; returns {file name, file bytes as ISO-8859-1}
	 * of the part named "file", or null.
	 */
	private static String[] multipart(Req req, Map<String, String> fields) {
		String type = req.contentType();
		if (type == null || !type.contains("boundary=")) {
			return null;
		}
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim();
		String body = new String(req.bodyBytes(), StandardCharsets.ISO_8859_1);
		String[] file = null;
		for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			String content = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			String name = value(headers, "name");
			String fileName = value(headers, "filename");
			if (fileName != null && "file".equals(name)) {
				file = new String[] { fileName, content };
			} else if (name != null) {
				fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
		return file;
	}

	private static String value(String headers, String key) {
		int i = headers.indexOf(" " + key + "=\"");
		if (i < 0) {
			i = headers.indexOf(";" + key + "=\"");
		}
		if (i < 0) {
			return null;
		}
		int start = i + key.length() + 3;
		return headers.substring(start, headers.indexOf('"', start));
	}

	// ---- shared by the stored lists ----

	/** userId's entries, page currPage (0-based) of pageSize; a failure's text is in "message". */
	private String page(Req req, List<JSONObject> all) {
		String userId = req.any("userId");
		if (s.users().byUserId(userId) == null) {
			JSONObject f = new JSONObject(true);
			f.put("status", 1);
			f.put("message", "用户不存在");
			return f.toJSONString();
		}
		int size = req.intParam("pageSize", 10);
		int from = req.intParam("currPage", 0) * size;
		JSONArray list = new JSONArray();
		synchronized (this) {
			int n = 0;
			for (JSONObject o : all) {
				if (userId.equals(o.getString("userId")) && n++ >= from && list.size() < size) {
					list.add(o);
				}
			}
		}
		return ok(list);
	}

	private JSONObject newEntry(List<JSONObject> list, Req req) {
		JSONObject o = new JSONObject(true);
		o.put("id", nextId++);
		o.put("userId", req.any("userId"));
		list.add(o);
		return o;
	}

	private static JSONObject byId(List<JSONObject> list, String id) {
		for (JSONObject o : list) {
			if (o.getString("id").equals(id)) {
				return o;
			}
		}
		return null;
	}
}
