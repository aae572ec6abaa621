// Stand-in for the QQ SDK's callback (Callback): onFail(int, String) on failure, onSuccess(Object)
// with the answer on success.
package com.tencent.tauth.http;

public interface Callback {
	void onFail(int ret, String msg);

	void onSuccess(Object obj);
}
