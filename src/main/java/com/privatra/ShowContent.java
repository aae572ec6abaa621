/*
 * Shows a book page by page, for either a local txt, epub or umd file or an online book whose
 * chapters are fetched by id, cached as files and recorded in the local database. initBookPage
 * reads the intent extras, picks a page factory, allocates two screen-sized bitmaps with their
 * canvases and binds the first content. Each page turn draws the current page on one canvas and
 * the next or previous page on the other, then hands the pair to the page widget. Worker threads
 * fetch chapters, preload, sync chapter lists and save progress, and they report back through
 * handler messages. Auto scrolling, menus, brightness, volume keys and the screen-off timeout all
 * work through the same shared fields.
 */
package com.privatra;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Toast;

import com.privatra.bookpage.AbstractBookPage;
import com.privatra.bookpage.FileBookPage;
import com.privatra.bookpage.PageWidget;
import com.privatra.bookpage.TextBookPager;
import com.privatra.bookpage.UmdPageFactory;
import com.privatra.entity.BookEntity;
import com.privatra.entity.BookMarkEntity;
import com.privatra.entity.ChapterEntity;
import com.privatra.entity.MessageEntity;
import com.privatra.entity.ReadSettingEntity;
import com.privatra.entity.ShelfEntity;
import com.privatra.sqlite.BookDatabase;
import com.privatra.util.BackgroundPickerPopup;
import com.privatra.util.BookProgressPopup;
import com.privatra.util.BrightnessPopup;
import com.privatra.util.ContentDecoder;
import com.privatra.util.FileCache;
import com.privatra.util.FontSettingPopup;
import com.privatra.util.HongLog;
import com.privatra.util.NetUtils;
import com.privatra.util.ReadSettingTopMenu;
import com.privatra.util.ReadingMenuPopup;
import com.privatra.util.WebServiceClient;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Most fields are package-visible, and the listeners, receiver, handler and tasks below are each
 * constructed with this activity, so they read and change its reading state directly.
 */
public class ShowContent extends Activity {

    /**
     * book page view
     */
    PageWidget mPageWidget;

    /**
     * book page
     */
    AbstractBookPage pagefactory;

    /**
     * current book page bitmap
     */
    Bitmap mCurPageBitmap, mNextPageBitmap;

    /**
     * current book page's canvas
     */
    Canvas mCurPageCanvas, mNextPageCanvas;
    /**
     * Message codes for handler, all distinct. MSG_CHECKNEXTCHAPTER, MSG_PRELOADNEXTCHPATER,
     * MSG_REFETCH_LASTCHP and the chapter-move codes are also passed to getFromWeb as the request
     * type, and the download task receives them with the chapter id.
     */
    static final int MSG_ONCREATE = 256;
    static final int MSG_NEXTCHAPTER = 258;
    static final int MSG_PRECHAPTER = 257;
    static final int MSG_CHECKNEXTCHAPTER = 259;
    static final int MSG_GETFROMWEBERROR = 260;
    static final int MSG_PRELOADNEXTCHPATER = 261;
    static final int MSG_SHOWNETWORKERR = 262;
    static final int MSG_ONLOCALCREATE = 263;
    static final int MSG_SHOWOPENFILEFAILED = 264;
    static final int MSG_SHOW_NO_DISK_SPACE = 265;
    static final int MSG_NEED_PURSUE = 304;
    static final int MSG_NEED_LOGIN = 305;
    static final int MSG_SHOW_SAVEFILEERROR = 272;
    static final int MSG_REFETCH_LASTCHP = 273;
    static final int MSG_AUTOSCROLL_TICK = 274;
    /**
     * Page turns by touch go through this listener rather than through code in this class.
     */
    private View.OnTouchListener pageOnTouchListener = new ContentTouchListener(this);
    BookEntity bookEntity;
    String bookName;
    /**
     * While true, onResume skips reloading settings and redrawing, because initBookPage has just
     * done that work.
     */
    boolean isFirstRun = true;
    /**
     * Status bar height from getScreen. It is passed to the page factory as its header height and
     * used as the top menu's y offset.
     */
    int sbarHeight = 0;
    // bookid, if >0, then online mode
    int bookid;
    /**
     * Current online chapter id. A value of 0 makes bindOnlineBook open the book's first chapter.
     * For local files it is only handed to the page factory as bookmark state.
     */
    int chapterid = 0, nextchapterid;
    String filePath;
    String fileName;
    boolean timerIsRuning = false;
    TimerTask timerTask;
    /**
     * Character offset to restore. -1 means no position was given, so the saved shelf position may
     * be used instead. bindContent seeks only when it is above 0 and then sets it to 0, so later
     * chapter binds start at the top.
     */
    int pos = -1;
    /**
     * shelfmod is copied from the shelf record when a saved position is restored.
     */
    int curPostion, shelfmod = 0;
    /**
     * Pixel row the auto scroll reveal line has reached. It runs from 0 up to screenHeight and is
     * reset on each page turn.
     */
    int playheight;
    /**
     * When false, both bind paths ignore the saved shelf position and open at pos or the chapter
     * start.
     */
    boolean continueread = true;
    /**
     * Back goes to the local shelf activity only when backtoshelf is true.
     */
    boolean backtoshelf = false;
    /**
     * backtoweb makes Back finish this activity. backtoweb_first additionally asks whether to add
     * the book to the shelf.
     */
    boolean backtoweb = false;
    boolean backtoweb_first = false;
    /**
     * Bookmarks of the current chapter (online) or file (local). loadBookMarkList replaces this
     * list, and getMarkID reads it.
     */
    List<BookMarkEntity> bookmarklist = new ArrayList<BookMarkEntity>();
    /**
     * Relative cache directory. A chapter file lives at the FileCache root + Book_PATH + BookID +
     * "/" + chapter id + ".sht".
     */
    String Book_PATH = "book/";
    ProgressDialog progressDialog;
    Cursor mCursor;
    /**
     * Created lazily by autoChangePage and reused for every auto scroll run. Only its tasks are
     * cancelled.
     */
    Timer timer = null;
    /**
     * lastEntity is a clone of the chapter shown before the latest bind, so backToLastEntity can
     * roll back when a fetch cannot start.
     */
    ChapterEntity entity, lastEntity;
    Context mContext;
    int screenWidth;
    int screenHeight;
    /**
     * System screen-off timeout as read before this activity first changed it. 0 means it has not
     * been read yet, and onPause writes a read value back.
     */
    int SYSTEM_SCREENOFFTIME = 0;
    DecimalFormat df = new DecimalFormat("##.##");
    /**
     * show a popup window to setting font size and color
     */
    FontSettingPopup changeFont;
    /**
     * 底部菜单窗体
     */
    ReadingMenuPopup settingMenu;
    /**
     * 顶部菜单窗体
     */
    ReadSettingTopMenu settingMenuTop;
    /**
     * background picture window
     */
    BackgroundPickerPopup changeBackImage;
    /**
     * brightness window
     */
    BrightnessPopup changeBrightness;
    /**
     * Dismissed together with the other setting popups by removeAllSettingWindows.
     */
    BookProgressPopup changeProgress;
    /**
     * handles the MSG_* messages sent from worker threads
     */
    Handler handler = new ShowContentHandler(this);

