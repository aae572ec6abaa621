/*
 * Receives WeChat SDK callbacks. onCreate builds and registers the API client, then passes the
 * launching Intent to handleIntent, which calls onReq or onResp on this activity. Requests are
 * ignored, and responses become a toast; both then finish the activity.
 */
package com.privatra.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.privatra52416.R;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
	// IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	// createWXAPI and registerApp must get the same app id string.
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
    	
        api.registerApp("YOUR_WX_APP_ID");
        
        api.handleIntent(getIntent(), this);
    }

	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {

		}
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		int result = 0;
		
		// errCode 0, -2 and -4 select the success, cancel and deny strings. Any other value, for
		// example -1, shows the unknown string.
		switch (resp.errCode) {
		case 0:
		    result = R.string.errcode_success;
		    break;
	    case -2:
		    result = R.string.errcode_cancel;
		    break;
	    case -4:
		    result = R.string.errcode_deny;
		    break;
		default:
			result = R.string.errcode_unknown;
			break;
		}
		
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		finish();
	}
	
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest Intent when the activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }
   
}
