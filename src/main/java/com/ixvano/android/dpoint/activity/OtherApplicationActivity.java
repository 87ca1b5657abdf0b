/*
 * Shows a fixed menu of four app information entries in a list and opens the matching screen when
 * one is tapped. onCreate sets up the toolbar back arrow, builds the entries with
 * createAppMenuItems and hands them to AppListAdapter, with this activity as the click listener;
 * the adapter reports a tap through onActionSelected with the entry's AppAction. onActionSelected
 * records a click for the target screen, then either starts an activity through an explicit Intent
 * or, for the club member terms, runs a SchemeHandler instead. The toolbar up button is recorded
 * as a back click and closes the screen.
 */
package com.ixvano.android.dpoint.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.enumerate.AppAction;
import com.ixvano.android.dpoint.enumerate.HomeTab;
import com.ixvano.android.dpoint.scheme.handler.SchemeHandler;
import com.ixvano.android.dpoint.view.ListDividerDecoration;

import adapter.AppListAdapter;

import java.util.ArrayList;
import java.util.List;

import model.AppMenuItem;

import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import com.ixvano.android.dpoint.analytics.TrackingLabel;

/**
 * その他アプリ画面 Activityクラス
 */
public class OtherApplicationActivity extends DocomoBaseActivity implements AppListAdapter.OnAppItemClickListener {
    /**
     * onCreate
     *
     * @param savedInstanceState 保存されたインスタンスの状態
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_other_application);

        // Analytics for this activity are reported under APP_ABOUT rather than a screen named
        // after the class.
        setAnalyticsScreenTracked(AnalyticsScreen.APP_ABOUT);

        // ツールバーのセット
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_other_application);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        // The toolbar must be installed as the support action bar before getSupportActionBar is
        // read below, or the up button settings would not apply to it.
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        // Guards against a theme or state where no support action bar is available.
        if (actionBar != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // リストデータ作成
        List<AppMenuItem> listItemsList = createAppMenuItems();

        // RecyclerViewを取得
        RecyclerView recyclerView = findViewById(R.id.rv_labelList);
        // The entry list is built once here and never changes size, so a fixed-size layout is
        // allowed.
        recyclerView.setHasFixedSize(true);

        // LinearLayoutManager を使う（一列にバラバラ）
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Adapterセット
        AppListAdapter adapter = new AppListAdapter(getApplicationContext(), listItemsList, this);
        recyclerView.setAdapter(adapter);

        // セパレータ追加
        recyclerView.addItemDecoration(new ListDividerDecoration(getApplicationContext(), 1));
    }

    /**
     * メニューボタン選択時の処理
     * @param menuItem 選択したアイテム
     * @return true：処理済み　false：処理対象外
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        // Only the up button is handled here; any other item falls through to the superclass.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                sendNavigationTracking(TrackingLabel.BACK);

                finish();

                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * アクションを選択したときcallされる.
     *
     * @param action 選択されたアクション
     */
    @Override
    public void onActionSelected(final AppAction action) {
        // The work runs as confirm() of a ConfirmAction handed to runGuardedAction, which decides
        // whether and when it runs; confirm returns true on every branch.
        runGuardedAction(new DocomoBaseActivity.ConfirmAction() {
            @Override
            public boolean confirm() {
                // One Intent is created up front; each case fills in its target class, or nulls it
                // when no activity should be started.
                Intent intent = new Intent();

                switch (action) {
                    case ACTION_APP_INFO:  // アプリ・機能情報
                        sendClickForCurrentScreen(AnalyticsScreen.APP_INFO.getScreenName());
                        intent.setClass(getApplicationContext(), ApplicationInfoActivity.class);
                        break;
                    case ACTION_LICENSE:  // ライセンス規約
                        sendClickForCurrentScreen(AnalyticsScreen.LICENSE.getScreenName());
                        intent.setClass(getApplicationContext(), OpenSourceLicenseActivity.class);
                        break;
                    case ACTION_TERMS_OF_SERVICE:  // 利用規約
                        sendClickForCurrentScreen(AnalyticsScreen.TOS_SIMPLICITY.getScreenName());
                        intent.setClass(getApplicationContext(), DPointLicenseActivity.class);
                        break;
                    case ACTION_TERMS_OF_DPOINT_CLUB_MEMBER:  // d ポイントクラブ会員規約
                        sendClickForCurrentScreen(AnalyticsScreen.TERMS_OF_DPOINT_CLUB_MEMBER.getScreenName());
                        // The club member terms open through SchemeHandler using the scheme from
                        // HomeTab, not through an activity class.
                        new SchemeHandler.SchemeHandlerBuilder(HomeTab.TERMS_OF_DPOINT_CLUB_MEMBER.getScheme(),
                                OtherApplicationActivity.this).build().execute();
                        // Nulling the intent makes the check below skip startActivity, so only the
                        // scheme handler acts for this entry.
                        intent = null;
                        break;
                    // Any other action falls back to the app info screen, and unlike the cases
                    // above records no click event.
                    default:
                        intent.setClass(getApplicationContext(), ApplicationInfoActivity.class);
                        break;
                }

                if (intent != null) {
                    startActivity(intent);
                }

                return true;
            }
        });
    }

    /**
     * Builds the four entries in display order, each pairing a string resource title with the
     * AppAction that onActionSelected switches on; the order here is the order shown on screen.
     */
    private List<AppMenuItem> createAppMenuItems() {
        List<AppMenuItem> listItemsList = new ArrayList<>();

        AppMenuItem item1 = new AppMenuItem();

        item1.setTitle(getString(R.string.string_application_info));
        item1.setAction(AppAction.ACTION_APP_INFO);
        listItemsList.add(item1);

        AppMenuItem item2 = new AppMenuItem();
        item2.setTitle(getString(R.string.string_license));
        item2.setAction(AppAction.ACTION_LICENSE);
        listItemsList.add(item2);

        AppMenuItem item3 = new AppMenuItem();
        item3.setTitle(getString(R.string.string_terms_of_service));
        item3.setAction(AppAction.ACTION_TERMS_OF_SERVICE);
        listItemsList.add(item3);

        AppMenuItem item4 = new AppMenuItem();
        item4.setTitle(getString(R.string.string_terms_of_dpoint_club_member));
        item4.setAction(AppAction.ACTION_TERMS_OF_DPOINT_CLUB_MEMBER);
        listItemsList.add(item4);

        return listItemsList;
    }

}
