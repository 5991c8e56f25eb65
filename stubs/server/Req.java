/*
 * Backend replacement: a stand-in for the app's servers, which can't be had.
 * Written from what the app's callers send and read; in-memory state only.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * One incoming request as the endpoints see it.
 * params = query string + (for a form body) the form fields, merged; form fields win on a clash.
 * A JSON (or any other non-form) body stays available raw through body()/bodyBytes()/json().
 * For a later multipart upload endpoint, bodyBytes() and contentType() hold everything needed
 * to add a parts() helper here.
 */
public final class Req {
	public final String method;
	public final String path;
	public final Map<String, String> params;
	private final byte[] bodyBytes;
	private final Map<String, List<String>> headers;

	Req(String method, String path, Map<String, String> params, byte[] bodyBytes,
			Map<String, List<String>> headers) {
		this.method = method;
		this.path = path;
		this.params = Collections.unmodifiableMap(params);
		this.bodyBytes = bodyBytes == null ? new byte[0] : bodyBytes;
		this.headers = headers == null ? Collections.emptyMap() : headers;
	}

	/** The parameter's value, or null when absent. */
	public String param(String name) {
		return params.get(name);
	}

	/** The parameter's value, or def when absent or empty. */
	public String param(String name, String def) {
		String v = params.get(name);
		return v == null || v.isEmpty() ? def : v;
	}

	/** The first non-empty value among several accepted names (aliases), or null. */
	public String any(String... names) {
		for (String n : names) {
			String v = params.get(n);
			if (v != null && !v.trim().isEmpty()) {
				return v.trim();
			}
		}
		return null;
	}

	/** True when every named parameter is present and not blank. */
	public boolean has(String... names) {
		for (String n : names) {
			String v = params.get(n);
			if (v == null || v.trim().isEmpty()) {
				return false;
			}
		}
		return true;
	}

	public int intParam(String name, int def) {
		String v = params.get(name);
		if (v == null) {
			return def;
		}
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** Raw body as UTF-8 text ("" when none). */
	public String body() {
		return new String(bodyBytes, StandardCharsets.UTF_8);
	}

	public byte[] bodyBytes() {
		return bodyBytes;
	}

	/** The body parsed as a JSON object, or null when empty or not a JSON object. */
	public JSONObject json() {
		String b = body().trim();
		if (!b.startsWith("{")) {
			return null;
		}
		try {
			return JSON.parseObject(b);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** First value of a request header (case-insensitive), or null. */
	public String header(String name) {
		for (Map.Entry<String, List<String>> e : headers.entrySet()) {
			if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
				return e.getValue().get(0);
			}
		}
		return null;
	}

	public String contentType() {
		return header("Content-Type");
	}

	@Override
	public String toString() {
		return method + " " + path + " " + params;
	}
}
