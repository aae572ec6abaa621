/*
 * Runs the shelf screen, which shows the user's books and folders either as a list or as a
 * three-column grid, with one header view shared by both and an edit bar for batch actions.
 * onCreate must run first because it wires the views, the listeners and the handler. Each onResume
 * then reloads the entries for parentId, sorts them with the comparator chosen by the saved sort
 * setting, rebuilds the adapter and posts handler messages. Batch delete, move and sync work on
 * the entries that getSelectedEntries gathers from the adapter's checked states. syncToCloud only
 * starts its background upload after checkSyncReady allows it.
 */
package com.privatra;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privatra.entity.BaiduAccessEntity;
import com.privatra.entity.BookEntity;
import com.privatra.entity.DownloadEntity;
import com.privatra.entity.GlobalDATA;
import com.privatra.entity.ReadSettingEntity;
import com.privatra.entity.ShelfEntity;
import com.privatra.share.ShareUtils;
import com.privatra.sqlite.BookDatabase;
import com.privatra.util.FileCache;
import com.privatra.util.HongLog;
import com.privatra.util.NetUtils;
import com.privatra.util.WebServiceClient;
import com.privatra.view.HongGridView;
import com.privatra52416.R;
import com.umeng.update.UpdateResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Stack;

public class Shelf extends Activity {
	Handler handler;
	Context context;
	GlobalDATA appData;
	ShelfAdapter adapter;
	ReadSettingEntity readSetting;

	HongGridView gridView;
	ListView listView;
	RelativeLayout emptyBar, infoBar;
	LinearLayout editBar;
	Button continueButton;
	ImageView headerImage;
	Button headerText;
	View headerView;
	BaiduAccessEntity cloudAccess;
	ProgressDialog progressDialog;
	ShelfMenuPopup menuPopup;
	UpdateResponse updateListener;

	/**
	 * Folder whose children loadShelf reads from the database; it starts at 0.
	 */
	int parentId = 0;
	/**
	 * Set at the end of onCreate and cleared by the first onResume, so messages 279, 278 and 277
	 * are posted once per activity instance, not on every resume.
	 */
	boolean initialized;
	/**
	 * onCreate overwrites this from the saved setting, and refreshAdapter treats any nonzero value
	 * as grid mode.
	 */
	int displayMode = 1; // 0 - listmode, 1 - grid mode
	/**
	 * -1 means no entry; onContextItemSelected ignores any value outside the bounds of shelfList.
	 */
	int longPressPosition = -1;

	int headerTextIndex, headerImageIndex;

	ShelfEntity lastEntry;

	List<ShelfEntity> shelfList;
	Stack<Integer> folderStack = new Stack<Integer>();
	/**
	 * Indexed by readSetting.getShelfSort() in onResume, so index 0 is the title order and index 1
	 * is the read-date order; a saved value outside 0..1 would throw IndexOutOfBoundsException.
	 */
	List<Comparator<ShelfEntity>> sortComparators;
	/**
	 * Index into the name list built by moveToFolder, where 0 is the root entry and folder i sits
	 * at index i+1.
	 */
	int selectedFolder = 0;

	/**
	 * checkSyncReady allows a new sync only while this is false.
	 */
	boolean syncRunning = false; // 同步是否正在运行

	AdapterView.OnItemClickListener menuItemClickListener = new ShelfMenuItemClickListener(this);

	private AdapterView.OnItemLongClickListener itemLongClickListener = new ShelfItemLongClickListener(this);

	private View.OnCreateContextMenuListener contextMenuListener = new ShelfContextMenuListener(this);

	private AdapterView.OnItemClickListener itemClickHandler = new ShelfItemClickListener(this);

	public Comparator<ShelfEntity> titleComparator = new BookNameComparator(this);

