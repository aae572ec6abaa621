// Stand-in for the update SDK's listener (UmengUpdateListener, obfuscated): status 0 newer version,
// 1 none, 2 no Wi-Fi, 3 timeout.
package com.umeng.update;

public interface e {
	void a(int status, f response);
}
