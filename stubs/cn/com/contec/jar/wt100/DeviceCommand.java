// Stand-in for the Contec WT100 scale SDK (device jar, no registry serves it): the commands the
// app sends, as small tagged packets; only the members the app calls.
package cn.com.contec.jar.wt100;

public class DeviceCommand {
	public static byte[] command_VerifyTime() { return new byte[] { 0x71 }; }
	public static byte[] command_requestData(String version) { return new byte[] { 0x72 }; }
	public static byte[] command_delData() { return new byte[] { 0x73 }; }
}
