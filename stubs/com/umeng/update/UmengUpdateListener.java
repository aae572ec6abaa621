// Stand-in for the update SDK's listener (UmengUpdateListener): status 0 newer version,
// 1 none, 2 no Wi-Fi, 3 timeout.
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
