// Stand-in for the Contec WT100 SDK's packet parser. Plain protocol of the stand-in: a packet is
// [result], [3, version] or, for result 2 (readings), [2, n, n records of yy MM dd HH mm ss H L];
// arrangeMessage returns {"result", "version"}.
package cn.com.contec.jar.wt100;

import java.util.ArrayList;
import java.util.HashMap;

public class DevicePackManager {
	public ArrayList<WTDeviceDataJar> m_DeviceDatas = new ArrayList<WTDeviceDataJar>();

	public HashMap<String, String> arrangeMessage(byte[] buf, int len) {
		HashMap<String, String> map = new HashMap<String, String>();
		int result = len < 1 ? 0 : buf[0] & 0xff;
		map.put("result", String.valueOf(result));
		if (result == 3 && len > 1)
			map.put("version", String.valueOf(buf[1]));
		if (result == 2 && len > 1) {
			m_DeviceDatas.clear();
			for (int i = 0, p = 2; i < (buf[1] & 0xff) && p + 8 <= len; i++, p += 8) {
				WTDeviceDataJar d = new WTDeviceDataJar();
				d.m_iYear = buf[p]; d.m_iMonth = buf[p + 1]; d.m_iDay = buf[p + 2];
				d.m_iHour = buf[p + 3]; d.m_iMinute = buf[p + 4]; d.m_iSecond = buf[p + 5];
				d.mResult_H = buf[p + 6]; d.mResult_L = buf[p + 7];
				m_DeviceDatas.add(d);
			}
		}
		return map;
	}
}
