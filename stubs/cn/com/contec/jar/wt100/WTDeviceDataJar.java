// Stand-in for the Contec WT100 SDK: one weighing (weight*100 = mResult_H*256 + mResult_L).
package cn.com.contec.jar.wt100;

public class WTDeviceDataJar {
	public byte m_iYear, m_iMonth, m_iDay, m_iHour, m_iMinute, m_iSecond;
	public byte mResult_H, mResult_L;
	public String m_saveDate;
}