    /**
     * Both top-menu listeners are handed to ReadSettingTopMenu when setTopMenuText or openMenu
     * creates it.
     */
    private View.OnClickListener bookMarkContentClickListener = new ContentClickListener(this);

    private View.OnClickListener bookMarkClickListener = new BookmarkClickListener(this);

    /*
     * 接收电池信息更新的广播
     */
    public BroadcastReceiver batterChangerReceiver = new BatteryReceiver(this);
    /**
     * listener of bottom menu
     */
    private AdapterView.OnItemClickListener gviewClickListener = new SettingItemClickListener(this);

    /**
     * Returns at once. The fetch runs in ChapterPreloadTask on its own thread.
     */
    void PreLoadNextChapter(int nextchp) {
        Thread thPreLoad = new Thread(new ChapterPreloadTask(this, nextchp));
        thPreLoad.start();
    }

    /**
     * The current page is drawn before pageNext() so the widget gets the old page and the new page
     * as its pair. pageNext crosses into the next chapter; when it turns no page and no chapter is
     * being fetched, the book has ended (its dialog is shown) and auto scrolling stops. Change mode
     * 4 is set while auto scrolling, and stopAutoChange restores the user's mode.
     */
    private void autoChangePageNextPage() {
        pagefactoryOnDraw(mCurPageCanvas);
        playheight = 0;
        mPageWidget.setChangePage(4);
        if (!pageNext()) {
            if (progressDialog == null || !progressDialog.isShowing())
                stopAutoChange();
            return;
        }
        // The widget gets the old and new bitmaps only after pageNext succeeds. savePos then
        // records the position on a worker thread.
        mPageWidget.setBitmaps(mCurPageBitmap, mNextPageBitmap);
        savePos();
    }

    /**
     * One timer tick (run on the UI thread) moves the reveal line down by one pixel. After
     * screenHeight ticks the page is turned and playheight starts again from 0. While a chapter is
     * fetched the line waits; the handler turns to the chapter when it is there. Ticks still queued
     * when scrolling stops are dropped.
     */
    final void autoChangePageRun() {
        if (!timerIsRuning || (progressDialog != null && progressDialog.isShowing()))
            return;
        playheight++;
        mPageWidget.autoScrollLine = playheight;
        mPageWidget.postInvalidate();
        // With screenHeight 800, the 800th tick reaches the bottom and turns the page.
        if (playheight >= screenHeight) {
            autoChangePageNextPage();
        }
    }

    /**
     * Undoes a chapter move that cannot be fetched, so entity and chapterid again match the page
     * still shown. Does nothing when there is no previous chapter.
     */
    final void backToLastEntity() {
        if (lastEntity != null) {
            entity = lastEntity;
            chapterid = entity.ID;
        }
    }

    /**
     * Opens the file in the page factory and applies a pending pos. On any exception it posts
     * MSG_SHOWOPENFILEFAILED and returns false, and pos is left as it was.
     */
    final boolean bindContent(String filePath) {
        boolean blindContentResult = false;
        try {
            pagefactory.openFile(filePath);
            // A pos of 0 or -1 means start of file, so no seek is needed.
            if (pos > 0) {
                pagefactory.seekTo(Integer.valueOf(pos));
                pos = 0;
            }
            blindContentResult = true;
        } catch (Exception e1) {
            handler.sendEmptyMessage(MSG_SHOWOPENFILEFAILED);
        }
        return blindContentResult;
    }

