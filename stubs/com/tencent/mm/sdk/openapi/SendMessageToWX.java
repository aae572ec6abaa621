// Stand-in for the WeChat SDK's "send a message" request (SendMessageToWX.Req):
// a transaction, the message and the scene (0 chat, 1 moments).
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
	public static class Req extends BaseReq {
		public String transaction;
		public WXMediaMessage message;
		public int scene;

		@Override
		public int getType() {
			return 2;
		}
	}
}
