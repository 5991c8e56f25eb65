// Stand-in for the Contec CONTEC08A SDK: the records read from the monitor.
package com.contec.jar.contec08a;

import java.util.ArrayList;

public class DeviceData {
	/** One record each: systolic (2 bytes, high first), diastolic, pulse, mean, yy, MM, dd, HH, mm, ss. */
	public ArrayList<byte[]> mData_blood = new ArrayList<byte[]>();
}
