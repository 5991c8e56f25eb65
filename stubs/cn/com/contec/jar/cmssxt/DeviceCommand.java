// Stand-in for the Contec CMS-SXT blood-glucose meter SDK (device jar, no registry serves it):
// the commands the app sends, as small tagged packets; only the members the app calls.
package cn.com.contec.jar.cmssxt;

public class DeviceCommand {
	public static byte[] command_ReadID() { return new byte[] { 0x51 }; }
	public static byte[] command_VerifyTime() { return new byte[] { 0x52 }; }
	public static byte[] command_VerifyTimeSS() { return new byte[] { 0x53 }; }
	public static byte[] command_requestData() { return new byte[] { 0x54 }; }
	public static byte[] command_delData() { return new byte[] { 0x55 }; }
}
