/*
 * Carries the book store page's requests into the app: each JavaScript call does its blocking
 * work, such as fetching a book, on the calling thread, then posts a numbered message to the
 * handler bound to the main looper. mBookEntity and mChpId are set before the message that follows
 * them is posted. sendSms is the one call that waits for an answer: it posts the request, then
 * polls mIsSmsReturned, which sendSMS sets when sending fails and SmsSentReceiver sets when the
 * sent report arrives.
 */
package com.privatra.web;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;
import android.webkit.JavascriptInterface;

import com.privatra.ShowBookActivity;
import com.privatra.entity.BookEntity;
import com.privatra.pay.PayHelper;
import com.privatra.sqlite.BookDatabase;
import com.privatra.util.FileCache;
import com.privatra.util.NetUtils;

import java.util.Date;

/**
 * 网页书城的 JavaScript 接口，页面中以 "PrivatraJs" 调用。页面的调用在 WebView 的桥接线程上到达，
 * 每个动作把结果作为消息交给主线程上的 JsMessageHandler。
 */
public class JSHandler {
	static final String SMS_SENT_ACTION = "com.privatra.web.SMS_SENT";

	Context mContext;
	BookEntity mBookEntity;
	Handler mHandler;
	int mChpId;
	/**
	 * Both SMS fields are volatile so the polling loop in sendSms sees writes made on other
	 * threads; every writer sets mSmsResult before mIsSmsReturned, so a true flag always comes
	 * with its result.
	 */
	volatile String mSmsResult;
	volatile boolean mIsSmsReturned;
	private ProgressDialog mProgressDialog;

	public JSHandler(Context context) {
		mContext = context;
		// Messages go to the main looper, so a call arriving on the bridge thread never touches
		// views itself.
		mHandler = new JsMessageHandler(this, Looper.getMainLooper());
	}

	/**
	 * 在线阅读：取得图书信息后打开阅读页面，返回时回到网页。
	 */
	@JavascriptInterface
	public void readBook(int bookId) {
		BookEntity book = loadBook(bookId);
		if (book != null) {
			// Sent only after loadBook succeeded; on failure loadBook has already posted 272 or
			// 274 and nothing more is sent.
			mHandler.obtainMessage(256, bookBundle(book.ID)).sendToTarget();
		}
	}

	/**
	 * 下载全书：加入下载列表和书架，然后打开阅读页面。
	 */
	@JavascriptInterface
	public void downloadBook(int bookId) {
		BookEntity book = loadBook(bookId);
		if (book == null) {
			return;
		}
		// 存放章节的目录建不起来时不开始下载
		if (!new FileCache().createDir("book/" + book.ID).isDirectory()) {
			mHandler.sendEmptyMessage(276);
			return;
		}
		mHandler.obtainMessage(257, bookBundle(book.ID)).sendToTarget();
	}

	/**
	 * 登录页面登录成功后保存用户名和密码。
	 */
	@JavascriptInterface
	public void saveLogin(String username, String password) {
		Bundle bundle = new Bundle();
		bundle.putString("username", username);
		bundle.putString("P30", password);
		mHandler.obtainMessage(258, bundle).sendToTarget();
	}

	/**
	 * 登录或订购完成后，从指定章节继续阅读。
	 */
	@JavascriptInterface
	public void continueRead(int bookId, int chapterId) {
		// Stored before posting, so the chapter ID is already in place when message 259 is
		// handled.
		mChpId = chapterId;
		mHandler.obtainMessage(259, bookBundle(bookId)).sendToTarget();
	}

	/**
	 * 打开登录页面。
	 */
	@JavascriptInterface
	public void login() {
		mHandler.sendEmptyMessage(305);
	}

	/**
	 * 打开某一章节的订购页面。
	 */
	@JavascriptInterface
	public void orderChapter(int bookId, int chapterId) {
		// Keeps a fetched book when the ID matches; otherwise, e.g. with book 1002 loaded and an
		// order for 1003, a bare entity holding only ID and SiteBookID 1003 replaces it.
		if (mBookEntity == null || mBookEntity.ID != bookId) {
			mBookEntity = new BookEntity();
			mBookEntity.ID = bookId;
			mBookEntity.SiteBookID = bookId;
		}
		mChpId = chapterId;
		mHandler.sendEmptyMessage(304);
	}

