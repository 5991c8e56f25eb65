/* Stand-in for the Easemob (Hyphenate) IM SDK's EMCallBack: the called members only. */
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
