package com.privatra;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.pcs.PcsClient;
import com.google.gson.reflect.TypeToken;
import com.privatra.entity.GlobalDATA;
import com.privatra.entity.HszwShelfEntity;
import com.privatra.entity.UserEntity;
import com.privatra.net.UrlBuilder;
import com.privatra.sqlite.BookDatabase;
import com.privatra.stub.BookService;
import com.privatra.util.WebServiceClient;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * What the cloud shelf tests start from: the stand-in book service as the network, an empty Baidu
 * cloud folder, an empty library, and a way to sign in as the login screen does.
 */
final class CloudSetup {
	final BookService service;
	final GlobalDATA app;
	final BookDatabase db;
	private final File cloud;

	CloudSetup(File cloudFolder) throws Exception {
		service = BookService.startAndUseAsProxy();
		app = (GlobalDATA) RuntimeEnvironment.getApplication();
		new UrlBuilder(app);
		cloud = cloudFolder;
		PcsClient.setFolder(cloud);
		// as when the cloud shelf screen was never opened: the shelf and file list syncs go without it
		CloudShelf.appContext = null;
		db = BookDatabase.getInstance(app);
		for (String table : BookDatabase.tableNames) {
			db.getWritableDatabase().delete(table, null, null);
		}
	}

	/** Signs in as LoginRequestTask does, and saves the user as LoginHandler does. */
	void login(String name) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "login"));
		params.add(new BasicNameValuePair("username", name));
		params.add(new BasicNameValuePair("password", "123456"));
		UserEntity user = WebServiceClient.getUser("https://android.novelsite.example/login.php", params, null);
		user.Name = name;
		user.Password = user.usercode;
		app.userEntity = user;
		app.saveDATA(app);
	}

	/** Rows stored on the signed-in user's cloud shelf (SetUserShelf); returns the last one. */
	HszwShelfEntity putOnServer(String json) {
		return WebServiceClient.invokeSoap("SetUserShelf", HszwShelfEntity.class, new String[] { "userid", "json" },
				new String[] { Integer.toString(app.userEntity.ID), json });
	}

	/** The signed-in user's cloud shelf (GetUserShelf), by book name. */
	Map<String, HszwShelfEntity> serverShelf() {
		List<HszwShelfEntity> rows = WebServiceClient.invokeSoap("GetUserShelf",
				new TypeToken<ArrayList<HszwShelfEntity>>() {
				}.getType(), new String[] { "userid" }, new String[] { Integer.toString(app.userEntity.ID) });
		Map<String, HszwShelfEntity> byName = new HashMap<String, HszwShelfEntity>();
		for (HszwShelfEntity row : rows) {
			byName.put(row.getBookName(), row);
		}
		return byName;
	}

	/** A file of the app's folder in the Baidu cloud ("history/a.txt" for one moved aside). */
	File cloudFile(String name) {
		return new File(cloud, "apps/hsapp/" + name);
	}

	static File write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/** Waits up to 20 s for work on other threads, running the main looper between polls. */
	static void waitFor(String what, Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 400 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(what, done.call());
	}
}
