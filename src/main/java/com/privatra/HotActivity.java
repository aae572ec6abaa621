/*
 * Shows a four-tab ranking list that a background load fills. onCreate hides the list behind a
 * progress bar, tags each tab with its index for one shared listener, creates the HotHandler and
 * then calls loadRank(0). loadRank checks the network first: offline it shows the retry bar,
 * otherwise it starts a HotLoadRunnable thread. The back key returns to LocalActivity.
 */
package com.privatra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.privatra.entity.RankListEntity;
import com.privatra.util.NetUtils;
import com.privatra52416.R;

import java.util.ArrayList;

public class HotActivity extends Activity {

    private View.OnClickListener tabClickListener = new HotTabListener(this);
    Context context;
    public ListView bookList;
    ArrayList<RankListEntity> loadedList;
    ArrayList<RankListEntity> rankList;
    int pageSize = 20;
    int pageIndex = 1;
    int hotType = 0;
    int selectedTabBg = R.drawable.home_toptab_pressed_m;
    int normalTabIcon = R.drawable.home_folder1_off_l;
    HotListAdapter adapter;
    Button[] tabButtons;
    LinearLayout progressLayout;
    LinearLayout offnetLayout;
    Handler handler;

    /**
     * Puts every tab in the unselected look: background resource 0 removes the background, and the
     * text turns black.
     */
    final void resetTabs() {
        Button currentTab;
        for (int i = 0; i < tabButtons.length; i++) {
            currentTab = tabButtons[i];
            currentTab.setBackgroundResource(0);
            currentTab.setTextColor(Color.BLACK);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hot);

        bookList = (ListView) findViewById(R.id.booklist);

        progressLayout = (LinearLayout) findViewById(R.id.progressBar);
        bookList.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);

        offnetLayout = (LinearLayout) findViewById(R.id.offnetBar);
        Button refreshBtn = (Button) findViewById(R.id.offnet_button);
        refreshBtn.setOnClickListener(new HotRefreshListener(this));

        tabButtons = new Button[4];
        tabButtons[0] = (Button) findViewById(R.id.btn_new);
        tabButtons[1] = (Button) findViewById(R.id.btn_finish);
        tabButtons[2] = (Button) findViewById(R.id.btn_mm);
        tabButtons[3] = (Button) findViewById(R.id.btn_all);

        for (int i = 0; i < tabButtons.length; i++) {
            Button currentTab = tabButtons[i];
            // The tag holds the tab's index, 0 to 3, so the single tabClickListener can tell which
            // button was pressed.
            currentTab.setTag(Integer.valueOf(i));
            currentTab.setOnClickListener(tabClickListener);
        }

        // context must be set before loadRank(0) below, which passes it to
        // NetUtils.isNetworkAvailable.
        context = this;
        bookList.setOnItemClickListener(new HotItemClickListener(this));

        // The handler is created before the first load, so it exists before any worker thread
        // starts.
        handler = new HotHandler(this);
        loadRank(0);
    }

    /**
     * 加载数据
     */
    final void loadRank(int messageWhat) {
        offnetLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        // Offline, no thread is started: the offline bar replaces the progress bar, and the list
        // keeps whatever visibility it had.
        if (!NetUtils.isNetworkAvailable(context)) {
            showOfflineView();
        } else {
            // Loading runs off the UI thread; messageWhat goes to HotLoadRunnable unchanged, and
            // onCreate passes 0.
            new Thread(new HotLoadRunnable(this, messageWhat)).start();
        }
    }

    /**
     * 离线界面
     */
    final void showOfflineView() {
        progressLayout.setVisibility(View.GONE);
        offnetLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 返回到本地首页
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not just close this screen: it opens LocalActivity, finishes this one and
        // consumes the key, while every other key gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(context, LocalActivity.class);
            startActivity(intent);
            finish();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }
}
