/*
 * Shows a book's table of contents and its bookmarks in two tabs, filling the shared chapters list
 * from one of several sources. The sources are a downloaded or cached JSON chapter list keyed by
 * book id, a parsed XML book, a TXT chapter parser, or a memory-mapped file that readLine scans
 * from a background ChapterScanTask behind a byte-count progress dialog. paginate and refreshPage
 * copy one page of chapters into pageChapters for the content adapter, and the page text shows
 * currentPage/pageCount. onCreate starts loading on a worker thread after building a handler that
 * receives the list box.
 */
package com.privatra;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.privatra.encoding.ChapterTitleMatcher;
import com.privatra.entity.BookMarkEntity;
import com.privatra.entity.ChapterEntity;
import com.privatra.parser.umd.ChapterListParser;
import com.privatra.parser.xml.BookContent;
import com.privatra.parser.xml.XmlBookParser;
import com.privatra.parser.xml.XmlSource;
import com.privatra.sqlite.BookDatabase;
import com.privatra.util.HongLog;
import com.privatra.util.NetUtils;
import com.privatra.util.WebServiceClient;
import com.privatra52416.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Type;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

public class BookMarkAndContent extends Activity
{

    String bookName;
    String encoding;
    BookContent bc;
    int bookId;
    int selectedPosition;
    int chapterId;
    int currentChapter;
    List<ChapterEntity> pageChapters;
    List<BookMarkEntity> bookmarks;
    BookContentAdapter contentAdapter;
    BookMarkAdapter markAdapter;
    TextView pageText;
    ListView contentList;
    ListView markList;
    LinearLayout progressBar;
    LinearLayout offnetBar;
    RelativeLayout emptyBar;

    Handler handler;

    /**
     * Chapters per page. currentPage is 1-based, so page n covers indexes (n-1)*50 up to but not
     * including n*50.
     */
    int pageSize = 50;
    int currentPage = 1;
    int chapterCount;
    int pageCount;
    List<ChapterEntity> chapters;

    String fileExtension = "";

    String bookFile;

    boolean backToWeb = false;
    boolean backToWebFirst = false;

    int selectedBackground = R.drawable.home_toptab_pressed_m;
    int unselectedBackground = R.drawable.home_folder1_off_l;

    private final int msgStart = 341;
    private final int msgDone = 342;
    private final int msgUpdate = 343;
    private final int msgFail = 344;
    /**
     * The whole book file, mapped read-only by openBookFile. mFileLength is its size cast to int
     * and bounds readLine's scans.
     */
    private MappedByteBuffer mByteBuffer = null;
    protected int mFileLength = 0;
    /**
     * Running byte offset that readLine advances by each line's length, including lines it
     * rejects.
     */
    int pos = 0;
    Context context;
    ChapterTitleMatcher titleMatcher;