    /**
     * The online branch returns whether the chapter is ready locally and opens it at once. The
     * local branch shows the progress dialog, starts a ChapterCheckRunnable thread and always
     * returns false, so initBookPage does not draw here.
     */
    final Boolean bindData(int msgType) {
        Boolean bindDataResult = true;
        if (bookid > 0) {
            bindDataResult = bindOnlineBook(msgType);
            if (bindDataResult) {
                bindContent(filePath);
            }
        } else {
            showProgressDialog();
            pagefactory.setTitle(this.fileName);
            // Only on the first bind, while no chapter entity exists, is the shelf record looked
            // up by file path for its encoding and saved position.
            if (this.entity == null) {
                ShelfEntity entity = BookDatabase.getInstance(mContext).getShelfByFile(filePath);
                // The chapterid bookmark state is set first. It is replaced by the shelf's chapter
                // only when a saved position is restored.
                pagefactory.setBookmarkState(this.chapterid);
                if (entity != null) {
                    pagefactory.setEncoding(entity.getEncoding());
                    if (this.pos == -1 && this.continueread) {
                        this.pos = entity.getPos();
                        pagefactory.setBookmarkState(entity.getChapterid());
                    }
                }
            }
            bookName = fileName;
            new Thread(new ChapterCheckRunnable(this)).start();
            bindDataResult = false;
        }
        // Runs for both branches, so the title and the bookmark list follow each new chapter or
        // file.
        setTopMenuText(true);
        return bindDataResult;
    }

    /**
     * Order matters here. A saved shelf position is taken only on a first open with no explicit
     * pos. bookEntity is filled once. The previous chapter is cloned into lastEntity before entity
     * is replaced. Then the chapter is read from the database and either fetched asynchronously
     * (returning false) or written to a file and bound (returning true).
     */
    private Boolean bindOnlineBook(int msgType) {
        BookDatabase db = BookDatabase.getInstance(mContext);
        checkDB(db.getReadableDatabase());
        ShelfEntity shelfEntity = new ShelfEntity();
        boolean bNeedUpdate = false;
        if (this.continueread && this.pos == -1 && this.entity == null && this.bookid > 0) {
            shelfEntity = db.getShelfEntry(bookid);
            if (shelfEntity != null && shelfEntity.getChapterid() > 0) {
                this.chapterid = shelfEntity.getChapterid();
                this.pos = shelfEntity.getPos();
                this.shelfmod = shelfEntity.getShelfmod();
                bNeedUpdate = shelfEntity.getneedupdate();
                // A shelf marked for update, on first creation only, has its chapter info reset
                // and its chapter list downloaded in the background.
                if (bNeedUpdate) {
                    if (msgType == MSG_ONCREATE) {
                        {
                            checkDB(db.getWritableDatabase());
                            db.updateShelfChapterInfo(bookid, 0, shelfEntity.getchaptercount(), null);
                            downloadChpList(mContext, bookid);
                        }
                    }
                }
            }
        }
        // When the book row is missing, a minimal BookEntity is built from the shelf entry's name
        // and image URL.
        if (bookEntity == null) {
            bookEntity = db.getBookById(bookid);
            if (bookEntity == null) {
                bookEntity = new BookEntity();
                shelfEntity = db.getShelfEntry(bookid);
                bookEntity.Name = shelfEntity.getBookname();
                bookEntity.setImgUrl(shelfEntity.getImageurl());
            }
        }
        if (this.entity != null) {
            this.lastEntity = (ChapterEntity) this.entity.clone();
        }
        // chapterid 0 means no chapter was chosen or saved, so the book's first stored chapter is
        // opened.
        if (chapterid == 0 && this.bookid > 0) {
            this.entity = db.getFirstChapter(bookid);
        } else {
            this.entity = db.getChapter(chapterid);
        }
        // The chapter is not in the database, so the download is started and the caller must not
        // draw. The handler continues once the fetch ends.
        if (this.entity == null) {
            HongLog.logDebug("no local, download from web=" + chapterid);
            getFromWeb(msgType, chapterid);
            return false;
        } else if (!bindOnlineBookInfo(msgType)) {
            return false;
        } else {
            // On an updated shelf, a current chapter still marked "lastpage" is fetched again with
            // MSG_REFETCH_LASTCHP, which shows no progress dialog.
            if (bNeedUpdate) {
                if (msgType == MSG_ONCREATE) {
                    if (entity.NextChapterId.trim().equalsIgnoreCase(
                            "lastpage")) {
                        getFromWeb(MSG_REFETCH_LASTCHP, entity.Chapter_ID);
                    }
                }
            }
            // if moved to next chapter, preload next one...
            if (msgType == MSG_NEXTCHAPTER) {
                if (!entity.NextChapterId.trim().equalsIgnoreCase("lastpage")) {
                    PreLoadNextChapter(Integer.parseInt(entity.NextChapterId.trim()));
                }
            }
            return true;
        }
    }

    /**
     * 得到小说文件
     */

