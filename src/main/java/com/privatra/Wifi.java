package com.privatra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.privatra52416.R;

import java.net.InetAddress;

public class Wifi extends Activity {

	Context context;
	/**
	 * Created only in onResume on the Wi-Fi branch, and used later by onDestroy.
	 */
	Intent serviceIntent;

	ImageView statusImage;
	TextView statusText;
	TextView messageText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi);

		// 初始化swiftp模块
		context = this;
		org.swiftp.Globals.a(context);

		Button backBtn = (Button) findViewById(R.id.top_text1);
		backBtn.setOnClickListener(new WifiCloseListener(this));

		statusImage = (ImageView) findViewById(R.id.wifistatus);
		statusText = (TextView) findViewById(R.id.wifi);
		messageText = (TextView) findViewById(R.id.wifi_msg);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (org.swiftp.FTPServerService.a()) {
			context.stopService(serviceIntent);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// The "on" image is set first; showWifiOff replaces it when Wi-Fi is unavailable.
		statusImage.setImageResource(R.drawable.wifi_on);
		if (org.swiftp.FTPServerService.isWifiEnabled()) {

			InetAddress address = org.swiftp.FTPServerService.getWifiIp();

			serviceIntent = new Intent(context,
					org.swiftp.FTPServerService.class);

			if (!org.swiftp.FTPServerService.a()) {
				context.startService(serviceIntent);
			}

			if (address != null) {
				String url = "ftp://" + address.getHostAddress() + ":"
						+ org.swiftp.FTPServerService.g() + "/";

				statusText.setText(url);
				messageText.setText("");

			}
			else {
				// Wi-Fi that is enabled but has no address is shown the same as Wi-Fi turned off.
				showWifiOff();
			}
		} else {		
			showWifiOff();
		}

	}

	private void showWifiOff() {
		statusImage.setImageResource(R.drawable.wifi_off);
		statusText.setText("请开启wifi服务");
		messageText.setText("您的wifi处于关闭状态");
	}

}
