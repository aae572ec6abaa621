/*
 * Runs on the looper given to the constructor and turns numeric message codes into UI actions on
 * the shared JSHandler. Depending on the code, the message carries a Bundle, an SmsMessage or a
 * record id in arg1. The actions are opening the reader, adding a book to the downloads and shelf,
 * saving login data, opening the login or order page, confirming an SMS, and reporting download
 * errors. Code 277 opens JSHandler's progress dialog, and most other codes close it first. Codes
 * 256 and 257 also start a background Runnable after launching the reader.
 */
package com.privatra.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.privatra.ShowBookActivity;
import com.privatra.ShowContent;
import com.privatra.WebDialogActivity;
import com.privatra.entity.GlobalDATA;
import com.privatra.sqlite.BookDatabase;
import com.privatra.util.WebDialogLauncher;

class JsMessageHandler extends Handler {

	final JSHandler jsHandler;

	public JsMessageHandler(final JSHandler jsHandler, final Looper looper) {
		super(looper);
		this.jsHandler = jsHandler;
	}

	@Override
	public void handleMessage(final Message msg) {
		switch (msg.what) {
		case 256: // 打开阅读页面，返回时回到网页
			jsHandler.closeProgressDialog();
			final Intent readIntent = new Intent(jsHandler.mContext, ShowContent.class);
			// msg.obj must be a Bundle here. The flags are written into the sender's own Bundle
			// before it is attached to the Intent.
			final Bundle readBundle = (Bundle) msg.obj;
			readBundle.putBoolean("continueread", false);
			readBundle.putBoolean("backtoweb", true);
			readIntent.putExtras(readBundle);
			jsHandler.mContext.startActivity(readIntent);
			new Thread(new DownloadCoverAfterReadTask(this)).start();
			break;
		case 257: // 加入下载列表和书架，然后打开阅读页面
			jsHandler.closeProgressDialog();
			// GlobalDATA comes from the Activity's Application, so the download bookkeeping runs
			// only for an Activity context. The shelf insert, toast and reader launch below run in
			// every case.
			if (jsHandler.mContext instanceof Activity) {
				final GlobalDATA globalDATA = (GlobalDATA) ((Activity) jsHandler.mContext).getApplication();
				globalDATA.setDownloadRunning(jsHandler.mBookEntity.ID, true);

				final BookDatabase bookDatabase = BookDatabase.getInstance(jsHandler.mContext);
				bookDatabase.addDownloadBook(jsHandler.mBookEntity.ID, jsHandler.mBookEntity.ChapterCount, 0,
						jsHandler.mBookEntity.Name);
				ShowBookActivity.startDownload(jsHandler.mBookEntity.ID, jsHandler.mContext, globalDATA,
						jsHandler.mHandler);
			}
			jsHandler.insertBookEntityToBookShelf(jsHandler.mBookEntity);
			Toast.makeText(jsHandler.mContext, "成功加入下载列表，图书正在后台下载！", Toast.LENGTH_SHORT).show();
			final Intent downloadIntent = new Intent(jsHandler.mContext, ShowContent.class);
			final Bundle downloadBundle = (Bundle) msg.obj;
			downloadBundle.putBoolean("continueread", false);
			// Unlike code 256, backtoweb is false here.
			downloadBundle.putBoolean("backtoweb", false);
			downloadIntent.putExtras(downloadBundle);
			jsHandler.mContext.startActivity(downloadIntent);
			new Thread(new DownloadCoverAfterAddTask(this)).start();
			break;
		case 258: // 保存登录信息
			jsHandler.closeProgressDialog();
			final Bundle bundle = (Bundle) msg.obj;
			final String name = bundle.getString("username");
			final String password = bundle.getString("P30");
			// The stored data is loaded first, so only the name and password change when it is
			// saved back.
			final GlobalDATA instance = GlobalDATA.getInstance();
			instance.getDATA(jsHandler.mContext);
			instance.userEntity.Name = name;
			instance.userEntity.Password = password;
			instance.saveDATA(jsHandler.mContext);
			if (jsHandler.mContext instanceof WebDialogActivity) {
				((Activity) jsHandler.mContext).finish();
			}
			break;
		case 259: // 从当前章节打开阅读页面
			jsHandler.closeProgressDialog();
			final Intent loginIntent = new Intent(jsHandler.mContext, ShowContent.class);
			final Bundle loginBundle = (Bundle) msg.obj;
			// The chapter comes from JSHandler's mChpId, not from the Bundle, and backtoweb is not
			// set in this branch.
			loginBundle.putInt("chapterid", jsHandler.mChpId);
			loginBundle.putBoolean("continueread", false);
			loginIntent.putExtras(loginBundle);
			jsHandler.mContext.startActivity(loginIntent);
			if (jsHandler.mContext instanceof WebDialogActivity) {
				((Activity) jsHandler.mContext).finish();
			}
			break;
		case 305: // 打开登录页面
			jsHandler.closeProgressDialog();
			WebDialogLauncher.openLoginPage(jsHandler.mContext);
			break;
		case 304: // 打开订购页面
			jsHandler.closeProgressDialog();
			WebDialogLauncher.openOrderPage(jsHandler.mContext, jsHandler.mBookEntity.ID, jsHandler.mChpId);
			break;
		case 512: // 下载完成
			Toast.makeText(jsHandler.mContext, "下载完成！", Toast.LENGTH_SHORT).show();
			// Unlike most codes, this one leaves the progress dialog open, and arg1 selects the
			// record to update.
			final BookDatabase bookDatabaseFinish = BookDatabase.getInstance(jsHandler.mContext);
			// 将 flag 置为 1
			bookDatabaseFinish.updateDownloadStatus(msg.arg1, 1);
			break;
		case 272:
			jsHandler.closeProgressDialog();
			Toast.makeText(jsHandler.mContext, "网络连接异常，不能下载！", Toast.LENGTH_SHORT).show();
			break;
		case 274:
			jsHandler.closeProgressDialog();
			Toast.makeText(jsHandler.mContext, "下载错误，请检查网络后重试！", Toast.LENGTH_SHORT).show();
			break;
		case 275:
			jsHandler.closeProgressDialog();
			Toast.makeText(jsHandler.mContext, "无法打开文件！", Toast.LENGTH_LONG).show();
			break;
		case 276:
			jsHandler.closeProgressDialog();
			Toast.makeText(jsHandler.mContext, "存储空间满或者没有权限，请检查后重试！", Toast.LENGTH_LONG).show();
			break;
		case 277: // 显示进度框
			jsHandler.showProgressDialog();
			break;
		case 260: // 关闭进度框
			jsHandler.closeProgressDialog();
			break;
		case 261: // 确认后发送短信
			jsHandler.closeProgressDialog();
			final SmsMessage smsMessage = (SmsMessage) msg.obj;
			final AlertDialog.Builder builder = new AlertDialog.Builder(jsHandler.mContext);
			builder.setMessage("确认向\"" + smsMessage.phoneNumber + "\"发送手机短信："
					+ smsMessage.content + "?");
			builder.setTitle("发送短信");
			// Both listeners get this handler so they can reach JSHandler's context and SMS result
			// fields.
			builder.setPositiveButton("确定", new SmsSendClickListener(this, smsMessage));
			builder.setNegativeButton("取消", new SmsCancelClickListener(this));
			// 只能用两个按钮之一关闭，等待结果的网页调用才能得到回答
			builder.setCancelable(false);
            builder.create().show();
			break;
		// Code 409 falls through to 279: both show the format-error toast and set status 3 on the
		// record in arg1, without closing the progress dialog.
		case 409: // 下载出错（ChapterDownloadTask）
		case 279:
			Toast.makeText(jsHandler.mContext, "下载章节内容格式错误，请重试！", Toast.LENGTH_SHORT).show();
			// 将 flag 置为 3
			BookDatabase.getInstance(jsHandler.mContext).updateDownloadStatus(msg.arg1, 3);
			break;
		}
	}

}
