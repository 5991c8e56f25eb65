package com.welvator.hcc.notifier;

/**
 * What ContecChatService hands the device link to: the screen's MtBuf that speaks the device's
 * protocol, and an optional callback run when the link ends.
 */
public class CallBack {
	public final MtBuf mtBuf;
	private final ICallBack onEnd;

	public CallBack(MtBuf mtBuf, ICallBack onEnd) {
		this.mtBuf = mtBuf;
		this.onEnd = onEnd;
	}

	public void end() {
		if (onEnd != null)
			onEnd.call();
	}
}
