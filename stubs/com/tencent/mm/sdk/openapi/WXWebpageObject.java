// Stand-in for the WeChat SDK's web page share object, which can't be had.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
	public String webpageUrl;
}
