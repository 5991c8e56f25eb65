// Stand-in for the Contec CMS50D-BT pulse oximeter SDK (device jar, no registry serves it):
// the commands the app sends, as small tagged packets; only the members the app calls.
package com.contec.cms50dj_jar;

public class DeviceCommand {
	public static byte[] deviceConfirmCommand() { return new byte[] { 0x61 }; }
	public static byte[] correctionDateTime() { return new byte[] { 0x62 }; }
	public static byte[] setPedometerInfo(String height, String weight, int a, int b, int aim, int c, int d) {
		return new byte[] { 0x63 };
	}
	public static byte[] getDataFromDevice() { return new byte[] { 0x64 }; }
	public static byte[] dataUploadSuccessCommand() { return new byte[] { 0x65 }; }
}
