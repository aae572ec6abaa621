/*
 * Carries out ShowContent's work on the handler's thread in response to message codes, such as the
 * MSG_ONLOCALCREATE that ChapterCheckRunnable sends. The create cases draw the current page into
 * the current bitmap and save the position. The chapter cases bind the new chapter's file, draw
 * into the next-page bitmap and start the turn animation from current to next. Most error cases
 * show a toast, close the progress dialog and finish the reader when the page offset is 0. Codes
 * 304 and 305 call backToLastEntity, cancel a running timer and open a web page.
 */
package com.privatra;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.IOException;

class ShowContentHandler extends Handler {
    final ShowContent content;

    ShowContentHandler(ShowContent showcontent) {
        content = showcontent;
    }

    public void handleMessage(Message message) {
        switch(message.what) {
            default:
                break;

            // Unlike MSG_ONLOCALCREATE, the dialog closes first and the content is bound here;
            // nothing is drawn if bindContent returns false.
            case ShowContent.MSG_ONCREATE:
                content.closeProgressDialog();
                content.bindOnlineBookInfo(ShowContent.MSG_ONCREATE);
                if(content.bindContent(content.filePath))
                {
                    content.pagefactoryOnDraw(content.mCurPageCanvas);
                    // The same bitmap twice shows the page with no turn animation.
                    content.mPageWidget.setBitmaps(content.mCurPageBitmap, content.mCurPageBitmap);
                    content.mPageWidget.postInvalidate();
                    content.savePos();
                    content.setTopMenuText(true);
                }
                break;

            case ShowContent.MSG_AUTOSCROLL_TICK:
                content.autoChangePageRun();
                break;

            case ShowContent.MSG_ONLOCALCREATE:
                // ChapterCheckRunnable sends this only after bindContent has succeeded, so the
                // content is drawn without binding again.
                content.pagefactoryOnDraw(content.mCurPageCanvas);
                content.mPageWidget.setBitmaps(content.mCurPageBitmap, content.mCurPageBitmap);
                content.mPageWidget.postInvalidate();
                content.savePos();
                content.closeProgressDialog();
                break;

            case ShowContent.MSG_SHOWNETWORKERR:
                Toast.makeText(content.mContext, "\u60A8\u7684\u7F51\u7EDC\u8FDE\u63A5\u5F02\u5E38\uFF0C\u4E0D\u80FD\u4E0B\u8F7D\u4E0B\u4E00\u7AE0\u8282", Toast.LENGTH_SHORT).show();
                content.closeProgressDialog();
                // At a page offset of 0 the reader finishes; at any other offset it stays open on
                // the current page.
                if(content.pagefactory.getPageOffset() == 0L)
                    content.finish();
				break;

            case ShowContent.MSG_GETFROMWEBERROR:
                // The reader is rolled back through backToLastEntity and stays open, unlike the
                // other error cases.
                content.backToLastEntity();
                Toast.makeText(content.mContext, "\u4e0b\u8f7d\u7ae0\u8282\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5\uff01", Toast.LENGTH_SHORT).show();
                content.closeProgressDialog();
                break;

            case ShowContent.MSG_SHOWOPENFILEFAILED:
                Toast.makeText(content.mContext, "\u65e0\u6cd5\u6253\u5f00\u6587\u4ef6\uff01", Toast.LENGTH_LONG).show();
                content.closeProgressDialog();
                if(content.pagefactory.getPageOffset() == 0L)
                    content.finish();
                break;

            case ShowContent.MSG_SHOW_NO_DISK_SPACE:
                Toast.makeText(content.mContext, "\u5b58\u50a8\u7a7a\u95f4\u6ee1\u6216\u8005\u6ca1\u6709\u6743\u9650\uff0c\u8bf7\u68c0\u67e5\u540e\u91cd\u8bd5\uff01", Toast.LENGTH_LONG).show();
                content.closeProgressDialog();
                if(content.pagefactory.getPageOffset() == 0L)
                    content.finish();
                break;

            case ShowContent.MSG_SHOW_SAVEFILEERROR:
                Toast.makeText(content.mContext, "\u4e0b\u8f7d\u7ae0\u8282\u5185\u5bb9\u683c\u5f0f\u9519\u8bef\uff0c\u8bf7\u91cd\u8bd5\uff01", Toast.LENGTH_LONG).show();
                content.closeProgressDialog();
                if(content.pagefactory.getPageOffset() == 0L)
                    content.finish();
                break;

            case 305:
                content.closeProgressDialog();
                content.backToLastEntity();
                // The timer is cancelled and the flag cleared, so auto scrolling does not go on
                // behind the web page.
                if(content.timerIsRuning)
                {
                    content.timerTask.cancel();
                    content.timerIsRuning = false;
                }
                com.privatra.util.WebDialogLauncher.openLoginPage(content.mContext);
                // a paid chapter refused on the first open leaves nothing to show behind the page
                if(content.lastEntity == null)
                    content.finish();
                break;

            case 304:
                content.closeProgressDialog();
                content.backToLastEntity();
                if(content.timerIsRuning)
                {
                    content.timerTask.cancel();
                    content.timerIsRuning = false;
                }
                // The order page gets bookid and nextchapterid; as with 305, the reader finishes
                // when lastEntity is null.
                com.privatra.util.WebDialogLauncher.openOrderPage(content.mContext, content.bookid, content.nextchapterid);
                if(content.lastEntity == null)
                    content.finish();
                break;

            // As in ShowContent.pageUp, the history is cleared and the reader seeks to the text end,
            // so previousPage lands on the last page of the previous chapter. An IOException is
            // only printed, and the draw and turn animation still run.
            case ShowContent.MSG_PRECHAPTER:
                content.bindOnlineBookInfo(ShowContent.MSG_PRECHAPTER);
                content.bindContent(content.filePath);
                content.pagefactory.offsetHistory.clear();
                content.pagefactory.seekTo(content.pagefactory.getTextLength());
                try
                {
                    content.pagefactory.previousPage();
                }
                catch(IOException ioexception)
                {
                    ioexception.printStackTrace();
                }
                // The target page is drawn into the next-page canvas, so the turn runs from the
                // old current bitmap to it.
                content.pagefactoryOnDraw(content.mNextPageCanvas);
                content.mPageWidget.setBitmaps(content.mCurPageBitmap, content.mNextPageBitmap);
                content.savePos();
                content.mPageWidget.startAction();
                content.closeProgressDialog();
                content.setTopMenuText(true);
                break;

            case ShowContent.MSG_NEXTCHAPTER:
                content.bindOnlineBookInfo(ShowContent.MSG_NEXTCHAPTER);
                content.bindContent(content.filePath);
                // as in bindOnlineBook, the chapters after the new one are fetched ahead
                if(!content.entity.NextChapterId.trim().equalsIgnoreCase("lastpage"))
                    content.PreLoadNextChapter(Integer.parseInt(content.entity.NextChapterId.trim()));
                // Unlike MSG_PRECHAPTER, reset is called before the new chapter's first page is
                // drawn.
                content.pagefactory.reset();
                content.pagefactoryOnDraw(content.mNextPageCanvas);
                content.mPageWidget.setBitmaps(content.mCurPageBitmap, content.mNextPageBitmap);
                content.savePos();
                content.mPageWidget.startAction();
                content.closeProgressDialog();
                content.setTopMenuText(true);
                break;

            case ShowContent.MSG_CHECKNEXTCHAPTER:
                // The literal lastpage in NextChapterId marks that no further chapter exists, and
                // the dialog's button closes it with no other effect.
                if(content.entity.NextChapterId.trim().equalsIgnoreCase("lastpage"))
                {
                    content.closeProgressDialog();
                    // auto scrolling ends here too, or it would ask again at every page
                    if(content.timerIsRuning)
                        content.stopAutoChange();
                    android.app.AlertDialog.Builder alertdialog_builder = new android.app.AlertDialog.Builder(content.mContext);
                    alertdialog_builder.setTitle("\u56FE\u4E66\u4FE1\u606F").setMessage("\u672C\u4E66\u76EE\u524D\u65E0\u66F4\u65B0\u7AE0\u8282\uFF0C\u8BF7\u7B49\u5F85\u66F4\u65B0\uFF01").setPositiveButton("\u786E\u8BA4", new LastPageDialogListener(this)).show();
                    break;
                }
                // chapterid is advanced before bindData so the bind works on the next chapter; an
                // id that is neither lastpage nor an integer makes parseInt throw.
                content.chapterid = Integer.parseInt(content.entity.NextChapterId.trim());
                // When the next chapter must be downloaded first, the MSG_NEXTCHAPTER case turns the
                // page later.
                if(!content.bindData(ShowContent.MSG_NEXTCHAPTER))
                    break;
                // When bindData returns true the chapter is ready now, and the turn runs here as
                // in MSG_NEXTCHAPTER but without preloading or updating the top menu text.
                content.pagefactory.reset();
                content.pagefactoryOnDraw(content.mNextPageCanvas);
                content.mPageWidget.setBitmaps(content.mCurPageBitmap, content.mNextPageBitmap);
                content.savePos();
                content.mPageWidget.startAction();
                content.closeProgressDialog();
                break;
		}
    }
}
