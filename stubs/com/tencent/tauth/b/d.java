// Stand-in for the QQ SDK's callback (Callback, obfuscated): a(int, String) on failure, a(Object)
// with the answer on success.
package com.tencent.tauth.b;

public interface d {
	void a(int code, String message);

	void a(Object answer);
}