	@JavascriptInterface
	public void showProgress() {
		mHandler.sendEmptyMessage(277);
	}

	@JavascriptInterface
	public void hideProgress() {
		mHandler.sendEmptyMessage(260);
	}

	/**
	 * 短信支付：用户在确认框中同意后才发送。调用一直等到用户取消（返回 null）或短信的发送结果到达
	 * （"success" 或 "failure"）。
	 */
	@JavascriptInterface
	public String sendSms(String phoneNumber, String content) {
		SmsMessage smsMessage = new SmsMessage(this);
		smsMessage.phoneNumber = phoneNumber;
		smsMessage.content = content;
		// Reset before posting so a result or flag left over from an earlier send is never
		// returned for this one.
		mSmsResult = null;
		mIsSmsReturned = false;
		mHandler.obtainMessage(261, smsMessage).sendToTarget();
		// Blocks the bridge thread, checking every 100 ms; a finishing activity or an interrupt
		// ends the wait with null.
		while (!mIsSmsReturned) {
			// 页面所在的界面关闭后不再等待
			if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
				return null;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return null;
			}
		}
		return mSmsResult;
	}

	/**
	 * 发送短信，发送结果由 SmsSentReceiver 收到。发送不了时抛出异常，等待中的调用得到 null。
	 */
	void sendSMS(String phoneNumber, String text) {
		// The receiver is registered before sendTextMessage, so the sent broadcast cannot arrive
		// before anything listens for it.
		SmsSentReceiver receiver = new SmsSentReceiver(this);
		try {
			Intent sentIntent = new Intent(SMS_SENT_ACTION);
			// Setting the package limits the sent broadcast to this app.
			sentIntent.setPackage(mContext.getPackageName());
			PendingIntent sentPI = PendingIntent.getBroadcast(mContext, 0, sentIntent,
					PendingIntent.FLAG_IMMUTABLE);
			PayHelper.registerReceiver(mContext, receiver, new IntentFilter(SMS_SENT_ACTION));
			SmsManager.getDefault().sendTextMessage(phoneNumber, null, text, sentPI, null);
		} catch (RuntimeException e) {
			// On failure the receiver is dropped and the flag set with a null result, so the
			// waiting sendSms returns null instead of polling on.
			PayHelper.unregisterReceiver(receiver);
			mSmsResult = null;
			mIsSmsReturned = true;
			throw e;
		}
	}

	void showProgressDialog() {
		if (mProgressDialog == null) {
			// Created once, indeterminate and cancelable, then reused by later calls.
			mProgressDialog = ProgressDialog.show(mContext, null, "正在加载...", true, true);
		} else {
			mProgressDialog.show();
		}
	}

	void closeProgressDialog() {
		// Checks isShowing so a dialog already dismissed or cancelled is left alone, and a call
		// before any show does nothing.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * 与图书详细页面的"加入书架"相同：保存图书记录并放上书架。
	 */
	void insertBookEntityToBookShelf(BookEntity book) {
		BookDatabase db = BookDatabase.getInstance(mContext);
		db.saveBook(book.ID, book.Name, 0, 0, "", book.getImgUrl(), (float) 0.1, new Date());
		db.addToShelf(book.ID);
	}

	/**
	 * 显示进度框并从服务器取图书信息；取到的图书存入数据库，供阅读页面使用。无网络时发 272，取不到时
	 * 发 274。
	 */
	private BookEntity loadBook(int bookId) {
		// Posted first so the progress shows while the network check and the fetch block this
		// thread.
		mHandler.sendEmptyMessage(277);
		if (!NetUtils.isNetworkAvailable(mContext)) {
			mHandler.sendEmptyMessage(272);
			return null;
		}
		BookEntity book = ShowBookActivity.fetchBook(bookId);
		if (book == null) {
			mHandler.sendEmptyMessage(274);
			return null;
		}
		BookDatabase db = BookDatabase.getInstance(mContext);
		// Inserted only when absent, so an existing row for the book is kept as it is.
		if (db.getBookById(book.ID) == null) {
			db.insertBook(book);
		}
		// Remembered for orderChapter and for the cover download task, which reads mBookEntity
		// later.
		mBookEntity = book;
		return book;
	}

	private static Bundle bookBundle(int bookId) {
		Bundle bundle = new Bundle();
		bundle.putInt("bookid", bookId);
		return bundle;
	}
}
