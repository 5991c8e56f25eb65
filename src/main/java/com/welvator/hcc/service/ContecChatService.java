package com.welvator.hcc.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;

import com.welvator.hcc.notifier.CallBack;
import com.welvator.hcc.util.debug.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The serial (SPP) link to a Contec device: connect opens an RFCOMM socket to the device on a
 * thread of its own, sends the MtBuf's first command, then feeds everything read to MtBuf.write
 * until it returns false, the link breaks or stop is called.
 */
public class ContecChatService {
	private static final String TAG = "ContecChatService";
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private final CallBack call;
	private BluetoothSocket socket;
	private Thread thread;

	public ContecChatService(Context context, CallBack call) {
		this.call = call;
	}

	public synchronized void connect(final BluetoothDevice device) {
		stop();
		thread = new Thread("contec-link") {
			@Override
			public void run() {
				BluetoothSocket s = null;
				try {
					BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
					if (adapter != null)
						adapter.cancelDiscovery();
					if (device.getBondState() != BluetoothDevice.BOND_BONDED)
						device.createBond();
					s = device.createRfcommSocketToServiceRecord(SPP_UUID);
					synchronized (ContecChatService.this) {
						socket = s;
					}
					s.connect();
					InputStream in = s.getInputStream();
					OutputStream out = s.getOutputStream();
					byte[] first = call.mtBuf.firstCommand();
					if (first != null)
						out.write(first);
					byte[] buf = new byte[1024];
					int n;
					while (!isInterrupted() && (n = in.read(buf)) > 0) {
						if (!call.mtBuf.write(buf, n, out))
							break;
					}
				} catch (Exception e) {
					LogUtil.e(TAG, "link ended: " + e);
				} finally {
					close(s);
					call.end();
				}
			}
		};
		thread.start();
	}

	/**
	 * Stops discovery at once, so the device is not reported again, and connects to it on the
	 * handler after delayMillis, without blocking the caller's thread.
	 */
	public void connectLater(final BluetoothDevice device, Handler handler, long delayMillis) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null)
			adapter.cancelDiscovery();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				connect(device);
			}
		}, delayMillis);
	}

	public synchronized void stop() {
		if (thread != null)
			thread.interrupt();
		thread = null;
		close(socket);
		socket = null;
	}

	private static void close(BluetoothSocket s) {
		if (s == null)
			return;
		try {
			s.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
