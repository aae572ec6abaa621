/*
 * Prepares and tears down each cloud test: before() starts the service, points PcsClient at a
 * fresh temporary folder and empties the database; login and the server-shelf helpers then call
 * the same services the app uses, and after() stops the service.
 */
package com.privatra;

import com.baidu.pcs.PcsClient;
import com.google.gson.reflect.TypeToken;
import com.privatra.entity.GlobalDATA;
import com.privatra.entity.HszwShelfEntity;
import com.privatra.sqlite.BookDatabase;
import com.privatra.stub.BookService;
import com.privatra.util.WebServiceClient;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the cloud shelf tests start from, as a rule (@Rule): the stand-in book service as the
 * network (stopped after the test), an empty Baidu cloud folder in a temporary folder, an empty
 * library, and a way to sign in as the login screen does.
 */
final class CloudSetup extends ExternalResource {
	/**
	 * Not a rule on its own: apply wraps it around this rule, so the folder exists before before()
	 * runs and is removed after after().
	 */
	final TemporaryFolder tmp = new TemporaryFolder();
	private BookService service;
	GlobalDATA app;
	BookDatabase db;
	private File cloud;

	@Override
	public Statement apply(Statement test, Description description) {
		// tmp is the outer statement, so it is created first and deleted last.
		return tmp.apply(super.apply(test, description), description);
	}

	@Override
	protected void before() throws Exception {
		service = TestSupport.startService();
		app = (GlobalDATA) RuntimeEnvironment.getApplication();
		cloud = tmp.newFolder("pcs");
		// Cloud files the app writes land under this folder, which cloudFile reads back.
		PcsClient.setFolder(cloud);
		// as when the cloud shelf screen was never opened: the shelf and file list syncs go without it
		CloudShelf.appContext = null;
		db = TestSupport.emptyDatabase();
	}

	@Override
	protected void after() {
		service.stop();
	}

	/** Signs in as LoginRequestTask does, and saves the user as LoginHandler does. */
	void login(String name) {
		// The saved user's ID is what putOnServer and serverRows send as userid.
		app.userEntity = TestSupport.serviceLogin(name);
		app.saveDATA(app);
	}

	/** Rows stored on the signed-in user's cloud shelf (SetUserShelf); returns the last one. */
	HszwShelfEntity putOnServer(String json) {
		// Needs login first, since it sends app.userEntity's ID.
		return WebServiceClient.invokeSoap("SetUserShelf", HszwShelfEntity.class, new String[] { "userid", "json" },
				new String[] { Integer.toString(app.userEntity.ID), json });
	}

	/** The signed-in user's cloud shelf (GetUserShelf), by book name. */
	Map<String, HszwShelfEntity> serverShelf() {
		Map<String, HszwShelfEntity> byName = new HashMap<String, HszwShelfEntity>();
		for (HszwShelfEntity row : serverRows()) {
			// Rows with the same name overwrite one another; the last one returned wins.
			byName.put(row.getBookName(), row);
		}
		return byName;
	}

	/** The signed-in user's cloud shelf (GetUserShelf). */
	List<HszwShelfEntity> serverRows() {
		return WebServiceClient.invokeSoap("GetUserShelf", new TypeToken<ArrayList<HszwShelfEntity>>() {
		}.getType(), new String[] { "userid" }, new String[] { Integer.toString(app.userEntity.ID) });
	}

	/** A file of the app's folder in the Baidu cloud ("history/a.txt" for one moved aside). */
	File cloudFile(String name) {
		// Files sit under apps/hsapp/ in the temporary cloud folder, e.g. cloudFile("old.txt") is
		// pcs/apps/hsapp/old.txt.
		return new File(cloud, "apps/hsapp/" + name);
	}

	static File write(File file, String text) throws Exception {
		// Writes the UTF-8 bytes and returns the file so callers can use it in one expression.
		return LocalBookFiles.write(file, text.getBytes(StandardCharsets.UTF_8));
	}

	static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
