// Stand-in for the Contec CONTEC08A blood-pressure monitor SDK (device jar, no registry serves it):
// the commands the app sends, as small tagged packets; only the members the app calls.
package com.contec.jar.contec08a;

public class DeviceCommand {
	public static byte[] correct_time_notice = { 0x43 };

	public static byte[] REQUEST_HANDSHAKE() { return new byte[] { 0x41 }; }
	public static byte[] Correct_Time() { return new byte[] { 0x42 }; }
	public static byte[] REQUEST_BLOOD_PRESSURE() { return new byte[] { 0x44 }; }
	public static byte[] DELETE_BP() { return new byte[] { 0x45 }; }
	public static byte[] REPLAY_CONTEC08A() { return new byte[] { 0x46 }; }
}