    /**
     * Polls every 10 ms until the database reports no lock held by this thread or another; an
     * interrupt is printed and the wait goes on.
     */
    void waitForDbUnlock(SQLiteDatabase db)
    {
        while (db.isDbLockedByOtherThreads() || db.isDbLockedByCurrentThread())
        {
            try
            {
                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }

    }

    // Reads the line starting at begin and advances pos; lines shorter than 6 or longer than 100 bytes yield null
    byte[] readLine(int begin)
    {
        int end = begin;
        byte b0, b1;

        // UTF-16 text is scanned two bytes at a time, and a line ends at the newline code unit in
        // that byte order. Other encodings end a line at a single 0x0a byte.
        if (encoding.equals("UTF-16LE"))
        {
            // Stopping one byte short of the length keeps the paired read inside the buffer; a
            // trailing odd byte is left out of the scan.
            while (end < mFileLength - 1)
            {
                b0 = mByteBuffer.get(end++);
                b1 = mByteBuffer.get(end++);
                if (b0 == 0x0a && b1 == 0x00)
                {
                    break;
                }

            }

        }
        else if (encoding.equals("UTF-16BE"))
        {
            while (end < mFileLength - 1)
            {
                b0 = mByteBuffer.get(end++);
                b1 = mByteBuffer.get(end++);

                if (b0 == 0x00 && b1 == 0x0a)
                {
                    break;
                }
            }
        }
        else
        {
            while (end < mFileLength)
            {
                b0 = mByteBuffer.get(end++);

                if (b0 == 0x0a)
                {
                    break;
                }
            }
        }

        // The length counts the newline bytes too. For example, "Chapter 1" plus a newline in a
        // one-byte encoding is 10 bytes and is returned, while a 3-byte line is skipped but still
        // moves pos on by 3.
        int len = end - begin;
        if (len > 100 || len < 6)
        {
            pos = pos + len;
            return null;
        }
        byte[] line = new byte[len];

        for (int i = 0; i < len; i++)
        {
            line[i] = mByteBuffer.get(begin + i);
        }

        pos = pos + len;
        return line;
    }

    private void initFromIntent()
    {
        this.context = this;

        Bundle bundle = this.getIntent().getExtras();

        // getExtras must be non-null here. Missing ints become 0, and chapterId also seeds
        // currentChapter.
        bookId = bundle.getInt("bookid");
        chapterId = bundle.getInt("chapterid");
        currentChapter = chapterId;
        bookFile = bundle.getString("bookfile");
        bookName = bundle.getString("bookname");
        // Both back-navigation flags default to false when absent.
        backToWeb = bundle.getBoolean("backtoweb", false);
        backToWebFirst = bundle.getBoolean("backtoweb_first", false);

        HongLog.logDebug(":" + bookId + ":" + chapterId + ":" + backToWeb);

        TextView topButton = (TextView) findViewById(R.id.top_text1);
        topButton.setOnClickListener(new CloseActivityClickListener(this));
        ((TextView) findViewById(R.id.top_text2)).setText(bookName);
        this.pageText = (TextView) findViewById(R.id.textpage);
        // clickListener is a field set when the activity is constructed, so it already exists here
        // even though it is declared further down.
        this.pageText.setOnClickListener(this.clickListener);
        ((TextView) findViewById(R.id.jump)).setOnClickListener(clickListener);
        ((TextView) findViewById(R.id.nextpage)).setOnClickListener(new ContentsNextPageClickListener(this));
        ((TextView) findViewById(R.id.prepage)).setOnClickListener(new ContentsPrevPageClickListener(this));

    }

    final void updatePageIndicator()
    {
        this.pageText
                .setText(Integer.toString(this.currentPage) + "/" + Integer.toString(this.pageCount));
    }

    /**
     * Reuses the pageChapters list built by paginate, so paginate must run first. With 120
     * chapters on page 3, end drops from 150 to 120 and the page holds indexes 100 to 119.
     */
    final void refreshPage()
    {
        this.pageChapters.clear();
        int end = this.pageSize * this.currentPage;

        if (end > this.chapterCount)
        {
            end = this.chapterCount;
        }

        this.pageChapters.addAll(this.chapters.subList((this.currentPage - 1) * this.pageSize, end));
        this.contentAdapter.notifyDataSetChanged();

        this.updatePageIndicator();
    }

    final void loadChaptersFromTxt()
    {

        // This replaces chapters with the list saved for this file, or an empty one. The parsed
        // names are appended to it, with Chapter_ID set to each name's index in the parser.
        this.loadChaptersFromDb();

        ChapterListParser cp = new ChapterListParser();
        cp.parse(this.bookFile);

        for (int i = 0; i < cp.getCount(); i++)
        {
            ChapterEntity bce = new ChapterEntity();
            bce.ChapterName = (String) cp.getChapterNames().get(i);
            bce.Chapter_ID = i;
            this.chapters.add(bce);
        }
    }

    final void loadChaptersFromXml()
    {
        XmlSource xmlSource = XmlSource.fromFile(this.bookFile);

        // Sets the XmlPull SAX2 driver as the process-wide SAX reader before the parser is
        // created.
        System.setProperty("org.xml.sax.driver", "org.xmlpull.v1.sax2.Driver");

        XmlBookParser bookParser;
        try
        {
            bookParser = new XmlBookParser();
        }
        catch (SAXException e1)
        {
            e1.printStackTrace();
            bookParser = null;
        }

        this.bc = null;
        try
        {
            this.bc = bookParser.parse(xmlSource);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Loaded after parsing, so the XML chapters are appended to the list saved for this file.
        this.loadChaptersFromDb();

        // A file that could not be parsed adds no chapters, and the screen shows its empty bar.
        for (int i = 0; this.bc != null && i < this.bc.chapterList.size(); i++)
        {
            ChapterEntity bce = new ChapterEntity();
            bce.ChapterName = this.bc.chapterList.get(i).title;
            bce.Chapter_ID = i;
            this.chapters.add(bce);
        }
    }

    /**
     * Builds the current page and the page count from scratch; a null chapters list leaves both
     * untouched.
     */
    final void paginate()
    {
        if (this.chapters != null)
        {

            this.chapterCount = this.chapters.size();
            int end = this.pageSize * this.currentPage;

            if (end >= this.chapterCount)
            {
                end = this.chapterCount;
                if (this.chapterCount == 0)
                {
                    end = 0;
                }
            }

            this.pageChapters = new ArrayList<ChapterEntity>();
            int begin = (this.currentPage - 1) * this.pageSize;

            // A page past the end has begin beyond end and stays empty. With no chapters both are
            // 0 and the sublist is empty.
            if (begin <= end)
            {
                this.pageChapters.addAll(this.chapters.subList(begin, end));
            }

            // pageCount rounds up: 120 chapters give 3 pages, 100 give 2, and 0 give 0.
            if (this.chapterCount % this.pageSize > 0)
            {
                this.pageCount = this.chapterCount / this.pageSize + 1;
            }
            else
            {
                this.pageCount = this.chapterCount / this.pageSize;
            }
        }
    }

    private void showOffnetBar()
    {
        this.progressBar.setVisibility(View.GONE);
        this.offnetBar.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches from the network only when a connection exists and the database says this book's
     * list is due. Otherwise the cached JSON is used, and the offline bar shows only when there is
     * no cache.
     */
    final void loadChapters()
    {
        this.offnetBar.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);

        if (NetUtils.isNetworkAvailable(context) && BookDatabase.getInstance(context).shouldDownloadChapterList(bookId))
        {
            String url = "http://android.novelsite.example/downloadchapterlist.php?bid={bid}";

            url = url.replace("{bid}", Integer.toString(bookId));

            this.chapters = WebServiceClient.getChapterList(url, null);

            // A non-empty download is cached as JSON. An empty or failed one falls back to the
            // cache, and with no cache, chapters keeps whatever getChapterList returned.
            if (this.chapters != null && this.chapters.size() > 0)
            {

                Gson gson = new Gson();
                BookDatabase.getInstance(context).saveChapterList(this.bookId, gson.toJson(chapters));

            }
            else
            {
                String chapterGson = BookDatabase.getInstance(context).loadChapterListJson(this.bookId);

                if (chapterGson != null)
                {
                    Gson gson = new Gson();
                    Type chapterType = new ChapterListTypeToken().getType();
                    this.chapters = gson.fromJson(chapterGson, chapterType);
                }

            }

        }
        else
        {
            String chapterGson = BookDatabase.getInstance(context).loadChapterListJson(this.bookId);

            if (chapterGson == null)
            {
                this.showOffnetBar();
            }
            else
            {
                Gson gson = new Gson();
                Type chapterType = new ChapterListTypeToken().getType();
                this.chapters = gson.fromJson(chapterGson, chapterType);
            }
        }
    }

    /**
     * Looks the list up by file path rather than book id; when nothing is saved, chapters becomes
     * an empty list.
     */
    public void loadChaptersFromDb()
    {
        Gson gson = new Gson();

        String chapterGson = BookDatabase.getInstance(context).getChapterListByFile(this.bookFile);

        if (chapterGson == null)
        {
            this.chapters = new ArrayList<ChapterEntity>();
        }
        else
        {
            Type chapterType = new ChapterListTypeToken().getType();
            this.chapters = gson.fromJson(chapterGson, chapterType);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // The menu position is used directly as an index into bookmarks, so that list and the
        // marks adapter must stay in the same order.
        AdapterView.AdapterContextMenuInfo itemInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        BookMarkEntity bme = bookmarks.get(itemInfo.position);
        BookDatabase db = BookDatabase.getInstance(this.context);

        switch (item.getItemId())
        {
            case ItemDelete:
            {
                // Deletes by bookmark id with 0 as the book id, then removes the same position
                // from the list so both adapters redraw without it.
                db.deleteBookMark(bme.getId(), 0);
                this.bookmarks.remove(itemInfo.position);
                markAdapter.notifyDataSetChanged();
                this.contentAdapter.notifyDataSetChanged();
                break;
            }

            case ItemDeleteAll:
            {
                // Passing 0 as the bookmark id with an online book's id removes all of its
                // bookmarks; a local file's (book id 0) are removed one by one.
                if (this.bookId > 0) db.deleteBookMark(0, this.bookId);
                else for (BookMarkEntity mark : this.bookmarks) db.deleteBookMark(mark.getId(), 0);
                this.bookmarks.clear();
                markAdapter.notifyDataSetChanged();
                this.contentAdapter.notifyDataSetChanged();
                break;
            }

        }

        return true;
    }

    /**
     * Menu item ids matched below; the menu itself is built by BookMarkContextMenuListener, set on
     * markList in onCreate.
     */
    static final int ItemDelete = 2;
    static final int ItemDeleteAll = 3;

    private View.OnCreateContextMenuListener contextMenuListener = new BookMarkContextMenuListener(this);

    private View.OnClickListener clickListener = new ContentsJumpPageClickListener(this);

    ProgressDialog loadingDialog = null;

    /**
     * A null bookFile leaves chapters empty and starts nothing.
     */
    protected void openBookFile()
    {
        this.chapters = new ArrayList<ChapterEntity>();

        if (this.bookFile != null)
        {
            File f = new File(bookFile);
            long len = f.length();
            // This int length sets both the scan limit and the dialog's maximum, so progress is
            // counted in bytes.
            this.mFileLength = (int) len;

            try
            {
                RandomAccessFile raf = new RandomAccessFile(f, "r");
                FileChannel channel = raf.getChannel();
                this.mByteBuffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, len);
                // The mapping stays valid once the channel and its file are closed.
                channel.close();

            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            // The shelf's stored encoding decides how readLine finds line ends, so it is set
            // before the scan thread starts.
            encoding = BookDatabase.getInstance(context).getShelfByFile(this.bookFile).getEncoding();
            // Initialised before the scan thread is started.
            this.titleMatcher = new ChapterTitleMatcher();
            this.titleMatcher.init();

            loadingDialog = new ProgressDialog(context);
            loadingDialog.setOnCancelListener(new ProgressCancelListener(this));
            loadingDialog.setMax(this.mFileLength);
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            loadingDialog.setIcon(android.R.drawable.ic_dialog_info);
            loadingDialog.setTitle(context.getString(R.string.loading));
            loadingDialog.show();

            // The scan runs off the UI thread; the dialog shown above can be cancelled through
            // ProgressCancelListener.
            new Thread(new ChapterScanTask(this)).start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookmarkandcontent);

        // Runs first because it reads the extras the loaders need and wires the title bar and page
        // buttons.
        this.initFromIntent();

        this.progressBar = (LinearLayout) this.findViewById(R.id.progressBar);
        final LinearLayout box = (LinearLayout) findViewById(R.id.bookbox);
        this.contentList = (ListView) findViewById(R.id.bookcontentlist);
        this.markList = (ListView) findViewById(R.id.marklist);
        this.offnetBar = (LinearLayout) findViewById(R.id.offnetBar);
        this.emptyBar = (RelativeLayout) findViewById(R.id.emptyBar);

        Button offnet_button = (Button) findViewById(R.id.offnet_button);
        offnet_button.setOnClickListener(new ChapterLocateClickListener(this));

        Button contentButton = (Button) findViewById(R.id.btn_content);
        Button bookmarkButton = (Button) findViewById(R.id.btn_bookmark);

        contentButton.setOnClickListener(new TabSwitchClickListener(this, contentButton, bookmarkButton, box));
        bookmarkButton.setOnClickListener(new BookMarkTabClickListener(this, contentButton, bookmarkButton));

        markList.setOnCreateContextMenuListener(this.contextMenuListener);

        // The content box starts hidden and is handed to the handler below.
        box.setVisibility(View.INVISIBLE);

        contentList.setOnItemClickListener(new ChapterItemClickListener(this));
        markList.setOnItemClickListener(new BookmarkItemClickListener(this));

        ((Button) this.findViewById(R.id.bookcatelog_create)).setOnClickListener(new ReloadClickListener(this));
        this.handler = new ContentUpdateHandler(this, box);

        // Loading starts only after the handler exists.
        new Thread(new ChapterLoadTask(this)).start();

    }

}
