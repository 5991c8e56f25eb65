/*
 * Joins the checked boxes' text or tags into comma-terminated strings, e.g. checked "A" and "C"
 * give "A,C,".
 */
package com.welvator.hcc.http.util;

import android.widget.CheckBox;

import java.util.List;

public class Utils {
	/**
	 * 获取当前选择的
	 * checkBoxs
	 * @return
	 */
	public static String getIsChecked(List<CheckBox> checkBoxs){
		String strName = "";
		for (int i = 0; i < checkBoxs.size(); i++) {
			CheckBox checkBox= checkBoxs.get(i);
			if(checkBox.isChecked()){
				// Every entry gets a trailing comma, the last included; with none checked the
				// result is "".
				strName += checkBox.getText()+",";
			}
		}
		return strName;
	}
	/**
	 * 获取当前选择的
	 * @param checkBoxs
	 * @return
	 */
	public static String getIsCkeckedNumber(List<CheckBox> checkBoxs){
		String number = "";
		for (int i = 0; i < checkBoxs.size(); i++) {
			CheckBox checkBox= checkBoxs.get(i);
			if(checkBox.isChecked()){
				// The tag must be a String; a null tag appends "null,".
				number += (String) checkBox.getTag()+",";
			}
		}
		return number;
	}

}
