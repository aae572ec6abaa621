/*
 * Looks up the object registered as the page's JavaScript interface on an activity's WebView and
 * calls its methods directly, as page scripts would. Each test then checks the activities, toasts,
 * dialogs, database rows and files that follow. setUp starts the book service and gives the app an
 * empty UserEntity and an empty database. sendSms waits until the user answers a confirm dialog,
 * so tests call it on bridgeThread while the test thread drives the dialog with idle.
 */
package com.privatra.web;

import static com.privatra.TestSupport.idle;
import static com.privatra.TestSupport.nextStarted;
import static com.privatra.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.SmsManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.privatra.OnlineActivity;
import com.privatra.ShowContent;
import com.privatra.TestSupport;
import com.privatra.WebDialogActivity;
import com.privatra.entity.GlobalDATA;
import com.privatra.entity.MessageEntity;
import com.privatra.entity.UserEntity;
import com.privatra.sqlite.BookDatabase;
import com.privatra.stub.BookService;
import com.privatra.util.FileCache;
import com.privatra52416.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * The JavaScript bridge "PrivatraJs" called as the pages call it, against the stand-in book
 * service: read, download, web login, continue after purchase, order page, progress, errors and
 * the SMS payment, which sends only after the user's OK.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
	private BookService service;
	private BookDatabase db;
	/**
	 * One background thread runs the blocking sendSms call, so the test thread stays free to run
	 * the main looper and press dialog buttons.
	 */
	private ExecutorService bridgeThread;

	@Before
	public void setUp() throws Exception {
		service = TestSupport.startService();
		GlobalDATA.getInstance().userEntity = new UserEntity();
		db = TestSupport.emptyDatabase();
		bridgeThread = Executors.newSingleThreadExecutor();
	}

	@After
	public void tearDown() {
		// shutdownNow interrupts a sendSms call that is still waiting, so a failed test does not
		// leave the thread blocked.
		bridgeThread.shutdownNow();
		service.stop();
	}

	private static JSHandler bridgeOf(Activity activity) {
		// Idles first so work posted during the activity's setup runs before the lookup.
		idle(50);
		WebView web = activity.findViewById(R.id.webview);
		return (JSHandler) shadowOf(web).getJavascriptInterface("PrivatraJs");
	}

	private static JSHandler storeBridge() {
		return bridgeOf(Robolectric.buildActivity(OnlineActivity.class).setup().get());
	}

	/**
	 * Checks that the reader was started for the book as a new read, not a continuation. The
	 * default given for backtoweb is the opposite of the expected value, so a missing extra also
	 * fails.
	 */
	private static void assertReaderStarted(int bookId, boolean backToWeb) {
		Intent read = nextStarted();
		assertEquals(ShowContent.class.getName(), read.getComponent().getClassName());
		assertEquals(bookId, read.getIntExtra("bookid", 0));
		assertFalse(read.getBooleanExtra("continueread", true));
		assertEquals(backToWeb, read.getBooleanExtra("backtoweb", !backToWeb));
	}

	@Test
	public void readBookOpensTheReaderThatReturnsToTheWeb() {
		storeBridge().readBook(1003);
		idle(50);
		assertReaderStarted(1003, true);
		assertEquals("一剑霜寒", db.getBookById(1003).Name);
		// The latest dialog, the one shown while the book was fetched, must be closed again.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void downloadBookPutsItOnTheShelfAndDownloadsItInTheBackground() throws Exception {
		storeBridge().downloadBook(1003);
		idle(50);
		assertTrue(ShadowToast.showedToast("成功加入下载列表，图书正在后台下载！"));
		assertReaderStarted(1003, false);
		assertEquals(1, db.getShelfEntry(1003).getShelfmod());
		// The download runs on another thread. waitUntil polls until one record is in state 1;
		// only then are the finish toast and the chapter files checked.
		waitUntil("download finished", () -> db.getDownloadList(1).size() == 1);
		assertTrue(ShadowToast.showedToast("下载完成！"));
		File dir = new File(new FileCache().getRootPath(), "book/1003");
		// Each chapter is stored as a .sht file named by its id, under book/<bookid> in the cache
		// root.
		assertTrue(new File(dir, "100301.sht").isFile() && new File(dir, "100302.sht").isFile());
	}

	@Test
	public void webLoginBecomesTheAppUserAndClosesTheDialog() {
		Intent login = new Intent().putExtra("loadurl", "http://m.reader.example/login.php");
		WebDialogActivity dialog = Robolectric.buildActivity(WebDialogActivity.class, login).setup().get();
		bridgeOf(dialog).saveLogin("richreader", "b7d20e54");
		idle(50);
		assertTrue(dialog.isFinishing());
		GlobalDATA app = GlobalDATA.getInstance();
		// The user is read back through getDATA, so the name check covers what saveLogin stored.
		app.getDATA(app);
		assertEquals("richreader", app.userEntity.Name);
		// the saved login is what the app's own requests now carry: a bought chapter is served
		service.recordPurchase("richreader", 1002, 100203);
		// This chapter was refused without a purchase in WebServiceClientTest; being served now
		// shows the request carried the saved login.
		assertNotNull(ShowContent.getChapterEntityOnline(1002, 100203, new MessageEntity()));
	}

	@Test
	public void orderPageThenContinueReadingAtTheBoughtChapter() {
		storeBridge().orderChapter(1002, 100203);
		idle(50);
		Intent order = nextStarted();
		// The order page URL carries both the book id and the chapter id.
		assertTrue(order.getStringExtra("loadurl").contains("bid=1002&chpid=100203"));

		// The order intent is replayed into the dialog activity, so continueRead runs with the
		// extras orderChapter sent.
		WebDialogActivity dialog = Robolectric.buildActivity(WebDialogActivity.class, order).setup().get();
		bridgeOf(dialog).continueRead(1002, 100203);
		idle(50);
		Intent read = nextStarted();
		assertEquals(ShowContent.class.getName(), read.getComponent().getClassName());
		assertEquals(1002, read.getIntExtra("bookid", 0));
		assertEquals(100203, read.getIntExtra("chapterid", 0));
		// The reader opens at the bought chapter as a new read, and the order dialog closes.
		assertFalse(read.getBooleanExtra("continueread", true));
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void progressAndFailuresAreShown() throws Exception {
		JSHandler bridge = storeBridge();
		// Each call is followed by idle so any UI work it posts has run before the check.
		bridge.showProgress();
		idle(50);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		bridge.hideProgress();
		idle(50);
		assertFalse(progress.isShowing());

		// The service does not know book 9999, so the fetch fails with the network error toast and
		// no reader starts.
		bridge.readBook(9999);
		idle(50);
		assertEquals("下载错误，请检查网络后重试！", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means no connection, so the download is refused and nothing
		// starts.
		shadowOf(cm).setActiveNetworkInfo(null);
		bridge.downloadBook(1003);
		idle(50);
		assertEquals("网络连接异常，不能下载！", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
	}

	@Test
	public void downloadFailingAfterTheStartIsMarkedFailed() throws Exception {
		storeBridge().downloadBook(1003);
		// the service goes away before the download thread starts
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", "" + closed.getLocalPort());
		idle(50);
		// The download fails after it has started, so its record ends in state 3 rather than never
		// being made.
		waitUntil("download marked failed", () -> db.getDownloadList(3).size() == 1);
		assertTrue(ShadowToast.showedToast("下载章节内容格式错误，请重试！"));
	}

	private Future<String> pageSendsSms(final JSHandler bridge, final String text) {
		// Runs on bridgeThread because sendSms waits for the dialog's answer; the Future yields
		// what it returns to the page.
		return bridgeThread.submit(() -> bridge.sendSms("10658888", text));
	}

	private static AlertDialog smsConfirm(String text) throws Exception {
		// Waits until the dialog built from the background call appears, then checks that it names
		// both the number and the text.
		waitUntil("the SMS confirm dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		assertEquals("确认向\"10658888\"发送手机短信：" + text + "?",
				((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
		return confirm;
	}

	private static ShadowSmsManager sms() {
		// The shadow of the default SmsManager records sent messages together with their sent
		// intents.
		return shadowOf(SmsManager.getDefault());
	}

	@Test
	public void smsPaymentSendsOnlyAfterOkAndThePageLearnsTheResult() throws Exception {
		Future<String> answer = pageSendsSms(storeBridge(), "DG1002");
		smsConfirm("DG1002").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(50);
		ShadowSmsManager.TextSmsParams sent = sms().getLastSentTextMessageParams();
		assertEquals("10658888", sent.getDestinationAddress());
		assertEquals("DG1002", sent.getText());
		// The call is still waiting after the send: it returns only when the sent PendingIntent
		// reports a result, here RESULT_OK, which gives "success".
		assertFalse(answer.isDone());
		sent.getSentIntent().send(Activity.RESULT_OK);
		idle(50);
		assertEquals("success", answer.get(10, TimeUnit.SECONDS));
	}

	@Test
	public void smsPaymentCancelledSendsNothingAndBackCannotLeaveThePageWaiting() throws Exception {
		Future<String> answer = pageSendsSms(storeBridge(), "DG1002");
		AlertDialog confirm = smsConfirm("DG1002");
		confirm.onBackPressed();
		idle(50);
		// Back must not close the confirm dialog, or no button would ever answer the waiting call;
		// only Cancel ends it, with null.
		assertTrue(confirm.isShowing());
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(50);
		assertNull(answer.get(10, TimeUnit.SECONDS));
		assertNull(sms().getLastSentTextMessageParams());
	}

	@Test
	public void smsTheDeviceRefusesIsToldAndThePageIsAnswered() throws Exception {
		// the SMS manager refuses an empty text, as a device without SMS refuses every one
		Future<String> answer = pageSendsSms(storeBridge(), "");
		// Confirming an empty text makes the send fail. The bridge shows the no-SMS toast and
		// still returns null, so the page is answered.
		smsConfirm("").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(50);
		assertEquals("该设备不具备短信功能！", ShadowToast.getTextOfLatestToast());
		assertNull(answer.get(10, TimeUnit.SECONDS));
	}
}
