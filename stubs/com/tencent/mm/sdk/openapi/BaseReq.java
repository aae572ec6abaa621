// Stand-in for the WeChat SDK's request base type, which can't be had.
package com.tencent.mm.sdk.openapi;

/**
 * Only getType here; the SDK's base request also holds the transaction.
 */
public abstract class BaseReq {
	public abstract int getType();
}
