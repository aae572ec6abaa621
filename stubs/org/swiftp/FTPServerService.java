// Stand-in for the Wi-Fi screen's FTP server module (SwiFTP's FTPServerService), handing on to
// Apache FtpServer: while the service runs, an FTP server on port 2121 (all interfaces) lets a PC
// on the same Wi-Fi copy books to and from the SD card (the folder the app's file list browses),
// with anonymous login allowed to write.
package org.swiftp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class FTPServerService extends Service {
	private static final String TAG = "FTPServerService";
	/**
	 * The port is fixed at 2121 and nothing here changes it; SwiFTP takes the port from its
	 * settings.
	 */
	private static int port = 2121;
	private static FtpServer server;

	/** isRunning */
	public static synchronized boolean a() {
		return server != null && !server.isStopped();
	}

	/** The Wi-Fi IPv4 address, or null. */
	public static InetAddress getWifiIp() {
		WifiManager wifi = (WifiManager) Globals.getContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		int ip = info == null ? 0 : info.getIpAddress();
		if (!isWifiEnabled() || ip == 0) {
			return null;
		}
		byte[] bytes = { (byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24) };
		try {
			return InetAddress.getByAddress(bytes);
		} catch (UnknownHostException ex) {
			return null;
		}
	}

	public static boolean isWifiEnabled() {
		WifiManager wifi = (WifiManager) Globals.getContext().getSystemService(Context.WIFI_SERVICE);
		return wifi != null && wifi.getWifiState() == WifiManager.WIFI_STATE_ENABLED;
	}

	/** getPort */
	public static int g() {
		return port;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		synchronized (FTPServerService.class) {
			if (!a()) {
				try {
					server = create();
					server.start();
				} catch (FtpException ex) {
					Log.e(TAG, "cannot start the FTP server: " + ex.getMessage());
					server = null;
					stopSelf();
				}
			}
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		synchronized (FTPServerService.class) {
			if (server != null) {
				server.stop();
				server = null;
			}
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private static FtpServer create() throws FtpException {
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setPort(port);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("anonymous");
		user.setHomeDirectory(Environment.getExternalStorageDirectory().getAbsolutePath());
		List<Authority> rights = new ArrayList<Authority>();
		rights.add(new WritePermission());
		user.setAuthorities(rights);
		factory.getUserManager().save(user);
		return factory.createServer();
	}
}
