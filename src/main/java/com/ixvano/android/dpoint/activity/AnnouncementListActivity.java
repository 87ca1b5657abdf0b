/*
 * Lists announcements loaded by AnnouncementLoadTask on the thread pool each time the screen
 * resumes, and shows them through dataLoadCallback and showAnnouncements. Pull-to-refresh only
 * queues a JSON download. A local receiver registered in onStart and unregistered in onStop hears
 * the download-complete broadcast and reloads the list, but only while the refresh indicator is
 * still spinning. Item taps open the item's URL when it has one, or else open
 * AnnouncementDetailActivity with the item as an extra.
 */
package com.ixvano.android.dpoint.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.common.util.CollectionUtils;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.analytics.AnalyticsInfo;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.service.JsonDownloadService;
import com.ixvano.android.dpoint.tasks.AnnouncementLoadTask;
import com.ixvano.android.dpoint.view.AnnouncementListView;
import com.ixvano.android.dpoint.view.CommonSwipeRefreshLayout;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;

import com.ixvano.android.dpoint.receiver.PermissionResultListener;

import com.ixvano.android.dpoint.analytics.AnalyticsAction;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import com.ixvano.android.dpoint.analytics.TrackingLabel;

import java.util.List;

import link.LinkParameter;

import com.ixvano.android.dpoint.data.AnnouncementData;

/**
 * お知らせ一覧画面アクティビティクラス
 *
 */
public class AnnouncementListActivity extends DocomoBaseActivity {

    /**
     * スワイプ更新レイアウト
     */
    private CommonSwipeRefreshLayout swipeRefreshLayout;

    /**
     * Activityの作成
     *
     * @param savedInstanceState 保存Instance
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement_list);
        Intent intent = getIntent();
        //遷移元のラベルを取得して設定
        AnalyticsInfo.processIntentSimple(intent, AnalyticsScreen.INFO.getScreenName());
        setAnalyticsScreenTracked(AnalyticsScreen.INFO);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        //ツールバーの設定
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        //swip-refresh
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        // The refresh sends an UPDATE analytics event and queues the download without reloading
        // the list. The reload comes later from jsonDownloadReceiver.
        swipeRefreshLayout.setCustomRefreshListener(new CommonSwipeRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                DocomoApplication.getInstance().sendAnalytics(new AnalyticsInfo(
                    AnalyticsScreen.INFO.getScreenName(), AnalyticsAction.UPDATE.getActionName(), ""));
                JsonDownloadService.enqueueJsonDownloadWork(AnnouncementListActivity.this.getApplicationContext(), false);
            }
        });
    }

    /**
     * アクティビティの再開
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A fresh task runs on every resume, so returning from another screen, including the
        // detail screen, reloads the list.
        AnnouncementLoadTask task = new AnnouncementLoadTask(this, dataLoadCallback);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * メニュー選択時の処理
     *
     * @param item 選択されたメニューアイテム
     * @return true:メニュータップ処理済み false:メニュータップ未処理
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            sendNavigationTracking(TrackingLabel.BACK);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Receives the loaded announcement data.
     */
    private final AnnouncementLoadTask.OnLoadedListener dataLoadCallback
        = new AnnouncementLoadTask.OnLoadedListener() {
        @Override
        public void onLoaded(List<AnnouncementData> announcements) {
            showAnnouncements(announcements);
        }
    };

    private void showAnnouncements(List<AnnouncementData> announcements) {
        AnnouncementListView listView = findViewById(R.id.announcementListView);
        // A null or empty result hides the list and skips wiring the listener.
        if (CollectionUtils.isEmpty(announcements)) {
            listView.setVisibility(View.GONE);
            return;
        }

        listView.setAnnouncementData(announcements);

        // The click listener is replaced on every load, so it always acts on the current data.
        listView.setListener(new AnnouncementListView.OnAnnouncementClickListener() {
            @Override
            public void onLinkClicked(final String url, final LinkParameter linkParameter) {
                //CM：テキスト内リンクをクリック
                runGuardedAction(new ConfirmAction() {
                    @Override
                    public boolean confirm() {
                        return handleSchemeUrl(url, null, linkParameter.toAnalyticsInfo(AnalyticsScreen.INFO.getScreenName()));
                    }
                });
            }

            @Override
            public void onItemClicked(final View v, final AnnouncementData item) {
                runGuardedAction(new ConfirmAction() {
                    @Override
                    public boolean confirm() {
                        AnalyticsInfo info = null;
                        // When getScreenId() is null, info stays null and the click is handled
                        // without analytics.
                        if (getScreenId() != null) {
                            //CV：リンクをクリック
                            info = new AnalyticsInfo(getScreenId().getScreenName(), AnalyticsAction.CLICK.getActionName(), null);
                            info.addDimension(CustomDimensionData.getContentsIndexInstance("announce_id_", item.getId()));
                            info.addDimension(CustomDimensionData.getLinkTitleInstance(item.getTitle()));
                        }
                        // A URL takes priority over text. For example, an item with both a URL and
                        // a message opens the URL and never reaches the detail screen.
                        if (!TextUtils.isEmpty(item.getUrl())) {
                            return handleSchemeUrl(item.getUrl(), item.getLinkTarget(), info);
                        } else if (!TextUtils.isEmpty(item.getMessage()) || !TextUtils.isEmpty(item.getExtraMessage())) {
                            //詳細画面へ遷移する
                            Intent intent = new Intent(getApplication(), AnnouncementDetailActivity.class);
                            //バトンを渡す
                            intent.putExtra("AnnouncementContentsID", item);
                            //analyticsの情報を渡す
                            if (info != null) {
                                intent.putExtra("INTENT_ANALYTICS_INFO", info);
                            }
                            startActivity(intent);
                            // The whole item is passed as the serialized extra that
                            // AnnouncementDetailActivity reads under the same key.
                            return true;
                        }
                        // An item with no URL, message or extra message reports the tap as not
                        // handled.
                        return false;
                    }
                });
            }
        });
        listView.setVisibility(View.VISIBLE);
    }

    private void reloadAnnouncements() {
        if (swipeRefreshLayout == null) {
            return;
        }
        // The broadcast leads to a reload only while the layout is refreshing; otherwise it is ignored.
        if (!swipeRefreshLayout.isRefreshing()) {
            return;
        }
        // The indicator is cleared before the load starts, so a second broadcast for the same
        // refresh is ignored.
        swipeRefreshLayout.setRefreshing(false);
        AnnouncementLoadTask task = new AnnouncementLoadTask(this, dataLoadCallback);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is registered only between onStart and onStop, so broadcasts sent while the
        // screen is stopped are missed. The next onResume reloads the list anyway.
        DocomoApplication.getInstance()
            .registerLocalReceiver(jsonDownloadReceiver, new IntentFilter("com.ixvano.android.dpoint.action.actionJsonDownloadComplete"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (swipeRefreshLayout != null) {
            // Clearing the indicator when stopped means a refresh left pending from before a stop
            // does not cause a reload later.
            swipeRefreshLayout.setRefreshing(false);
        }
        DocomoApplication.getInstance().unregisterLocalReceiver(jsonDownloadReceiver);
    }

    private final PermissionResultListener jsonDownloadReceiver =
        new PermissionResultListener() {
            @Override
            public void onReceiveNotify(final Intent intent) {
                if (intent == null) return;
                if (TextUtils.equals(intent.getAction(), "com.ixvano.android.dpoint.action.actionJsonDownloadComplete")) {
                    reloadAnnouncements();
                }
            }
        };
}
