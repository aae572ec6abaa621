/*
 * Drives the feedback screen end to end under Robolectric. Each test starts a local BookService
 * and an empty database, fills in and clicks the Advice form through submit, and accepts the
 * confirmation through confirm. It then checks the toast, the progress dialog and the advice rows
 * stored in the database. The first test follows a saved entry into AdviceList and on to its reply
 * page. The second checks the form's refusals of empty fields and a post to a port where nothing
 * listens.
 */
package com.privatra;

import static com.privatra.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.privatra.entity.AdviceEntity;
import com.privatra.sqlite.BookDatabase;
import com.privatra.stub.BookService;
import com.privatra52416.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Sending feedback (Advice, AdviceSubmitClickListener, AdviceSubmitListener, FeedbackRunnable,
 * AdviceHandler) and reading it back (AdviceList, AdviceItemClickListener).
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
	/**
	 * The service the Advice screen posts to; it is started before every test and stopped after.
	 */
	private BookService service;
	private BookDatabase db;

	/**
	 * Runs before each test, so every test begins with no saved advice and a freshly started
	 * service.
	 */
	@Before
	public void startServiceWithEmptyDatabase() throws Exception {
		service = TestSupport.startService();
		db = TestSupport.emptyDatabase();
	}

	@After
	public void stopService() {
		service.stop();
	}

	/**
	 * Builds and sets up a new Advice activity, fills in content and contact, and clicks submit;
	 * the activity is returned so callers can check its progress dialog. The empty-field toasts
	 * are checked straight after this click, without waiting.
	 */
	private static Advice submit(String content, String contact) {
		Advice advice = Robolectric.buildActivity(Advice.class).setup().get();
		((TextView) advice.findViewById(R.id.advice_text)).setText(content);
		((TextView) advice.findViewById(R.id.advice_contact)).setText(contact);
		advice.findViewById(R.id.advice_submit).performClick();
		return advice;
	}

	/**
	 * Only meaningful after a submit that passed validation: it takes the newest alert dialog,
	 * checks it is the submit confirmation, and presses its positive button, which starts the
	 * post.
	 */
	private static void confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定提交反馈吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void feedbackIsSentKeptAndItsReplyOpensFromMyList() throws Exception {
		final Advice advice = submit("翻页太慢", "reader@mail.example");
		confirm();
		// The post finishes off the main thread, so the test polls for the success toast instead
		// of asserting at once.
		waitUntil("answer shown", () -> "提交成功，客服人员会尽快跟您联系！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(advice.progressDialog.isShowing());
		List<AdviceEntity> saved = db.getAdviceList();
		assertEquals(1, saved.size());
		// The first advice saved into an empty database gets id 1, which is the mid the reply
		// address carries below.
		assertEquals(1, saved.get(0).id);
		assertEquals("翻页太慢", saved.get(0).adviceContent);

		// The my-list button starts AdviceList; the intent it started is replayed into a real
		// AdviceList so its rows can be checked.
		advice.findViewById(R.id.advice_mylist).performClick();
		Intent next = shadowOf(advice).getNextStartedActivity();
		AdviceList list = Robolectric.buildActivity(AdviceList.class, next).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.advice_listview);
		// populateItems lays out the adapter's rows so that getChildAt returns them.
		shadowOf(rows).populateItems();
		assertEquals("翻页太慢", ((TextView) rows.getChildAt(0).findViewById(R.id.advice_content)).getText().toString());
		// Tapping a row opens WebDialogActivity with the reply title and a feedback-reply address
		// for that advice's id; only the prefix is compared because further query parameters
		// follow.
		shadowOf(rows).performItemClick(0);
		Intent reply = shadowOf(list).getNextStartedActivity();
		assertEquals(WebDialogActivity.class.getName(), reply.getComponent().getClassName());
		assertEquals("反馈回复", reply.getStringExtra("title"));
		assertTrue(reply.getStringExtra("loadurl").startsWith(
				"http://android.novelapp.example/service.php?action=feedbackreply&mid=1&"));
		// The top_text1 button closes the list screen.
		list.findViewById(R.id.top_text1).performClick();
		assertTrue(list.isFinishing());
	}

	@Test
	public void emptyFieldsAreRefusedAndAFailedPostShowsWhy() throws Exception {
		// Empty content is checked first and empty contact second; each refusal shows its own
		// toast, and no confirmation dialog appears for either.
		submit("", "reader@mail.example");
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		submit("翻页太慢", "");
		assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// the service is gone: its port refuses the connection
		String port = System.getProperty("http.proxyPort");
		// The proxy port is read before the service stops, and both proxy properties are set again
		// afterwards, so the post still goes to that local port, which now refuses connections.
		service.stop();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		final Advice advice = submit("翻页太慢", "reader@mail.example");
		confirm();
		// The failure toast is a fixed prefix followed by the cause, so only the prefix is
		// matched; String.valueOf keeps the check from throwing while no toast exists yet.
		waitUntil("failure shown", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("提交失败，原因："));
		assertFalse(advice.progressDialog.isShowing());
		// A failed post stores nothing locally.
		assertTrue(db.getAdviceList().isEmpty());
	}
}
