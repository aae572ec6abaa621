// Stand-in for the update SDK's dialog button listener (UmengDialogButtonListener): 5 update,
// 6 ignore, 7 not now.
package com.umeng.update;

public interface UmengDialogButtonListener {
	void onClick(int status);
}
