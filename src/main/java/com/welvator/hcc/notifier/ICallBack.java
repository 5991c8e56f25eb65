/*
 * Single no-argument callback, invoked through call() with no result.
 */
package com.welvator.hcc.notifier;

public interface ICallBack {
	void call();
}