    final boolean bindOnlineBookInfo(int preBindHeader) {
        boolean bindOnlineBookInfoResult = false;
        if (entity == null) {
            handler.sendEmptyMessage(MSG_GETFROMWEBERROR);
        } else {
            chapterid = entity.ID;
            String filepath = this.Book_PATH + entity.BookID;
            fileName = this.chapterid + ".sht";
            FileCache fc = new FileCache();
            // An uncached chapter with empty Content is downloaded instead. Otherwise its Content
            // is decoded and written to the cache file.
            if (!fc.fileExists(filepath, fileName)) {
                HongLog.logDebug("file does not exist, we should NOT here");
                if (entity.Content == null || entity.Content.length() == 0) {
                    getFromWeb(preBindHeader, chapterid);
                    return false;
                }
                InputStream inputStream = null;
                try {
                    byte[] bsChp = ContentDecoder.decode(entity.Content);
                    inputStream = new ByteArrayInputStream(bsChp);
                } catch (Exception e) {
                    HongLog.logError("error2:" + e.getMessage());
                    handler.sendEmptyMessage(MSG_SHOW_SAVEFILEERROR);
                    return false;
                }
                // A null result from writeStreamToFile is reported as no disk space.
                File f = fc.writeStreamToFile(filepath, fileName, inputStream);
                if (f == null) {
                    handler.sendEmptyMessage(MSG_SHOW_NO_DISK_SPACE);
                    return false;
                }
            }
            // For example, BookID 12 and chapter 345 give root + "book/12/345.sht".
            this.filePath = fc.getRootPath() + filepath + "/" + fileName;
            if (entity.ChapterName == null) {
                entity.ChapterName = "";
            }
            // With a known book name, the book name is the title and the chapter name is set
            // separately. Otherwise the chapter name is the title.
            if (this.bookEntity.Name != null) {
                pagefactory.setTitle(this.bookEntity.Name.trim());
                pagefactory.setBookName(entity.ChapterName);
            } else
                pagefactory.setTitle(entity.ChapterName);
            pagefactory.setAutoDetectEncoding(true);
            // bookName ends up holding the chapter name as the page factory reports it, and
            // setTopMenuText shows it as the menu title.
            this.bookName = pagefactory.getChapterName();
            bindOnlineBookInfoResult = true;
        }
        return bindOnlineBookInfoResult;
    }

