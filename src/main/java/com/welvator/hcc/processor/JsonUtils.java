package com.welvator.hcc.processor;

/**
 * Tells a JSON text's kind from its first significant character.
 */
public class JsonUtils {

	public enum JsonType {
		JSON_TYPE_OBJECT, JSON_TYPE_ARRAY, JSON_TYPE_ERROR
	}

	public static JsonType getJsonType(String json) {
		if (json != null) {
			String s = json.trim();
			if (s.startsWith("{")) {
				return JsonType.JSON_TYPE_OBJECT;
			}
			if (s.startsWith("[")) {
				return JsonType.JSON_TYPE_ARRAY;
			}
		}
		return JsonType.JSON_TYPE_ERROR;
	}
}
