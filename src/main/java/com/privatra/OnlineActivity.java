/*
 * Hosts the online store in a WebView with a bottom tab grid. initViews reads the launch extras: a
 * start tab, and one-shot flags that point tab 0 at another page. It then sets up the WebView with
 * DOM storage, a database and cache folder, JavaScript, a JSHandler bridge and a uuid request
 * header, and posts message 0x100 to handler. loadTab rebuilds every tab address through
 * UrlBuilder, applies the one-shot flags, highlights the chosen cell, loads the page and then
 * clears the flags. handleBack maps the back key onto web history, tab 0 or LocalActivity.
 */
package com.privatra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privatra.entity.GlobalDATA;
import com.privatra.pay.PayHelper;
import com.privatra.net.UrlBuilder;
import com.privatra.util.FileCache;
import com.privatra.util.HongLog;
import com.privatra.web.JSHandler;
import com.privatra.web.WebPopupWindow;
import com.privatra52416.R;

import java.util.HashMap;
import java.util.Map;

/**
 *  thin client
 */
public class OnlineActivity extends Activity {
    WebPopupWindow webHelper;
    /**
     * These address fields are static, so changes one instance makes, including those to tabUrls
     * and activeUrl, are seen by every later instance of this activity.
     */
    public static String webHomePrefix = "";

    public static String cloudShelfPrefix = "";
    public static String signPrefix = "";
    public static String freePrefix = "";

    public static String[] tabNames = {"", "", "", "", ""};
    /**
     * Seven entries: indexes 0 to 4 feed the five tabs, 5 is the user-center source, and 6 is the
     * fallback used when a built address ends with '='.
     */
    public static final String[] encodedUrls = {"", "", "", "", "", "", ""};
    /**
     * Starts as literal addresses, which storeHost reads once when the class loads; initViews and
     * loadTab later overwrite each entry, and storeHost keeps the first value.
     */
    public static String[] tabUrls = {
            "http://android.novel.example/index.php",
            "http://android.novel.example/top.php",
            "http://android.novel.example/class.php",
            "http://android.novel.example/user.php",
            "http://android.novel.example/search.php"
    };
    /** The store's own host, as the tab addresses are written: its pages keep the bridge (OnlineWebViewClient). */
    static final String storeHost = Uri.parse(tabUrls[0]).getHost();
    public static int[] tabIds = {};
    public static String activeUrl;

    private GridView tabGrid;
    private LinearLayout container;
    private MenuAdapter tabAdapter;
    ProgressBar loadProgress;
    TextView titleText;
    private Button backButton;
    int currentTab;
    private Context context;
    WebView webView;
    /**
     * One-shot flags from the launch extras: when set, each points tab 0 at its own page for the
     * next loadTab and is cleared once that load is issued.
     */
    private boolean gotoCloudShelf = false;
    private boolean gotoSign = false;
    private boolean gotoFree = false;
    private boolean gotoUser = false;
    private boolean firstResume;
    int startTab = 0;
    Map<String, String> headers = new HashMap<String, String>();
    private AdapterView.OnItemClickListener menuItemClickListener = new OnlineMenuItemClickListener(this);
    private String[] extraUrls = {""};
    Handler handler = new OnlineHandler(this);

    private void initViews() {
        // In single-book mode the sign and free pages both use encodedUrls[0], the same source as
        // tab 0.
        if (GlobalDATA.getInstance().SINGLEBOOKMODE) {
            signPrefix = encodedUrls[0];
            freePrefix = encodedUrls[0];
        }


        // Extras are optional; without them the start tab stays 0 and every flag stays false.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            startTab = bundle.getInt("curid", 0);// 获取用户指定的tab项
            gotoCloudShelf = bundle.getBoolean("gotocloudshelf", false);// 跳转到云端书架
            gotoSign = bundle.getBoolean("gotosign", false);// 跳转到签到页面
            gotoFree = bundle.getBoolean("gotofree", false); // 跳转到免费书城页面
            gotoUser = bundle.getBoolean("gotouser", false); // 跳转到用户中心页面
        }