    /*
     * 首先判断连接检查数据库连接
     */
    final void checkDB(SQLiteDatabase db) {
        while (db.isDbLockedByOtherThreads() || db.isDbLockedByCurrentThread()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * static variant of checkDB
     */
    static void checkDBStatic(SQLiteDatabase db) {
        while (db.isDbLockedByOtherThreads() || db.isDbLockedByCurrentThread()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Starts ChapterListSyncTask on a new thread and returns immediately.
     */
    public static void downloadChpList(Context mContext, int bookid) {
        Thread thGetChapter = new Thread(new ChapterListSyncTask(bookid, mContext));
        thGetChapter.start();
    }

    /**
     * Requests the chapter with the download flag "N".
     */
    public static ChapterEntity getChapterEntityOnline(int bookid, int chapterId,
                                                       MessageEntity message) {
        return getChapterEntityOnline(bookid, chapterId, false, message);
    }

    /**
     * Fills the bid, cid and download placeholders of the request URL. For example, bookid 12,
     * chapterId 345 and false give bid=12, chpid=345 and isdownload=N.
     */
    public static ChapterEntity getChapterEntityOnline(int bookid, int chapterId,
                                                       boolean bAutoDownload, MessageEntity message) {
        String url = "http://android.bookservice.example/downloadchapter.php?bid={bid}"
                + "&chpid={cid}&isdownload={download}";
        url = url.replace("{bid}", Integer.toString(bookid));
        url = url.replace("{cid}", Integer.toString(chapterId));
        url = url.replace("{download}", bAutoDownload ? "Y" : "N");
        ChapterEntity entity = WebServiceClient.getChapter(url, message);
        return entity;
    }

    /**
     * Offline, isConnectNet has already posted the network error. A preload or a bind with no
     * previous chapter then just stops, and any other request rolls back to the previous chapter.
     */
    final void getFromWeb(int preBindHeader, int chapterId) {
        if (!isConnectNet()) {
            if (preBindHeader == MSG_PRELOADNEXTCHPATER
                    || this.lastEntity == null) {
                return;
            }
            backToLastEntity();
            return;
        }
        // Background preloads and refetches run without the blocking progress dialog. Every other
        // fetch shows it until the handler closes it.
        if (preBindHeader != MSG_PRELOADNEXTCHPATER && preBindHeader != MSG_REFETCH_LASTCHP) {
            showProgressDialog();
        }
        Thread thGetWeb = new Thread(new ReaderChapterDownloadTask(this, chapterId, preBindHeader));
        thGetWeb.start();
    }

    /**
     * get mark ID, used to insert/remove frommarklist
     */
    final int getMarkID() {
        if (bookmarklist == null || bookmarklist.size() == 0)
            return -1;
        int curPageFirstCharPos = pagefactory
                .getPageOffset();
        int curPageLastCharPos = pagefactory.getScanOffset();
        for (int i = 0; i < this.bookmarklist.size(); i++) {
            int markpos = this.bookmarklist.get(i).getPos();
            if (curPageFirstCharPos <= markpos && markpos < curPageLastCharPos)
                return i;
        }
        return -1;
    }

    /**
     * @param showFullScreen
     * @return the height of the status bar
     */
    @SuppressWarnings("static-access")
    private int getScreen(boolean showFullScreen) {
        if (showFullScreen) {
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
        return initScreedWH(showFullScreen);
    }

    /**
     * check if currentlist contains current page
     */
    private Boolean hasMark() {
        if (getMarkID() >= 0)
            return true;
        else
            return false;
    }

    /**
     * The screen must be measured before the page factory is built, because the factory takes its
     * width and height. The bitmaps must exist before their canvases and the widget, and bindData
     * must come last.
     */
    private void initBookPage() {
        ReadSettingEntity userSet = new ReadSettingEntity(this);
        sbarHeight = getScreen(userSet.getShowfullscreen());
        Bundle bundle = getIntent().getExtras();
        bookid = bundle.getInt("bookid");
        chapterid = bundle.getInt("chapterid");
        filePath = bundle.getString("bookfile");
        fileName = bundle.getString("bookname");
        // A missing pos stays -1, so a saved shelf position may apply.
        pos = bundle.getInt("pos", -1);
        backtoshelf = bundle.getBoolean("backtoshelf", false);
        backtoweb = bundle.getBoolean("backtoweb", false);
        // If the caller did not say, backtoweb_first is true when the book has no shelf record or
        // only a shelfmod of 0.
        if (backtoweb) {
            if (bundle.containsKey("backtoweb_first")) {
                backtoweb_first = bundle.getBoolean("backtoweb_first", false);
            } else {
                BookDatabase mBookDB = BookDatabase.getInstance(mContext);
                checkDB(mBookDB.getReadableDatabase());

                ShelfEntity shelf = mBookDB.getShelfEntry(bookid);
                // a book only in the history (shelfmod 0) is not on the shelf either
                if (shelf == null || shelf.getShelfmod() == 0)
                    backtoweb_first = true;
            }
        }
        // A missing extra keeps the field's current value, which is true at start.
        continueread = bundle.getBoolean("continueread", continueread);
        HongLog.logDebug("=" + bookid + ",=" + chapterid + ",=" + pos);
        HongLog.logDebug("=" + continueread + ",=" + backtoshelf + ",=" + backtoweb + backtoweb_first);


        // A local file picks its page factory by extension. Online chapters always use
        // FileBookPage, because they are read from cached files.
        if ((bookid == 0) && (filePath.length() > 0)) {
            String file_extension = FileCache.getFileExtension(filePath);
            if ("txt".equalsIgnoreCase(file_extension)) {
                pagefactory = new FileBookPage(this, screenWidth, screenHeight, userSet, sbarHeight);
            } else if ("epub".equalsIgnoreCase(file_extension)) {
                pagefactory = new TextBookPager(this, screenWidth, screenHeight, userSet, sbarHeight);
            } else if ("umd".equalsIgnoreCase(file_extension)) {
                pagefactory = new UmdPageFactory(this, screenWidth, screenHeight, userSet, sbarHeight);
            }
        } else {
            pagefactory = new FileBookPage(this, screenWidth, screenHeight, userSet, sbarHeight);
        }

        createBitmap();

        mCurPageCanvas = new Canvas(mCurPageBitmap);
        mNextPageCanvas = new Canvas(mNextPageBitmap);

        mPageWidget = new PageWidget(this, pagefactory.settings.getChangePage());
        // On API 14 and later, a hardware-accelerated widget is switched to a software layer. Both
        // calls go through reflection, and any failure is printed and ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                Method m = mPageWidget.getClass().getMethod(
                        "isHardwareAccelerated");
                Object ret = m.invoke(mPageWidget);
                if (ret != null && ret instanceof Boolean) {
                    if ((Boolean) ret == true) {
                        m = mPageWidget.getClass().getMethod("setLayerType",
                                int.class, Paint.class);
                        m.invoke(mPageWidget, View.LAYER_TYPE_SOFTWARE, null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mPageWidget.setWidth(screenWidth);
        mPageWidget.setHeight(screenHeight);
        setContentView(mPageWidget);
        mPageWidget.setOnTouchListener(pageOnTouchListener);

        setBrightness(pagefactory.settings.getBrightness());
        // Only an online chapter that is already stored draws here. The same bitmap is passed
        // twice, so no turn is shown. savePosOnCreate records the position and chapter.
        if (bindData(MSG_ONCREATE)) {
            HongLog.logDebug("=create success");
            pagefactoryOnDraw(mCurPageCanvas);
            mPageWidget.setBitmaps(mCurPageBitmap, mCurPageBitmap);
            savePosOnCreate();
        }
    }

    /**
     * get the screen size
     *
     * @param statusBarShown is status bar visible? (true of visible, false of invisible)
     * @return height of status bar
     */
    private int initScreedWH(boolean statusBarShown) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
        int statusBarHeight = 0;
        if (!statusBarShown) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    /**
     * 存本地数据库
     *
     * @param entity - 内容实体
     */
    final void insertChapterEntityToDB(ChapterEntity entity) {
        if (entity == null)
            handler.sendEmptyMessage(MSG_GETFROMWEBERROR);
        else {
            BookDatabase mBookDB = BookDatabase.getInstance(mContext);
            checkDB(mBookDB.getWritableDatabase());
            mBookDB.saveChapter(entity);
        }
    }

    /**
     * Besides returning false when there is no network, this posts MSG_SHOWNETWORKERR, so every
     * offline caller shows the error.
     */
    private boolean isConnectNet() {
        boolean isConnect = true;
        if (!NetUtils.isNetworkAvailable(mContext)) {
            handler.sendEmptyMessage(MSG_SHOWNETWORKERR);
            isConnect = false;
        }
        return isConnect;
    }

    /**
     * load the book mark list from the database
     */
    private void loadBookMarkList() {
        bookmarklist.clear();
        BookDatabase mBookDB = BookDatabase.getInstance(mContext);
        checkDB(mBookDB.getWritableDatabase());
        if (bookid > 0) {
            bookmarklist = mBookDB.getBookMarksByChapter(bookid, chapterid);
        } else {
            bookmarklist = mBookDB.getBookMarksByFile(filePath, null);
        }
    }

    /**
     * call BookMarkAndContent activity to get content/bookmark list
     */
    final void markContentClick() {
        Intent m = new Intent(mContext, BookMarkAndContent.class);
        Bundle b = new Bundle();
        if (this.bookid > 0) {
            b.putInt("bookid", this.bookid);
            b.putString("bookname", this.bookEntity.Name);
            b.putInt("chapterid", chapterid);
            b.putBoolean("backtoweb", backtoweb);
            b.putBoolean("backtoweb_first", backtoweb_first);
        } else {
            b.putString("bookfile", filePath);
            b.putString("bookname", fileName);
            b.putInt("chapterid", pagefactory.getBookmarkState());
        }
        m.putExtras(b);
        startActivity(m);
    }

    /**
     * 设置菜单开启
     */
    final void openMenu() {
        if (timerIsRuning) {
            timerTask.cancel();
            timerIsRuning = false;
        }
        setTopMenuText(false);
        // 设置底部菜单初始化
        if (settingMenu == null) {
            settingMenu = new ReadingMenuPopup(this);
            settingMenu.gridView.setOnItemClickListener(gviewClickListener);
            settingMenu.setOnDismissListener(new SettingWindowDismissListener(this));
        }
        // 设置顶部菜单初始化
        if (settingMenuTop == null) {
            settingMenuTop = new ReadSettingTopMenu(this, this.bookMarkClickListener, this.bookMarkContentClickListener);
        }
        if (!settingMenu.isShowing() && !settingMenuTop.isShowing()) {
            // In night mode the seventh menu item shows the day mode label and icon.
            if (pagefactory.settings.IsOnNightMode()) {
                settingMenu.menuLabels[6] = ReadingMenuPopup.dayModeLabel;
                settingMenu.menuIcons[6] = ReadingMenuPopup.dayThemeIcon;
            }
            settingMenu.showAtLocation(mPageWidget, Gravity.BOTTOM, 0, 0);
            settingMenuTop.setTitleText(this.bookName);
            settingMenuTop.showAtLocation(mPageWidget, Gravity.TOP, 0, sbarHeight);

        } else {
            settingMenu.dismiss();
            settingMenuTop.dismiss();
        }
    }

    /**
     * go to next page
     */
    final Boolean pageNext() {
        try {
            pagefactory.nextPage();
        } catch (IOException e1) {
            e1.printStackTrace();
            handler.sendEmptyMessage(MSG_SHOWOPENFILEFAILED);
            return false;
        }
        if (pagefactory.isAtEnd()) {
            if (bookid > 0) {
                // in webmode, get next chapter
                if (entity != null && entity.NextChapterId != null) {
                    // A chapter marked "lastpage" on an unfinished book asks the server again for
                    // a following chapter (MSG_CHECKNEXTCHAPTER). A finished book shows the end
                    // dialog, and the page does not turn either way.
                    if (entity.NextChapterId.trim().equalsIgnoreCase("lastpage")) {
                        {
                            if ((entity.NextChapterId.trim()).equalsIgnoreCase("lastpage")
                                    && "1".equalsIgnoreCase(bookEntity.IsFinished)) {

                                new AlertDialog.Builder(mContext)
                                        .setTitle("图书信息")
                                        .setMessage(
                                                "本书已完结，恭喜您读完本书！").setPositiveButton(
                                                "确认",
                                                new EmptyDialogListener(this)).show();

                            } else {
                                getFromWeb(MSG_CHECKNEXTCHAPTER, chapterid);
                            }
                        }
                        return false;
                    }
                    // The next chapter is bound and the factory reset to its start. If it has to
                    // be downloaded, bindData returns false and the handler turns the page once
                    // the download ends.
                    chapterid = Integer.parseInt(entity.NextChapterId.trim());
                    if (!bindData(MSG_NEXTCHAPTER)) {
                        return false;
                    }
                    pagefactory.reset();
                } else {
                    handler.sendEmptyMessage(MSG_SHOWOPENFILEFAILED);
                    return false;
                }
            } else {
                new AlertDialog.Builder(mContext)
                        .setTitle("图书信息")
                        .setMessage(
                                "本书已完结，恭喜您读完本书！").setPositiveButton(
                                "确认",
                                new EmptyDialogListener(this)).show();
                return false;
            }
        }
        // settingMenuTop exists here because bindData, called from initBookPage, creates it
        // through setTopMenuText.
        pagefactoryOnDraw(mNextPageCanvas);
        settingMenuTop.setBookmarked(hasMark());
        return true;
    }

    /**
     * show previous page
     */
    final Boolean pageUp() {
        try {
            pagefactory.previousPage();
        } catch (IOException e1) {
            e1.printStackTrace();
            handler.sendEmptyMessage(MSG_SHOWOPENFILEFAILED);
            return false;
        }

        if (pagefactory.isAtStart()) {
            if (bookid > 0) {
                // in webmode, get previous chapter
                if (entity != null && entity.PreviousChapterId != null) {
                    if ((entity.PreviousChapterId.trim())
                            .equalsIgnoreCase("firstpage")) {
                        Toast.makeText(mContext, "已经达到第一页", Toast.LENGTH_SHORT)
                                .show();
                        return false;
                    }
                    chapterid = Integer.parseInt(entity.PreviousChapterId.trim());
                    if (!bindData(MSG_PRECHAPTER)) {
                        return false;
                    } else {
                        // Moves to the last page of the chapter just opened. The offset history is
                        // cleared, the factory seeks to the text end, and previousPage then lays
                        // out the page that ends there. IOExceptions are printed and ignored.
                        try {
                            pagefactory.previousPage();
                        } catch (IOException e) {

                            e.printStackTrace();
                        }
                        pagefactory.offsetHistory.clear();
                        pagefactory.seekTo(pagefactory.getTextLength());
                        try {
                            pagefactory.previousPage();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    handler.sendEmptyMessage(MSG_SHOWOPENFILEFAILED);
                    return false;
                }
            } else {
                Toast.makeText(mContext, "已经达到第一页", Toast.LENGTH_SHORT).show();

                return false;
            }
        }
        settingMenuTop.setBookmarked(hasMark());
        pagefactoryOnDraw(mNextPageCanvas);
        return true;
    }

    /**
     * draw page
     *
     * @param canvas
     */
    final void pagefactoryOnDraw(Canvas canvas) {
        pagefactory.drawPage(canvas, hasMark());
    }

    /**
     * redraw page
     */
    final void reloadPage() {
        pagefactory.init();
        pagefactory.syncScanOffset();
        pagefactory.offsetHistory.clear();
        pagefactoryOnDraw(mCurPageCanvas);
        mPageWidget.setBitmaps(mCurPageBitmap, mCurPageBitmap);
        setBrightness(pagefactory.settings.getBrightness());
        mPageWidget.invalidate();
    }

    /**
     * remove popup window
     */
    final void removeAllSettingWindows() {
        if (this.changeFont != null && this.changeFont.isShowing())
            this.changeFont.dismiss();
        if (this.changeBackImage != null && this.changeBackImage.isShowing())
            this.changeBackImage.dismiss();
        if (this.changeBrightness != null && this.changeBrightness.isShowing())
            this.changeBrightness.dismiss();
        if(this.changeProgress!=null && this.changeProgress.isShowing()) {
            this.changeProgress.dismiss();
        }
    }

    /**
     * set brightness
     */
    final void setBrightness(int brightness) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = brightness / 100f;
        getWindow().setAttributes(lp);
    }

    /**
     * 屏幕按钮背光灯
     *
     * @param enable
     */
    private void setButtonLight(boolean enable) {
        try {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            Field buttonBrightness = params.getClass().getField(
                    "buttonBrightness");
            if (buttonBrightness != null
                    && "float".equals(buttonBrightness.getType().toString())) {
                buttonBrightness.setFloat(params, enable ? -1 : 0);
                getWindow().setAttributes(params);
            }
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
    }

    /**
     * 999 stands for "use the user's setting".
     */
    private void setScreenOffTime() {
        setScreenOffTime(999);
    }

    /**
     * The first call records the system timeout, falling back to the new value when it cannot be
     * read, so onPause can restore it. A value of 0 leaves the system setting unchanged.
     */
    final void setScreenOffTime(int shanping) {
        if (shanping == 999) {
            shanping = pagefactory.settings.getScreenOffTime();
        }
        if (SYSTEM_SCREENOFFTIME == 0)
            SYSTEM_SCREENOFFTIME = Settings.System.getInt(
                    getContentResolver(), "screen_off_timeout", shanping);
        if (shanping != 0)
            Settings.System.putInt(getContentResolver(), "screen_off_timeout",
                    shanping);
    }

    /**
     * set the top menu title and whether the current page is bookmarked
     *
     * @param needLoadDic
     */
    final void setTopMenuText(boolean needLoadDic) {
        if (settingMenuTop == null) {
            settingMenuTop = new ReadSettingTopMenu(this,
                    this.bookMarkClickListener,
                    this.bookMarkContentClickListener);
        }
        settingMenuTop.setTitleText(this.bookName);
        loadBookMarkList();
        settingMenuTop.setBookmarked(hasMark());
    }

    /**
     * Undoes autoChangePage: the reveal line goes back to the bottom, the user's change mode and
     * timeout return, and menu item 4 shows the start label again. settingMenu must already exist,
     * which openMenu ensures.
     */
    final void stopAutoChange() {
        if (timerTask != null)
            timerTask.cancel();
        timerIsRuning = false;
        mPageWidget.autoScrollLine = screenHeight;
        mPageWidget.invalidate();
        playheight = 0;
        mPageWidget.setChangePage(pagefactory.settings.getChangePage());
        Toast.makeText(mContext, "自动滚屏停止", Toast.LENGTH_SHORT).show();
        setScreenOffTime(999);
        settingMenu.menuLabels[4] = ReadingMenuPopup.autoScrollLabel;
        settingMenu.adapter.notifyDataSetChanged();
    }

    /**
     * 自动换页计时更新
     */
    protected void autoChangePage(boolean nextPageFirst) {
        // The flag is set before scheduling, because autoChangePageRun drops every tick while it
        // is false.
        timerIsRuning = true;
        if (timer == null) {
            timer = new Timer();
        }
        timerTask = new AutoPageTimerTask(this);
        // Milliseconds per pixel of the sweep, so a full page takes getAutoPlayTime() seconds. For
        // example, 20 s on an 800 px screen gives 20000 / 800 = 25 ms per tick. The period is
        // kept at 1 ms or more, because Timer.schedule rejects a period of 0, which the division
        // yields when 1000 * getAutoPlayTime() is below screenHeight.
        int tick = Math.max(1, (1000 * pagefactory.settings.getAutoPlayTime())
                / screenHeight);
        timer.schedule(timerTask, 1, tick);
        // after the timer is set, so that the end of the book can stop it at once
        if (nextPageFirst) {
            autoChangePageNextPage();
        }
    }

    /**
     * close the progress dialog
     */
    public void closeProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception ex) {
        }
    }

    /**
     * create 2 blank bitmap
     */
    public void createBitmap() {
        // create bitmap, else may be OOM exception
        while (true) {
            try {
                mCurPageBitmap = Bitmap.createBitmap(screenWidth, screenHeight,
                        Bitmap.Config.ARGB_8888);
                mNextPageBitmap = Bitmap.createBitmap(screenWidth, screenHeight,
                        Bitmap.Config.ARGB_8888);
                break;
            } catch (OutOfMemoryError oomE) {
                System.gc();
                mCurPageBitmap = null;
                mNextPageBitmap = null;
            }
        }
    }

    /**
     * finish activity based on param of the intent
     */
    public void exitToShelf() {
        finish();
        if (backtoshelf) {
            Intent intent = new Intent(mContext, LocalActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initScreedWH(pagefactory.settings.getShowfullscreen());
        pagefactory.setSize(screenWidth, screenHeight);
        createBitmap();

        mCurPageCanvas = new Canvas(mCurPageBitmap);
        mNextPageCanvas = new Canvas(mNextPageBitmap);
        mPageWidget.setWidth(screenWidth);
        mPageWidget.setHeight(screenHeight);
        mPageWidget.setBitmaps(mCurPageBitmap, mCurPageBitmap);

        reloadPage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initBookPage();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("menu");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (bookid > 0) {
        }
        if (mCurPageBitmap != null) {
            mCurPageBitmap.recycle();
            mCurPageBitmap = null;
        }
        if (mNextPageBitmap != null) {
            mNextPageBitmap.recycle();
            mNextPageBitmap = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (pagefactory.settings.getVolumekey()) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                float tmpX = (float) (screenWidth * 0.9);
                float tmpY = (float) (screenHeight * 0.9);
                mPageWidget.setPoint(tmpX, tmpY);
                mPageWidget.calcCornerXY(tmpX, tmpY);
                pagefactoryOnDraw(mCurPageCanvas);
                if (pageNext()) {
                    mPageWidget.setBitmaps(mCurPageBitmap, mNextPageBitmap);
                    savePos();
                    mPageWidget.startAction();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                float tmpX = (float) (screenWidth * 0.1);
                float tmpY = (float) (screenHeight * 0.9);
                mPageWidget.setPoint(tmpX, tmpY);
                mPageWidget.calcCornerXY(tmpX, tmpY);
                pagefactoryOnDraw(mCurPageCanvas);
                if (pageUp()) {
                    mPageWidget.setBitmaps(mCurPageBitmap, mNextPageBitmap);
                    savePos();
                    mPageWidget.startAction();
                }
                return true;
            }
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (timer != null && timerIsRuning) {
                this.stopAutoChange();
                return true;
            } else if (!backtoweb) {
                exitToShelf();
                return true;
            } else {
                if (!backtoweb_first) {
                    this.finish();
                    return true;
                } else {

                    new AlertDialog.Builder(mContext)
                            .setTitle("收藏")
                            .setMessage("喜欢本书，收藏本书到本地书架吗？")
                            .setPositiveButton("确认",
                                    new AddBookshelfConfirmListener(this))
                            .setNegativeButton("取消",
                                    new RemoveBookDialogListener(this))
                            .show();
                    // The dialog's buttons finish the activity, so Back itself must not.
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (pagefactory.settings.getVolumekey())
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                    || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                return true;
            }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        openMenu();
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();

        unregisterReceiver(batterChangerReceiver);
        if (pagefactory.settings.getDisableLight())
            setButtonLight(true);

        if (SYSTEM_SCREENOFFTIME > 0)
            Settings.System.putInt(getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT, SYSTEM_SCREENOFFTIME);
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(batterChangerReceiver, new IntentFilter(
                "android.intent.action.BATTERY_CHANGED"));

        if (!this.isFirstRun) {
            this.pagefactory.settings = new ReadSettingEntity(mContext);
            this.sbarHeight = getScreen(pagefactory.settings.getShowfullscreen());
            pagefactory.setHeaderHeight(this.sbarHeight);
            mPageWidget.setChangePage(pagefactory.settings.getChangePage());
            mPageWidget.reset();
            reloadPage();
            setTopMenuText(false);
        }

        if (pagefactory.settings.getDisableLight())
            setButtonLight(false);

        setScreenOffTime();
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    /*
     * 保存阅读记录
     */
    public void savePos() {
        Thread thSavePos = new Thread(new SaveProgressTask(this));
        thSavePos.start();
    }

    /**
     * Like savePos, but SaveProgressAndChapterTask is used on first display.
     */
    public void savePosOnCreate() {
        Thread thSaveChapter = new Thread(new SaveProgressAndChapterTask(this));
        thSaveChapter.start();
    }

    /**
     * One indeterminate, non-cancelable dialog is created and then reused for every later call.
     * Exceptions from showing it are ignored.
     */
    protected void showProgressDialog() {
        try {
            if (progressDialog == null)
                progressDialog = ProgressDialog.show(mContext, null,
                        "请稍等...", true, false);
            else
                progressDialog.show();
        } catch (Exception e) {
        }
    }
}
