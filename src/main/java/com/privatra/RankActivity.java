/*
 * Shows a three-tab ranking list with a load-more footer, filled by a background RankFetchTask.
 * onCreate tags each tab with its index for one shared listener, hides the list, adds the footer
 * and then calls loadRank(0). loadRank checks the network first: offline it shows the retry bar,
 * online it starts a worker thread with the given message code. The footer's click listener and
 * RankHandler are both given the same footer view.
 */
package com.privatra;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privatra.entity.RankListEntity;
import com.privatra.util.NetUtils;
import com.privatra52416.R;

import java.util.ArrayList;

public class RankActivity extends Activity {
    private View.OnClickListener tabClickListener = new RankTabClickListener(this);
    Context context;
    public LinearLayout progressLayout;
    LinearLayout offnetLayout;
    public ListView bookList;
    ArrayList<RankListEntity> rankList = new ArrayList<RankListEntity>();
    ArrayList<RankListEntity> fetchedList;
    int pageSize = 20;
    int pageIndex = 1;
    TextView footerText;
    ProgressBar footerProgressBar;
    BookListAdapter adapter;
    int pageCount = 5;
    Button[] tabButtons;
    int rankType = 0;
    int tabSelectedBackground = R.drawable.home_toptab_pressed_m;
    Handler handler;

    /**
     * Clears every tab's background and turns its text black, which is the unselected look.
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rank);

        tabButtons = new Button[3];
        tabButtons[0] = (Button) findViewById(R.id.btn_new);
        tabButtons[1] = (Button) findViewById(R.id.btn_finish);
        tabButtons[2] = (Button) findViewById(R.id.btn_mm);

        for (int i = 0; i < tabButtons.length; i++) {
            Button currentTab = tabButtons[i];
            // The tag holds an index from 0 to 2, so the single tabClickListener can tell which
            // tab was pressed.
            currentTab.setTag(Integer.valueOf(i));
            currentTab.setOnClickListener(tabClickListener);
        }

        bookList = (ListView) findViewById(R.id.booklist);
        progressLayout = (LinearLayout) findViewById(R.id.progressBar);
        offnetLayout = (LinearLayout) findViewById(R.id.offnetBar);
        Button retryButton = (Button) findViewById(R.id.offnet_button);
        retryButton.setOnClickListener(new RankRetryClickListener(this));
        // context is assigned before loadRank(0), which passes it to NetUtils.
        context = this;

        bookList.setVisibility(View.GONE);
        bookList.setOnItemClickListener(new RankItemClickListener(this));

        // 加载更多按钮
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no root, so the layout params on the footer's root element are not
        // applied.
        View loadMore = inflater.inflate(R.layout.listview_footer, null, false);
        loadMore.setOnClickListener(new RankLoadMoreClickListener(this,loadMore));
        bookList.addFooterView(loadMore);
        // handler is set before loadRank(0) starts a worker, so it already exists when the thread
        // runs.
        handler = new RankHandler(this, loadMore);
        loadRank(0);
    }

    /**
     * 离线界面
     */
    final void showLoadFailed() {
        progressLayout.setVisibility(View.GONE);
        offnetLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 载入列表数据
     */
    public void loadRank(int messageWhat) {
        // Each call first returns to the loading state, hiding any offline bar left by an earlier
        // failure.
        offnetLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        // Offline, this does the same as showLoadFailed and starts no thread.
        if (!NetUtils.isNetworkAvailable(context)) {
            progressLayout.setVisibility(View.GONE);
            offnetLayout.setVisibility(View.VISIBLE);
        } else {
            // messageWhat goes to RankFetchTask unchanged; onCreate passes 0.
            new Thread(new RankFetchTask(this, messageWhat)).start();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press returns false without calling super.onKeyDown; repeats and other
        // keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }
}