	public Comparator<ShelfEntity> timeComparator = new ReadDateComparator(this);

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Guards against an unset (-1) or stale position before indexing shelfList; the method
		// still returns true when nothing is done.
		if (longPressPosition >= 0 && longPressPosition < shelfList.size()) {
			HongLog.logDebug("long select:" + longPressPosition);
			ShelfEntity entry = shelfList.get(longPressPosition);

			// 根据菜单项ID表示不同的操作
			switch (item.getItemId()) {
			case 1:
				// 显示BOOK详细数据。
				Intent intent = new Intent(context, ShowBookActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("bookid", entry.getBookid());
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			// Cases 2 and 3 differ only in the last argument passed to shareBookToWeChat.
			case 2:
				ShareUtils.shareBookToWeChat(context, entry.getBookid(), 0);
				break;
			case 3:
				ShareUtils.shareBookToWeChat(context, entry.getBookid(), 1);
				break;
			case 4:
				ShareUtils.shareBookByIntent(context, entry.getBookid());
				break;
			case 5:
				// Wraps the single entry in a list so confirmDelete shows its one-book message
				// with the book name.
				List<ShelfEntity> list = new ArrayList<ShelfEntity>();
				list.add(entry);
				confirmDelete(list);
				break;
			}
		}
		return true;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.shelf);

		context = this;
		appData = (GlobalDATA) this.getApplication();
		listView = (ListView) findViewById(R.id.booklist_listview);
		gridView = (HongGridView) findViewById(R.id.booklist_gridview);
		emptyBar = (RelativeLayout) findViewById(R.id.emptyBar);

		TextView tv = (TextView) findViewById(R.id.shelf_gotoFile);
		tv.setOnClickListener(new OpenFileListListener(this));

		tv = (TextView) findViewById(R.id.shelf_gotoWeb);
		tv.setOnClickListener(new OpenOnlineListener(this));

		sortComparators = new ArrayList<Comparator<ShelfEntity>>();
		sortComparators.add(titleComparator);
		sortComparators.add(timeComparator);

		readSetting = new ReadSettingEntity(context);

		displayMode = readSetting.getShelfDisplay();

		listView.setOnItemClickListener(itemClickHandler);
		listView.setOnItemLongClickListener(itemLongClickListener);
		listView.setOnCreateContextMenuListener(contextMenuListener);

		gridView.setOnItemClickListener(itemClickHandler);
		gridView.setOnItemLongClickListener(itemLongClickListener);
		gridView.setOnCreateContextMenuListener(contextMenuListener);
		// A fixed column count of three is set here, while the list view has no column setting.
		gridView.setColumns(3);
		gridView.setMeasureListener(new AdapterReadyListener(this));

		// Single-book mode takes its header texts from a separate string array; both arrays fill
		// headerTexts for later use.
		if (GlobalDATA.SINGLEBOOKMODE) {
			headerTexts = getResources().getStringArray(R.array.shelf_header_text_single);
		} else {
			headerTexts = getResources().getStringArray(R.array.shelf_header_text);
		}
		headerView = LayoutInflater.from(context).inflate(R.layout.shelf_header, null);
		headerView.setClickable(true);
		headerView.setOnClickListener(new ShelfOnlineClickListener(this));

		View v = headerView.findViewById(R.id.shelf_header);
		headerImage = (ImageView) v.findViewById(R.id.shelf_header_image);
		headerText = (Button) v.findViewById(R.id.shelf_header_text);

		// The same header instance is added to both views; refreshAdapter keeps only one of the
		// two views visible at a time.
		listView.addHeaderView(headerView);
		gridView.addHeaderView(headerView);

		continueButton = (Button) findViewById(R.id.shelf_continue);
		continueButton.setOnClickListener(new ShelfContinueListener(this));

		// The top menu button is found through the window's decor view rather than the content
		// layout.
		Button syncButton = (Button) getWindow().getContainer().getDecorView().findViewById(R.id.top_menu);
		syncButton.setOnClickListener(new ShelfMenuClickListener(this));

		bindEditButtons();

		handler = new ShelfHandler(this);

