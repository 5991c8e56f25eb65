// Stand-in for the Contec CMS50D-BT SDK's packet parser. Plain protocol of the stand-in: a packet is
// [state] or, for state 5 (all SpO2 data received), [5, n, n records of 8 bytes]; arrangeMessage
// returns the state.
package com.contec.cms50dj_jar;

import java.util.Arrays;

public class DevicePackManager {
	private DeviceData50DJ_Jar data = new DeviceData50DJ_Jar();

	public int arrangeMessage(byte[] buf, int count) {
		if (count < 1)
			return 0;
		int state = buf[0] & 0xff;
		if (state == 5 && count > 1) {
			data.getmSp02DataList().clear();
			for (int i = 0, p = 2; i < (buf[1] & 0xff) && p + 8 <= count; i++, p += 8)
				data.getmSp02DataList().add(Arrays.copyOfRange(buf, p, p + 8));
		}
		return state;
	}

	public DeviceData50DJ_Jar getDeviceData50dj() {
		return data;
	}
}
