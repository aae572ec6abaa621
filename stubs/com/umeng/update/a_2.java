// Stand-in for the update SDK's dialog button listener (obfuscated): 5 update, 6 ignore, 7 not now.
package com.umeng.update;

public interface a_2 {
	void a(int button);
}
