// Stand-in for the Contec CMS50D-BT SDK: the SpO2 records read from the oximeter.
package com.contec.cms50dj_jar;

import java.util.ArrayList;
import java.util.List;

public class DeviceData50DJ_Jar {
	/** byte[] records: yy MM dd HH mm ss, SpO2, pulse */
	private List<Object> mSp02DataList = new ArrayList<Object>();

	public List<Object> getmSp02DataList() {
		return mSp02DataList;
	}
}
