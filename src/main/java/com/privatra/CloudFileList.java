/*
 * Lists a user's cloud shelf as nested folders. shelfEntities holds every entry, and refreshList
 * copies the entries whose parentid equals currentParentId into currentItems, adding a back entry
 * when inside a folder. folderStack holds the parent ids to return to. Loading, downloading and
 * shelf syncing each run on their own thread, and both sync paths are first gated by
 * checkSyncAvailable. CloudSyncHandler receives the list box and progress bar. Deleting a folder
 * gathers all of its descendants before asking for confirmation.
 */
package com.privatra;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.privatra.entity.BaiduAccessEntity;
import com.privatra.entity.GlobalDATA;
import com.privatra.entity.HszwShelfEntity;
import com.privatra.util.NetUtils;
import com.privatra52416.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class CloudFileList extends Activity
{
    ListView fileListView;
    CloudFileAdapter adapter;
    Handler handler;
    Context context;
    GlobalDATA globalData;

    ProgressDialog syncDialog;

    BaiduAccessEntity baiduAccess;

    ArrayList<HszwShelfEntity> shelfEntities;

    /**
     * Entries of the folder now shown, rebuilt by refreshList; inside a folder, position 0 is the
     * back entry.
     */
    ArrayList<HszwShelfEntity> currentItems = new ArrayList<HszwShelfEntity>();

    /**
     * Flag read by checkSyncAvailable; while it is true that method returns false, so no second
     * sync starts.
     */
    boolean syncing = false;

    Stack<Integer> folderStack = new Stack<Integer>();
    /**
     * 0 is the root, where refreshList adds no back entry.
     */
    int currentParentId = 0;

    // Folders (bookid -1) use chapterid as the parent id of their children
    private void collectChildren(int parentId, List<HszwShelfEntity> items)
    {
        // Depth-first in shelfEntities order. A folder with chapterid 7 holding book A and folder
        // B (chapterid 9) adds A, then B, then B's own children with parentid 9.
        for (HszwShelfEntity item : this.shelfEntities)
        {
            if (item.parentid == parentId)
            {
                items.add(item);

                if (item.bookid == -1)
                {
                    collectChildren(item.chapterid, items);
                }
            }
        }
    }

    void showDeleteDialog(List<HszwShelfEntity> items, boolean isFolder)
    {
        // An empty selection only shows a hint toast.
        if (items.size() == 0)
        {
            Toast.makeText(context, "请选择要删除的小说!删除目录请长安目录名称选择'删除目录'", Toast.LENGTH_SHORT).show();
        }
        else
        {

            CheckBox cb = new CheckBox(context);
            if (isFolder)
            {
                cb.setText("同时删除本地目录");
            }
            else
            {
                cb.setText("同时删除本地书架书签");
            }
            cb.setTextColor(Color.WHITE);
            // The checkbox starts checked and is passed to DeleteConfirmListener together with the
            // items.
            cb.setChecked(true);

            AlertDialog.Builder ab = new AlertDialog.Builder(context);
            ab.setTitle("提示").setView(cb)
                    .setPositiveButton("确定", new DeleteConfirmListener(this, items, cb))
                    .setNegativeButton("取消", null);

            // A folder delete passes the folder plus its contents, so a folder holding 3 books has
            // 4 items and gets the count message. Only an empty folder reaches the folder wording.
            if (items.size() > 1)
            {
                ab.setMessage("您确认删除这" + Integer.toString(items.size()) + "本小说?一旦删除无法恢复。");
            }
            else
            {
                ab.setMessage("您确认删除 《" + items.get(0).getBookName() + "》?一旦删除无法恢复。");
                if (isFolder)
                {
                    ab.setMessage("您确认删除目录《" + items.get(0).getBookName() + "》?一旦删除该目录，里面的所有小说都会删除，无法恢复。");
                }
            }

            ab.show();
        }
    }

    public void loadShelf()
    {
        // Starts a new ShelfLoadTask thread on each call.
        new Thread(new ShelfLoadTask(this)).start();
    }

    public void syncEntities(List<HszwShelfEntity> items)
    {
        new Thread(new DownloadTask(this, items)).start();
    }

    /**
     * Only the current folder's books and files are considered: folders and the back entry
     * (bookid -1) have no checkbox. Every other shown item needs an entry in checkedStates.
     */
    final List<HszwShelfEntity> getSelectedBooks()
    {
        List<HszwShelfEntity> items = new ArrayList<HszwShelfEntity>();
        for (HszwShelfEntity shelf : this.currentItems)
        {
            if (shelf.bookid >= 0
                    && this.adapter.checkedStates.get(shelf.getBookNameTag()))
            {
                items.add(shelf);
            }
        }

        return items;
    }

    /**
     * Covers every shelf entry, not just the current folder, so books in hidden folders change
     * state too; only the visible list is redrawn.
     */
    public void selectAll(boolean value)
    {
        for (HszwShelfEntity shelf : this.shelfEntities)
        {
            adapter.checkedStates.put(shelf.getBookNameTag(), value);
        }

        adapter.notifyDataSetChanged();

    }

    final BaiduAccessEntity getBaiduAccess()
    {
        // Cached after the first non-null result; a null result is fetched again on the next call.
        if (this.baiduAccess == null)
        {
            this.baiduAccess = CloudShelf.refreshBaiduAccess(this.globalData);
        }

        return this.baiduAccess;
    }

    public void refreshList()
    {
        this.currentItems.clear();
        for (HszwShelfEntity shelf : this.shelfEntities)
        {
            if (shelf.parentid == this.currentParentId)
            {
                this.currentItems.add(shelf);
            }
        }

        // The back entry's chapterid is the id on top of folderStack, or stays 0 when the stack is
        // empty.
        if (this.currentParentId > 0)
        {
            // Entry that leads back to the parent folder
            HszwShelfEntity item_back = new HszwShelfEntity();
            item_back.localbookname = "返回上一级";
            item_back.bookid = -1;
            item_back.filetype = 2;

            if (!this.folderStack.empty())
            {
                item_back.chapterid = this.folderStack.peek().intValue();
            }

            // Inserted at the front, so inside a folder the context-menu positions of real entries
            // start at 1.
            this.currentItems.add(0, item_back);
        }
    }

    /**
     * Returns true only with a network, a logged-in user (non-null with nonzero ID), the dialog
     * not already showing and no sync running. A call while the dialog shows dismisses it instead,
     * so repeated calls toggle it.
     */
    final boolean checkSyncAvailable()
    {
        GlobalDATA globalData = (GlobalDATA) getApplication();

        if (!NetUtils.isNetworkAvailable(context))
        {
            Toast.makeText(context, "您的网络连接异常，请检查确认网络正常后重试", Toast.LENGTH_SHORT).show();
        }
        else if (globalData.userEntity == null || globalData.userEntity.ID == 0)
        {
            Toast.makeText(context, "您还没登陆，请登陆后再进行书架同步", Toast.LENGTH_SHORT).show();
        }
        else
        {
            // Built once and reused; its button runs SyncBackgroundListener.
            if (this.syncDialog == null)
            {
                this.syncDialog = new ProgressDialog(context);
                syncDialog.setMessage("正在与云服务器同步");
                syncDialog.setCancelable(true);
                syncDialog.setButton("后台运行", new SyncBackgroundListener(this));
            }

            if (syncDialog.isShowing())
            {
                syncDialog.dismiss();
                return false;
            }
            else
            {
                syncDialog.show();
                return !this.syncing;
            }
        }

        return false;
    }

    /**
     * Menu item ids; ItemSyncBookmarks (2) starts SyncShelfTask rather than a file download.
     */
    private static final int ItemSelectDelete = 1;
    private static final int ItemSyncFile = 3;
    private static final int ItemSyncBookmarks = 2;
    private static final int ItemFolderDelete = 4;

    private View.OnCreateContextMenuListener contextMenuListener = new CloudFileContextMenuListener(this);

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        AdapterView.AdapterContextMenuInfo itemInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The position indexes currentItems, which includes the back entry at 0 inside a folder.
        HszwShelfEntity shelf = this.currentItems.get(itemInfo.position);
        List<HszwShelfEntity> items = null;
        switch (item.getItemId())
        {
            case ItemSelectDelete:
            {
                items = new ArrayList<HszwShelfEntity>();
                items.add(shelf);
                showDeleteDialog(items, false);
                break;
            }

            case ItemSyncFile:
            {
                // Each sync path goes through checkSyncAvailable, which also shows the sync
                // dialog.
                if (this.checkSyncAvailable())
                {
                    items = new ArrayList<HszwShelfEntity>();
                    items.add(shelf);
                    this.syncEntities(items);
                }
                break;
            }
            case ItemSyncBookmarks:
            {
                if (this.checkSyncAvailable())
                {
                    new Thread(new SyncShelfTask(this)).start();
                }
                break;
            }

            case ItemFolderDelete:
            {
                items = new ArrayList<HszwShelfEntity>();
                items.add(shelf);
                // The folder's own chapterid is the parentid of its children, so items holds the
                // folder first and then every entry under it.
                collectChildren(shelf.chapterid, items);

                showDeleteDialog(items, true);
            }
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cloudfilelist);
        context = this;

        this.fileListView = (ListView) this
                .findViewById(R.id.cloud_filelist);

        // Long-press menus come from CloudFileContextMenuListener, whose item ids are matched in
        // onContextItemSelected.
        fileListView.setOnCreateContextMenuListener(this.contextMenuListener);

        fileListView.setOnItemClickListener(new CloudFileItemClickListener(this));

        this.globalData = (GlobalDATA) getApplication();
        LinearLayout progressBar = (LinearLayout) this.findViewById(R.id.progressBar);
        final LinearLayout list = (LinearLayout) this.findViewById(R.id.bookbox);
        // The list box starts hidden and is handed to CloudSyncHandler along with the progress
        // bar.
        list.setVisibility(View.INVISIBLE);

        Button button = (Button) this.findViewById(R.id.top_text1);
        button.setOnClickListener(new FinishClickListener(this));

        // Set before loadShelf starts its thread.
        this.handler = new CloudSyncHandler(this, list, progressBar);
        this.loadShelf();

        Button cloud_selectall = (Button) this.findViewById(R.id.cloud_selectall);
        cloud_selectall.setOnClickListener(new SelectAllClickListener(this));

        Button cloud_selectnone = (Button) this.findViewById(R.id.cloud_selectnone);
        cloud_selectnone.setOnClickListener(new SelectNoneClickListener(this));

        Button cloud_delete = (Button) this.findViewById(R.id.cloud_delete);
        cloud_delete.setOnClickListener(new DeleteSelectedClickListener(this));

        Button cloud_sync = (Button) this.findViewById(R.id.cloud_sync);

        cloud_sync.setOnClickListener(new ConditionalSyncClickListener(this));


    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Paired with the call in onPause so the analytics agent records time spent on this
        // screen.
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }
}
