// Stand-in for the Contec CMS-SXT SDK's packet parser. Plain protocol of the stand-in: a packet is
// [result] or, for result 1 (readings), [1, n, n records of yy MM dd HH mm ss, value*10 (2 bytes,
// high first)]; arrangeMessage returns the result.
package cn.com.contec.jar.cmssxt;

import java.util.ArrayList;

public class DevicePackManager {
	public ArrayList<CmssxtDataJar> m_DeviceDatas = new ArrayList<CmssxtDataJar>();

	public int arrangeMessage(byte[] buf, int count) {
		if (count < 1)
			return 0;
		int result = buf[0] & 0xff;
		if (result == 1 && count > 1) {
			for (int i = 0, p = 2; i < (buf[1] & 0xff) && p + 8 <= count; i++, p += 8) {
				CmssxtDataJar d = new CmssxtDataJar();
				d.m_saveDate = String.format("20%02d-%02d-%02d %02d:%02d:%02d", buf[p], buf[p + 1],
						buf[p + 2], buf[p + 3], buf[p + 4], buf[p + 5]);
				d.m_data = ((buf[p + 6] & 0xff) * 256 + (buf[p + 7] & 0xff)) / 10.0;
				m_DeviceDatas.add(d);
			}
		}
		return result;
	}
}