        container = (LinearLayout) findViewById(R.id.Container);
        loadProgress = (ProgressBar) findViewById(R.id.webloadprogress);
        webView = (WebView) findViewById(R.id.webview);

        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        if (webView.getSettings().getUseWideViewPort()) {
            webView.setInitialScale(25);
        }
        // 开启database
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        String webCachePath;
        FileCache fileCache = new FileCache();
        // The database and app-cache settings share one folder under the FileCache root, and the
        // folder is created before use.
        webCachePath = fileCache.getRootPath() + "/cache/web/";
        fileCache.createDir("/cache/web/");
        // 设置数据库缓存路径
        webView.getSettings().setDatabasePath(webCachePath);
        // 设置缓存路径
        webView.getSettings().setAppCachePath(webCachePath);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new OnlineWebViewClient(this));
        webView.setWebChromeClient(new OnlineChromeClient(this, context));
        // Page scripts reach the JSHandler instance through the JavaScript object named
        // PrivatraJs.
        webView.addJavascriptInterface(new JSHandler(this), "PrivatraJs");
        headers.put("uuid", GlobalDATA.getInstance().mClientId);

        titleText = (TextView) findViewById(R.id.top_text2);
        // 底部菜单
        tabGrid = (GridView) findViewById(R.id.bottom_tab);
        tabAdapter = new MenuAdapter(this, tabIds, tabNames);
        tabGrid.setAdapter(tabAdapter);
        tabGrid.setNumColumns(tabNames.length);
        tabGrid.setOnItemClickListener(new OnlineItemClickListener(this));

        // init web url
        new UrlBuilder(context);
        for (int i = 0; i < tabUrls.length; i++) {
            tabUrls[i] = UrlBuilder.buildUrl(encodedUrls[i]);
        }

        if (tabUrls[3].endsWith("=")) {
            tabUrls[3] = encodedUrls[6];
        }

        // 如果用户选择了云端书架，更新URL
        if (gotoCloudShelf) {

            // 如果用户选择了云端书架，更新URL
            activeUrl = UrlBuilder.buildUrl(cloudShelfPrefix);
            tabUrls[0] = activeUrl;
        }

        // 如果用户选择签到服务
        if (gotoSign) {
            // 如果用户选择签到服务，更新URL
            activeUrl = UrlBuilder.buildUrl(signPrefix);
            tabUrls[0] = activeUrl;
        }

        // The flags are checked in the order cloud shelf, sign, free, user, and each one
        // overwrites tabUrls[0], so the last one set wins: with gotoSign and gotoUser both true,
        // tab 0 ends on the user-center address.
        if (gotoFree) {
            // 如果用户选择免费书城，更新URL
            activeUrl = UrlBuilder.buildUrl(freePrefix);
            tabUrls[0] = activeUrl;
        }

        // 如果用户选择用户中心，更新URL
        if (gotoUser) {
            // 如果用户选择用户中心，更新URL
            activeUrl = UrlBuilder.buildUrl(encodedUrls[5]);
            if (activeUrl.endsWith("=")) {
                activeUrl = encodedUrls[6];
            }
            tabUrls[0] = activeUrl;
        }

        // The first tab is not loaded here directly: message 0x100 is posted after 2 ms, the same
        // message loadTab posts when grid cells are not drawn yet.
        handler.sendEmptyMessageDelayed(0x100, 2);
        Button topButton = (Button) findViewById(R.id.top_text1);
        topButton.setOnClickListener(new OnlineLocalClickListener(this));

        backButton = (Button) findViewById(R.id.top_back);
        backButton.setOnClickListener(new OnlineRefreshClickListener(this));
        // -1 means no cell is highlighted yet, so the first loadTab has no earlier highlight to
        // clear and is never skipped as a repeat of the current tab.
        currentTab = -1;
        // Lets onResume skip message 0x102 on the first resume after creation.
        firstResume = true;
    }

    /**
     * 手动载入子栏目
     *
     */
    final void openTabUrl(int index) {
        // refresh is false, so loadTab returns early when this tab is already showing a page under
        // encodedUrls[0].
        loadTab(index, false, false);
    }

    /**
     *  去掉当前url的末级资源，取父级url载入
     *
     */
    final void navigateToParent(int index, boolean back) {
        String url = webView.getUrl();
        int pos = url.indexOf("");
        String parentUrl;
        if (pos > 0) {
            if (!url.endsWith("")) {
                return;
            }
            pos--;
            parentUrl = url.substring(0, pos);
        } else {
            parentUrl = url;
        }

        new UrlBuilder(context);
        String targetUrl = UrlBuilder.buildUrl(parentUrl);
        // The page is loaded only when the rebuilt address differs from the current one, ignoring
        // case, so an equal address causes no reload.
        if (!url.equalsIgnoreCase(targetUrl)) {
            webView.loadUrl(targetUrl, headers);
            HongLog.logDebug("" + targetUrl);
        }
    }

    void loadTab(int id, boolean back, boolean refresh) {
        // Out-of-range ids, such as -1 or 5 with five tab names, are ignored.
        if (id < 0 || id >= tabNames.length) {
            return;
        }
        String url = webView.getUrl();
        // Repeating the current tab does nothing unless refresh is set, the current address is
        // null, or it does not start with encodedUrls[0].
        if (currentTab == id && !refresh && url != null
                && url.startsWith(encodedUrls[0])) {
            return;
        }

        // init web url
        new UrlBuilder(context);
        // Addresses are rebuilt on every call, so tab 0 starts from its normal address before the
        // flags below redirect it.
        for (int i = 0; i < tabUrls.length; i++) {
            tabUrls[i] = UrlBuilder.buildUrl(encodedUrls[i]);
        }

        if (tabUrls[3].endsWith("=")) {
            tabUrls[3] = encodedUrls[6];
        }

        // 如果用户选择了云端书架，更新URL
        if (gotoCloudShelf) {
            // 如果用户选择了云端书架，更新URL
            activeUrl = UrlBuilder.buildUrl(cloudShelfPrefix);
            tabUrls[0] = activeUrl;
        }

        // 如果用户选择签到服务
        if (gotoSign) {
            // 如果用户选择签到服务，更新URL
            activeUrl = UrlBuilder.buildUrl(signPrefix);
            tabUrls[0] = activeUrl;
        }

        // 如果用户选择免费书城
        if (gotoFree) {
            // 如果用户选择免费书城，更新URL
            activeUrl = UrlBuilder.buildUrl(freePrefix);
            tabUrls[0] = activeUrl;
        }

        // 如果用户选择用户中心，更新URL
        if (gotoUser) {
            // 如果用户选择用户中心，更新URL
            activeUrl = UrlBuilder.buildUrl(encodedUrls[5]);
            if (activeUrl.endsWith("=")) {
                activeUrl = encodedUrls[6];
            }
            tabUrls[0] = activeUrl;
        }

        // 菜单项尚未绘制时稍后重试
        if (tabGrid.getChildAt(id) == null) {
            handler.sendEmptyMessageDelayed(0x100, 2);
            return;
        }

        if (currentTab != -1) {
            if (tabGrid.getChildAt(currentTab) == null) {
                handler.sendEmptyMessageDelayed(0x100, 2);
                return;
            }
            tabGrid.getChildAt(currentTab).setBackgroundDrawable(null);
        }

        // The highlight moves before the load is issued, and currentTab is updated so that later
        // calls treat id as the active tab.
        tabGrid.getChildAt(id).setBackgroundResource(R.drawable.bg_mainbutton);
        currentTab = id;
        webView.loadUrl(tabUrls[id], headers);

        // Once the redirected page has been requested, tab 0 gets its normal address back and the
        // flag is cleared, so the redirect happens once and later loads of tab 0 use the normal
        // page.
        if (gotoCloudShelf) {
            // 恢复tabUrl[0]的值
            tabUrls[0] = UrlBuilder.buildUrl(encodedUrls[0]);
            activeUrl = tabUrls[0];
            gotoCloudShelf = false;
        }

        if (gotoSign) {
            tabUrls[0] = UrlBuilder.buildUrl(encodedUrls[0]);
            activeUrl = tabUrls[0];
            gotoSign = false;
        }

        if (gotoFree) {
            tabUrls[0] = UrlBuilder.buildUrl(encodedUrls[0]);
            activeUrl = tabUrls[0];
            gotoFree = false;
        }


        if (gotoUser) {
            // 恢复tabUrl[0]的值
            tabUrls[0] = UrlBuilder.buildUrl(encodedUrls[0]);
            activeUrl = tabUrls[0];
            gotoUser = false;
        }


        HongLog.logDebug("index = " + id + "," + tabUrls[id]);
    }

    /**
     * Returns true when back is handled here, and false to let the default back handling run. A
     * null address or the bundled error page always leaves for LocalActivity.
     */
    final boolean handleBack() {
        String url = webView.getUrl();
        if (url == null || "file:///android_asset/web/error.html".equalsIgnoreCase(url)) {
            Intent intent = new Intent(this, LocalActivity.class);
            startActivity(intent);
            finish();
            return true;
        }

        // On tab 0, the tab's root page exits to LocalActivity. Any other page first goes back in
        // web history; with no history, a page under one of the redirect prefixes also exits.
        if (currentTab == 0) {
            if (tabUrls[currentTab].equalsIgnoreCase(url)) {
                Intent intent = new Intent(this, LocalActivity.class);
                startActivity(intent);
                finish();
            } else {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else if (url.startsWith(cloudShelfPrefix)
                        || url.startsWith(signPrefix)
                        || url.startsWith(freePrefix)

                        || url.startsWith(encodedUrls[5])
                        || url.startsWith(encodedUrls[6])) {
                    Intent intent = new Intent(this, LocalActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    return false;
                }
            }
        } else {

            // On other tabs, the tab's root page, or a user-center tab with no history, returns to
            // tab 0; otherwise the page goes back in web history.
            if (tabUrls[currentTab].equalsIgnoreCase(url)) {
                openTabUrl(0);
            } else if (webView.canGoBack()) {
                webView.goBack();
            } else if (tabUrls[currentTab].startsWith(encodedUrls[5])
                    || tabUrls[currentTab].startsWith(encodedUrls[6])) {
                openTabUrl(0);
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_online);
        context = this;
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The single menu item has id 0, which onOptionsItemSelected maps to a page reload.
        menu.add(0, 0, 0, "");
        return true;
    }

    @Override
    protected void onDestroy() {
        // PayHelper clears its receiver for this activity before the base teardown runs.
        PayHelper.clearReceiver(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event goes to handleBack; repeats, other keys and back presses it
        // does not handle reach super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (handleBack()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case 0:
                webView.reload();
                break;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The analytics pause here and the resume in onResume follow the activity lifecycle in
        // pairs.
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        com.umeng.analytics.MobclickAgent.onResume(this);
        // Every resume after the first posts 0x102 to handler, for example when the user comes
        // back from another activity.
        if (!firstResume) {
            handler.sendEmptyMessage(0x102);
        }
        firstResume = false;
        super.onResume();
    }
}
