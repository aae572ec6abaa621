/*
 * Drives the Wi-Fi transfer screen under Robolectric. Each test opens the screen the way the file
 * list does, then checks two things: whether the FTP service was requested, and which address or
 * off-state text the screen shows. With Wi-Fi on, the test builds and starts the requested service
 * by hand and makes a real FTP upload over loopback through ftpPut. A newly built file list must
 * then show the uploaded name. With Wi-Fi off, no service may be requested until Wi-Fi comes on
 * and the screen resumes.
 */
package com.privatra;

import static com.privatra.LocalBookFiles.rowNames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.privatra52416.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWifiInfo;
import org.swiftp.FTPServerService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Wi-Fi transfer: the screen starts the FTP service and shows its address; a file sent there lands
 * on the SD card where the file list finds it.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiTest {
	private Application app;
	private WifiManager wifiManager;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Robolectric returns a shadowed WifiManager, so later shadowOf calls can set its enabled
		// state and connection info.
		wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * Clicks the Wi-Fi button on a newly set-up file list and replays the intent it fired, so the
	 * screen gets exactly the extras the file list sends. The class-name check fails the test if
	 * the button started any other screen.
	 */
	private ActivityController<Wifi> openFromFileList() {
		FileList fileList = Robolectric.buildActivity(FileList.class).setup().get();
		fileList.findViewById(R.id.file_list_wifi).performClick();
		Intent intent = shadowOf(fileList).getNextStartedActivity();
		assertEquals(Wifi.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(Wifi.class, intent).setup();
	}

	/**
	 * Reads reply lines until one starts with the code and a space, which ends an FTP reply. Lines
	 * with the code and a hyphen are continuation lines and are skipped; any other line fails the
	 * test. Returns null if the stream ends first. Example: for 220, "220-Hello" is skipped and
	 * "220 Ready" is returned.
	 */
	private static String reply(BufferedReader in, String code) throws IOException {
		String line = in.readLine();
		while (line != null && !(line.startsWith(code + " "))) {
			if (!line.startsWith(code + "-")) {
				fail("expected " + code + ", got " + line);
			}
			line = in.readLine();
		}
		return line;
	}

	/** A few lines of FTP: log in anonymously and store one file in passive mode. */
	private static void ftpPut(String host, int port, String name, byte[] data) throws IOException {
		Socket control = new Socket(host, port);
		// A ten-second read timeout makes a silent server fail the test instead of hanging it.
		control.setSoTimeout(10000);
		BufferedReader in = new BufferedReader(new InputStreamReader(control.getInputStream(), StandardCharsets.UTF_8));
		OutputStream out = control.getOutputStream();
		reply(in, "220");
		String[][] steps = { { "USER anonymous", "331" }, { "PASS reader@example.com", "230" }, { "TYPE I", "200" } };
		for (String[] step : steps) {
			out.write((step[0] + "\r\n").getBytes(StandardCharsets.UTF_8));
			reply(in, step[1]);
		}
		out.write("PASV\r\n".getBytes(StandardCharsets.UTF_8));
		// The 227 reply carries h1,h2,h3,h4,p1,p2, but only the port is used, as p1*256+p2; for
		// example 8,74 gives 2122. The host stays the one used for the control connection.
		Matcher m = Pattern.compile("(\\d+),(\\d+),(\\d+),(\\d+),(\\d+),(\\d+)").matcher(reply(in, "227"));
		assertTrue(m.find());
		Socket dataSocket = new Socket(host, Integer.parseInt(m.group(5)) * 256 + Integer.parseInt(m.group(6)));
		// The data socket is already connected when STOR is sent. Closing it after writing marks
		// the end of the file, and only then does the server send 226.
		out.write(("STOR " + name + "\r\n").getBytes(StandardCharsets.UTF_8));
		reply(in, "150");
		dataSocket.getOutputStream().write(data);
		dataSocket.close();
		reply(in, "226");
		out.write("QUIT\r\n".getBytes(StandardCharsets.UTF_8));
		control.close();
	}

	/**
	 * Must run before the screen opens. It gives the connection a loopback address, so the address
	 * the screen shows is one this JVM can connect to.
	 */
	private void wifiOn() {
		wifiManager.setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
		shadowOf(wifiManager).setConnectionInfo(info);
	}

	@Test
	public void wifiOnServesFtpAndCloseStopsIt() throws Exception {
		wifiOn();

		ActivityController<Wifi> screen = openFromFileList();
		// The screen asked for the FTP service; it is run as the system would.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(FTPServerService.class.getName(), service.getComponent().getClassName());
		// create and startCommand run the service lifecycle by hand with the intent the screen
		// sent.
		ServiceController<FTPServerService> ftp = Robolectric.buildService(FTPServerService.class, service)
				.create().startCommand(0, 1);
		try {
			assertTrue(FTPServerService.a());
			String shown = ((TextView) screen.get().findViewById(R.id.wifi)).getText().toString();
			// The host comes from the Wi-Fi connection info set by wifiOn; the port is always
			// 2121.
			assertEquals("ftp://" + InetAddress.getLoopbackAddress().getHostAddress() + ":2121/", shown);
			assertEquals("", ((TextView) screen.get().findViewById(R.id.wifi_msg)).getText().toString());

			// The shown text is parsed back, so the upload goes to exactly the advertised host and
			// port.
			URI address = URI.create(shown);
			ftpPut(address.getHost(), address.getPort(), "sent-book.txt", "第一章\n从电脑传来的书。\n".getBytes("UTF-8"));
			// A new file list is built after the upload so its rows reflect what is on the SD card
			// now.
			FileList fileList = Robolectric.buildActivity(FileList.class).setup().get();
			assertTrue(rowNames(fileList.fileListView).contains("sent-book.txt"));

			// Closing the screen stops the service.
			screen.get().findViewById(R.id.top_text1).performClick();
			assertTrue(screen.get().isFinishing());
			// The rest of the lifecycle is driven so the screen's teardown runs, which is when it
			// asks for the service to stop.
			screen.pause().stop().destroy();
			assertEquals(FTPServerService.class.getName(),
					shadowOf(app).getNextStoppedService().getComponent().getClassName());
		} finally {
			// Destroyed in finally so a failed assertion does not leave the service running into
			// the next test.
			ftp.destroy();
		}
		assertFalse(FTPServerService.a());
	}

	@Test
	public void wifiOffShowsOffStateAndStartsNothing() {
		wifiManager.setWifiEnabled(false);
		ActivityController<Wifi> controller = openFromFileList();
		Wifi screen = controller.get();
		// The off state shows fixed texts and the off icon, which is checked by the drawable's
		// resource id.
		assertEquals("请开启wifi服务", ((TextView) screen.findViewById(R.id.wifi)).getText().toString());
		assertEquals("您的wifi处于关闭状态", ((TextView) screen.findViewById(R.id.wifi_msg)).getText().toString());
		assertEquals(R.drawable.wifi_off, shadowOf(((ImageView) screen.findViewById(R.id.wifistatus))
				.getDrawable()).getCreatedFromResId());
		// Null means no service start was recorded at all.
		assertNull(shadowOf(app).getNextStartedService());
		assertFalse(FTPServerService.a());

		// Wi-Fi turned on while away: back on the screen, the address replaces the off message.
		wifiOn();
		// Pausing and resuming makes the screen check Wi-Fi again; resume also requests the FTP
		// service, as the last check shows.
		controller.pause().resume();
		assertTrue(((TextView) screen.findViewById(R.id.wifi)).getText().toString().startsWith("ftp://"));
		assertEquals("", ((TextView) screen.findViewById(R.id.wifi_msg)).getText().toString());
		assertEquals(FTPServerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