		initialized = true;
	}

	/**
	 * A positive book id opens the reader by id; a zero or negative id opens the entry's local
	 * file by path and name. A null entry does nothing.
	 */
	void openEntry(ShelfEntity entry) {
		if (entry != null) {
			int id = entry.getBookid();
			Intent intent = new Intent(context, ShowContent.class);
			Bundle bundle = new Bundle();
			if (id > 0) {
				bundle.putInt("bookid", id);
			} else {
				bundle.putString("bookfile", entry.getBookfile());
				bundle.putString("bookname", entry.getBookname());
			}

			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * Fills shelfList and always leaves it non-null. On the first run it reuses the list already
	 * held in appData and always sorts it. An empty or null preloaded list falls through to a
	 * database read of parentId's children, which is sorted unless the sort setting is 1.
	 */
	void loadShelf(Comparator<ShelfEntity> comparator) {
		if (appData.IsFirstRun) {
			shelfList = appData.shelfList;
			// Cleared even when the preloaded list is empty, so every later call reads from the
			// database.
			appData.IsFirstRun = false;
			if (shelfList != null && shelfList.size() > 0) {
				Collections.sort(shelfList, comparator);
				lastEntry = appData.lastShelfEntity;
				return;
			}
		}

		shelfList = BookDatabase.getInstance(context).getShelfChildren(parentId);

		if (shelfList != null && shelfList.size() > 0) {
			if (readSetting.getShelfSort() != 1) {
				Collections.sort(shelfList, comparator);
			}

		}

		if (shelfList == null) shelfList = new ArrayList<ShelfEntity>();
	}

	/**
	 * Writes the same state for every adapter entity, keyed by entity id, then redraws; it does
	 * nothing before the first refreshAdapter.
	 */
	void setAllChecked(boolean isChecked) {
		if (adapter != null) {
			for (ShelfEntity entry : adapter.entities) {
				adapter.checkedStates.put(entry.getId(), isChecked);
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns true if any checked book has more chapters on the server than are stored locally.
	 * Folders (filetype 2), entries already flagged for update and local imports (bookid <= 0) are
	 * skipped before the counter moves. With selectitem set, only the entry at that position among
	 * the remaining entries is queried. Example: for [folder, A(id 5), B(id 7)] with selectitem 1,
	 * the folder is skipped, A gets count 0 and is skipped, and B gets count 1 and is checked.
	 */
	final boolean checkUpdates(Context context, List<ShelfEntity> books, int selectitem) {

		if (books == null || books.size() == 0 || !NetUtils.isNetworkAvailable(context)) return false;

		boolean updated = false;
		BookDatabase bdb = BookDatabase.getInstance(context);
		BookEntity webData;
		int count = 0;
		String requestUrl;

		for (ShelfEntity entry : books) {
			if (entry.getFiletype() == 2 || entry.getneedupdate()) {
				// 不检测文件夹。已知有需要更新的也不用检测。
				continue;
			}
			int bookId = entry.getBookid();
			if (bookId <= 0) {
				// 本地导入的暂时不只持下载列表更新。
				continue;
			}

			if (selectitem != -1) {
				// 如果是查看单本书内容。只检查这本书的章节数。
				if (selectitem != count++) continue;
			}
			requestUrl = "http://android.reader.example/bookapi.php?action=getchaptercount&bid={bid}".replace("{bid}",
					Integer.toString(bookId));

			webData = WebServiceClient.getBookOrNull(requestUrl, null);
			if (webData != null) {
				// For a book with more chapters, this fetches the chapter list, stores flag 1 with
				// the new count and the current time, and flags the entry in memory so later
				// passes skip it.
				if (webData.ChapterCount > entry.getchaptercount()) {
					ShowContent.downloadChpList(this.context, bookId);
					bdb.updateShelfChapterInfo(bookId, 1, webData.ChapterCount, new Date());
					entry.setneedupdate(true);
					updated = true;
				}
			}// webdata is not null
		}
		HongLog.logDebug("end check update:" + updated);
		return updated;
	}

	/**
	 * Deletion itself happens only in ShelfDeleteConfirmListener when the positive button is
	 * pressed; an empty list only shows a toast.
	 */
	final void confirmDelete(List<ShelfEntity> booklist) {
		if (booklist.size() == 0) {
			Toast.makeText(context, "请选择要删除的小说!", Toast.LENGTH_SHORT).show();
		} else {
			AlertDialog.Builder ad = new AlertDialog.Builder(context);
			ad.setTitle("提示").setPositiveButton("确定", new ShelfDeleteConfirmListener(this, booklist))
					.setNegativeButton("取消", null);

			if (booklist.size() > 1) {
				ad.setMessage("您确认删除这" + Integer.toString(booklist.size()) + "项?一旦删除无法恢复。");
			} else {
				ad.setMessage("您确认删除 《" + booklist.get(0).getBookname() + "》?一旦删除无法恢复。");
			}
			ad.show();
		}
	}

	/**
	 * Network availability is checked per entry, so entries are skipped while offline. Each
	 * resumed book is marked running in appData and reset to status 0 in the database before its
	 * download thread starts.
	 */
	final void resumeDownloads() {
		BookDatabase bDatabase = BookDatabase.getInstance(context);
		List<DownloadEntity> list = bDatabase.getDownloadList(0);

		for (DownloadEntity entity : list) {
			if (NetUtils.isNetworkAvailable(context)) {
				appData.setDownloadRunning(entity.getBookid(), true);
				BookDatabase.getInstance(context).updateDownloadStatus(entity.getBookid(), 0);
				ShowBookActivity.startDownload(entity.getBookid(), context, appData, handler);
			}
		}
	}

	/**
	 * Collects checked entries other than filetype 2. A checked filetype 1 entry also brings in
	 * its children from the database, so the result can be longer than the number of checked rows.
	 * Needs adapter to be non-null.
	 */
	final List<ShelfEntity> getSelectedEntries() {
		List<ShelfEntity> list = new ArrayList<ShelfEntity>();

		for (ShelfEntity sbook : shelfList) {
			if (sbook.getFiletype() != 2 && adapter.checkedStates.get(sbook.getId())) {

				list.add(sbook);
				// 文件夹内所有文章都同时选中。
				if (sbook.getFiletype() == 1) {

					List<ShelfEntity> children = BookDatabase.getInstance(context).getShelfEntities(sbook.getId());

					if (children != null && children.size() > 0) {
						list.addAll(children);
					}
				}
			}
		}
		return list;
	}

	public void showBindDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle("提示");
		dialog.setMessage(R.string.cloudshelf_bindbaidu_msg);

		dialog.setPositiveButton("立即绑定", new ShelfBaiduLoginListener(this));
		dialog.setNegativeButton("以后再说", null);

		dialog.show();
	}

	private void bindEditButtons() {
		infoBar = (RelativeLayout) findViewById(R.id.shelf_infobar);
		editBar = (LinearLayout) findViewById(R.id.shelf_editbar);

		Button btnCancel = (Button) findViewById(R.id.shelf_cancel);
		btnCancel.setOnClickListener(new ShelfEditCancelListener(this));

		Button btnSelAll = (Button) findViewById(R.id.shelf_selall);
		btnSelAll.setOnClickListener(new ShelfSelectAllListener(this));

		Button btnDelete = (Button) findViewById(R.id.shelf_delete);
		btnDelete.setOnClickListener(new ShelfSelectedDeleteListener(this));

		Button btnMove = (Button) findViewById(R.id.shelf_move);
		btnMove.setOnClickListener(new ShelfSelectedMoveListener(this));

		Button btnSync = (Button) findViewById(R.id.shelf_sync);
		btnSync.setOnClickListener(new ShelfSelectedSyncListener(this));
	}

	final void updateEmptyView() {
		// A missing or empty list shows the empty bar.
		if (shelfList == null || shelfList.size() == 0) {
			emptyBar.setVisibility(View.VISIBLE);
		} else {
			emptyBar.setVisibility(View.GONE);
		}
	}

	final void refreshAdapter() {
		// The adapter field is replaced even when shelfList is null and the method returns early.
		adapter = new ShelfAdapter(this, shelfList, displayMode);
		if (displayMode == 0) {
			if (shelfList == null) return;
			listView.setAdapter(adapter);
			listView.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
		} else {
			if (shelfList == null) return;
			gridView.setAdapter(adapter);
			gridView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		// Grid mode uses the header drawable, and list mode uses a plain white background.
		if (displayMode != 0) headerView.setBackgroundResource(R.drawable.row_bg_header);
		else headerView.setBackgroundDrawable(new PaintDrawable(Color.WHITE));
	}

	/**
	 * Fetched once through CloudShelf and then cached for the activity's lifetime.
	 */
	final BaiduAccessEntity getCloudAccess() {
		if (this.cloudAccess == null) {
			cloudAccess = CloudShelf.refreshBaiduAccess(this.appData);
		}
		return cloudAccess;
	}

	/**
	 * @return true if allow to sync, otherwise false.
	 */
	private boolean checkSyncReady() {
		boolean result = false;
		GlobalDATA appData = (GlobalDATA) getApplication();
		// Reloads the shared app data so the login check below sees the current user.
		appData.getDATA(context);

		if (!NetUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, "您的网络连接异常，请检查确认网络正常后重试", Toast.LENGTH_SHORT).show();
		} else if (appData.userEntity == null || appData.userEntity.ID == 0) {
			Toast.makeText(context, "您还没登陆，请登陆后再进行书架同步", Toast.LENGTH_SHORT).show();
		} else {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(context);
				progressDialog.setMessage("正在与云服务器同步");
				progressDialog.setCancelable(true);
				progressDialog.setButton("后台运行", new ShelfDialogDismissListener(this));
			}

			// Pressing sync while the dialog is showing dismisses it and returns false. Otherwise
			// the dialog is shown, and the result is true only if no sync is already running.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			} else {
				progressDialog.show();
				result = !this.syncRunning;
			}
		}
		return result;
	}

	public void showLastRead() {
		if (lastEntry != null) {
			// The file extension is stripped so a local file shows only its name.
			String text = "上次 : " + FileCache.stripFileExtension(lastEntry.getBookname());
			continueButton.setText(text);
		} else {
			continueButton.setText("继续阅读");
		}
	}

	public void syncToCloud(List<ShelfEntity> blist) {
		// An empty list never shows the progress dialog because it returns before checkSyncReady.
		if (blist == null || blist.size() == 0) return;
		if (!checkSyncReady()) return; // 检查ok可以同步
		new Thread(new ShelfCloudSyncTask(this, blist)).start();
	}

	public void hideEditBar() {
		editBar.setVisibility(View.GONE);
		infoBar.setVisibility(View.VISIBLE);
		if (adapter != null) {
			adapter.setCheckMode(false);
			adapter.notifyDataSetChanged();
		}
	}

	public void moveToFolder(List<ShelfEntity> list) {
		if (list == null || list.size() == 0) return;

		BookDatabase db = BookDatabase.getInstance(context);
		// Row 0 is the root, and folder i is at row i+1. The first item's parent preselects its
		// row; for example, a parent matching the second folder gives selectid 2. If nothing
		// matches, the root stays selected.
		List<ShelfEntity> folderList = db.getFolders(2);

		List<String> nameList = new ArrayList<String>();
		nameList.add("根目录");
		int selectid = 0;

		if (folderList != null) {
			int index = 0;
			for (ShelfEntity entry : folderList) {
				index++;
				if (list.get(0).getParentId() == entry.getId()) {
					selectid = index;
				}
				nameList.add(entry.getBookname());
			}
		}
		String[] names = nameList.toArray(new String[] {});
		selectedFolder = selectid;
		new AlertDialog.Builder(context).setTitle("修改位置:")
				.setSingleChoiceItems(names, selectid, new FolderChoiceListener(this))
				.setPositiveButton("确定", new MoveToFolderListener(this, folderList, list, db))
				.setNegativeButton("取消", null).show();
	}

	public void dismissMenuPopup() {
		if (menuPopup != null && menuPopup.isShowing()) {
			menuPopup.dismiss();
		}
	}

	public void loadLastRead() {
		// 加载上次阅读记录
		BookDatabase db = BookDatabase.getInstance(context);
		lastEntry = db.getLastReadEntity();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeats of a held-down back key fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 由下个窗口处理
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
		// Pending 289, 256 and 257 are dropped so they do not fire while paused; 277, 278 and 279
		// stay queued.
		handler.removeMessages(289);
		handler.removeMessages(256);
		handler.removeMessages(257);
	}

	@Override
	protected void onResume() {
		loadShelf(this.sortComparators.get(readSetting.getShelfSort()));
		if (shelfList != null) {
			refreshAdapter();
			// Hidden here first, then updateEmptyView shows the bar again if the reloaded list is
			// empty.
			emptyBar.setVisibility(View.GONE);
		}
		updateEmptyView();
		hideEditBar();
		loadLastRead();
		showLastRead();

		com.umeng.analytics.MobclickAgent.onResume(this);
		if (initialized) {
			initialized = false;
			// 启动只运行一次的内容。
			if (GlobalDATA.SINGLEBOOKMODE) {
				handler.sendEmptyMessageDelayed(278, 1000 * 60);
			} else {
				handler.sendEmptyMessage(279);
				handler.sendEmptyMessageDelayed(278, 500);
			}

			handler.sendEmptyMessageDelayed(277, 1000 * 120);
		}
		handler.sendEmptyMessageDelayed(289, 100);

		// The header indexes are reset before 256 and 257 are posted.
		headerTextIndex = 0;
		headerImageIndex = 0;
		handler.sendEmptyMessage(256);
		handler.sendEmptyMessage(257);
		super.onResume();
	}

	/**
	 * Set in onCreate from one of two string arrays, depending on single-book mode.
	 */
	String[] headerTexts;
}
