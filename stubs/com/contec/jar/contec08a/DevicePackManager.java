// Stand-in for the Contec CONTEC08A SDK's packet parser. Plain protocol of the stand-in: a packet is
// [state] or, for state 70 (readings), [70, n, n records of 11 bytes]; arrangeMessage returns the state.
package com.contec.jar.contec08a;

import java.util.Arrays;

public class DevicePackManager {
	public static int Flag_User = 0;
	public DeviceData mDeviceData = new DeviceData();

	public int arrangeMessage(byte[] buf, int count, int type) {
		if (count < 1)
			return 0;
		int state = buf[0] & 0xff;
		if (state == 70 && count > 1) {
			mDeviceData.mData_blood.clear();
			for (int i = 0, p = 2; i < (buf[1] & 0xff) && p + 11 <= count; i++, p += 11)
				mDeviceData.mData_blood.add(Arrays.copyOfRange(buf, p, p + 11));
		}
		return state;
	}
}
