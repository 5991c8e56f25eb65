/*
 * Loads a health summary from a by-id or latest endpoint chosen by the request parameters, and
 * overrides parseJson with a hand-written walk over the response. It copies guide and life_score
 * into a HealthSummaryBean, then groups each intervention_map entry under a HealthType item and a
 * HealthNumber sub-item decoded from the entry's key.
 */
package com.welvator.hcc.processor.impl;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvator.hcc.bean.HealthSummaryBean;
import com.welvator.hcc.bean.HealthSummaryBean.HealthNumber;
import com.welvator.hcc.bean.HealthSummaryBean.HealthSummaryItem;
import com.welvator.hcc.bean.HealthSummaryBean.HealthSummaryItem.HealthSummarySubItem;
import com.welvator.hcc.bean.HealthSummaryBean.HealthType;
import com.welvator.hcc.processor.ResourceProcessor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map.Entry;

public class HealthSummaryProcessor extends ResourceProcessor<HealthSummaryBean> {

	@Override
	protected String getURL(Intent intent) {
		Bundle parameters = intent.getBundleExtra("EXTRA_REQUEST_PARAMETERS");
		// Only the presence of intervene_summary_id selects the by-id URL; the key's value is not
		// read here.
		if (parameters.keySet().contains("intervene_summary_id")) {
			return "https://api.example/shark/p/health/summary/get";
		}else {
			return "https://api.example/shark/p/health/summary/latest";
		}
	}

	@Override
	protected Serializable parseJson(String json) {

		HealthSummaryBean bean = new HealthSummaryBean();

		JsonParser parser = new JsonParser();
		JsonObject result = parser.parse(json).getAsJsonObject();
		if (result != null) {

			for (Entry<String, JsonElement> entry : result.entrySet()) {

				// 生活指导
				if (entry.getKey().equalsIgnoreCase("guide")) {
					bean.guide = entry.getValue().getAsString();
				}
				// 生活记录
				else if (entry.getKey().equalsIgnoreCase("life_score")) {
					bean.life_score = entry.getValue().getAsDouble();
					// A score of zero or less returns null for the whole response, dropping any
					// guide or list data already filled in.
					if (bean.life_score <= 0) {
						return null;
					}
				}
				// 生活方式录入
				else if (entry.getKey().equalsIgnoreCase("intervention_map")) {

					JsonObject intervention_map_json = entry.getValue().getAsJsonObject();

					// map
					Iterator<Entry<String, JsonElement>> it = intervention_map_json.entrySet().iterator();
					bean.list = new ArrayList<>();
					while (it.hasNext()) {

						Entry<String, JsonElement> type_entry = it.next();

						// key format: "<type>_<number>"
						String name_value = type_entry.getKey();
						// For key "3_12", index is 1, type_code 3 and number_code 12; a key
						// without an underscore makes substring throw, and non-digits throw
						// NumberFormatException.
						int index = name_value.indexOf("_");
						int type_code = Integer.parseInt(name_value.substring(0, index));
						int number_code = Integer.parseInt(name_value.substring(index + 1, name_value.length()));

						HealthSummaryItem item = null;

						// type

						for (HealthType type : HealthType.values()) {

							// Entries sharing a type_code reuse one item: the first creates and
							// appends it, and later ones find it by name in bean.list.
							if (type.getValue() == type_code) {

								boolean hashst = false;

								for (int i = 0; i < bean.list.size(); i++) {
									if (bean.list.get(i).health_type.equals(type.getName())) {
										item = bean.list.get(i);
										item.health_type = type.getName();
										hashst = true;
										break;
									}
								}

								if (!hashst) {
									item = bean.new HealthSummaryItem();
									item.health_type = type.getName();
									bean.list.add(item);
									break;
								}
							}
						}

						// An unknown type_code leaves item null, and the entry is skipped
						// entirely.
						if (item != null) {
							HealthSummarySubItem sub_item = item.new HealthSummarySubItem();

							// number
							for (HealthNumber number : HealthNumber.values()) {
								// The sub-item is attached only when number_code matches a
								// HealthNumber; otherwise its fields below are still filled, but
								// it is never added.
								if (number.getValue() == number_code) {
									item.list.add(sub_item);
									sub_item.health_number = number.getName();
									break;
								}
							}

							// data
							JsonObject data = type_entry.getValue().getAsJsonObject();
							sub_item.insufficient = data.get("insufficient").getAsDouble();
							sub_item.offset_low = data.get("offset_low").getAsDouble();
							sub_item.normal = data.get("normal").getAsDouble();
							sub_item.offset_high = data.get("offset_high").getAsDouble();
							sub_item.exceeding = data.get("exceeding").getAsDouble();

							JsonArray analysis_array = (JsonArray) data.get("intervene_analysis");
							for (JsonElement element : analysis_array) {
								sub_item.intervene_analysis.add(element.getAsString());
							}
						}
					}
				}
			}
		}else {
			return null;
		}

		return bean;
	}
}
