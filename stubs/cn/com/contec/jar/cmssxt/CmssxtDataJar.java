// Stand-in for the Contec CMS-SXT SDK: one glucose reading.
package cn.com.contec.jar.cmssxt;

public class CmssxtDataJar {
	/** yyyy-MM-dd HH:mm:ss */
	public String m_saveDate;
	/** mmol/L */
	public double m_data;
}
