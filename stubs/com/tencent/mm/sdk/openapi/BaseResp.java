// Stand-in for the WeChat SDK's answer: errCode 0 done, -2 cancelled, -4 denied.
package com.tencent.mm.sdk.openapi;

/**
 * Holds only errCode; the SDK's answer also carries errStr and transaction.
 */
public class BaseResp {
	public int errCode;
}
