// Stand-in for the WeChat SDK's "send a message" request (SendMessageToWX.Req, obfuscated):
// a transaction, the message and the scene (0 chat, 1 moments).
package com.tencent.mm.sdk.openapi;

public class j extends BaseReq {
	public String a;
	public WXMediaMessage b;
	public int c_3;

	@Override
	public int getType() {
		return 2;
	}
}
