/*
 * Customises a navigation drawer with a header that reflects login state, a login link, a close
 * button, link-styled submenu titles and a menu item whose visibility depends on the card design.
 * Login state comes from the application's SDK context. A null from getDisplayedNickName is the
 * one signal for "not logged in as a normal member", and updateHeader and onLoginClicked both rely
 * on it. initNavigationItems reads header view 0 and several menu items, fills the header, sets
 * the card item's visibility and wires the click listeners. updateHeader and the card-menu update
 * are public and can be called again to refresh their parts.
 */
package com.ixvano.android.dpoint.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpointsdk.SdkContextInterface;
import com.ixvano.android.dpointsdk.datamodel.BaseCardDesignGroupData;
import com.ixvano.android.dpointsdk.datamodel.CardDesignPreferenceData;
import com.ixvano.android.dpointsdk.localinterface.DpointClubLoginStatus;
import com.ixvano.android.dpointsdk.localinterface.DpointInfoInterface;
import com.ixvano.android.dpointsdk.localinterface.DpointSdkContextInterface;

import com.ixvano.android.dpoint.analytics.AnalyticsAction;
import com.ixvano.android.dpoint.analytics.AnalyticsCategory;
import com.ixvano.android.dpoint.analytics.TrackingLabel;

import carddesign.CardDesignFinder;

import app.util.AppLogger;

import session.UserSession;

/**
 * ナビゲーションViewのカスタマイズを行うクラス.
 */
public class RenewalNavigationView extends NavigationView {
    private static final String LOG_TAG = "dpoint " + RenewalNavigationView.class.getSimpleName();

    public RenewalNavigationView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 表示するニックネームを取得.
     */
    private String getDisplayedNickName() {
        // Returns null when the SDK context is missing or the user is not logged in as a normal
        // member; the callers treat null as logged out.
        final DpointSdkContextInterface sdkInterface = DocomoApplication.getInstance().getSdkContext();
        if (sdkInterface == null) {
            AppLogger.info(LOG_TAG, "sdk interface un initialize");
            return null;
        }
        final DpointInfoInterface infoInterface = sdkInterface.getDpointInfo();
        final DpointClubLoginStatus loginStatus = infoInterface.getLoginStatus();
        if (loginStatus != DpointClubLoginStatus.LOGIN_WITH_NORMAL_MEMBER) {
            return null;
        } else if (TextUtils.isEmpty(infoInterface.getNickName())) {
            return getContext().getString(R.string.string_unset_nickname);
        } else {
            return infoInterface.getNickName();
        }
    }

    /**
     * ドロワを閉じます.
     */
    private void closeDrawer() {
        ((DrawerLayout) getRootView().findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
    }

    /**
     * ｄカードを登録しているかを取得.
     * @return ｄカードを登録=true, それ以外=false
     */
    private boolean hasCard() {
        final SdkContextInterface context = DocomoApplication.getInstance().getSdkContext();
        if (context == null) {
            AppLogger.info(LOG_TAG, "sdk interface un initialize");
            return false;
        }
        // Any card status other than NON_CARD counts as having a card; without an SDK context the
        // result is false.
        return context.getCardStatus() != SdkContextInterface.CardStatus.NON_CARD;
    }

    /**
     * ログインボタンタップ時の処理です。<br>
     */
    private void onLoginClicked() {
        final DpointSdkContextInterface sdkInterface = DocomoApplication.getInstance().getSdkContext();
        if (sdkInterface == null) {
            AppLogger.info(LOG_TAG, "sdk interface un initialize");
            return;
        }
        // Login state is read through the nickname helper, and its null check chooses both the
        // analytics label and the first argument passed to login.
        final boolean loggedIn = getDisplayedNickName() != null;
        DocomoApplication.getInstance().sendAnalytics(AnalyticsCategory.MENU.getValue(), AnalyticsAction.CLICK.getValue(),
                (loggedIn ? TrackingLabel.ANOTHER_LOGIN : TrackingLabel.LOGIN).getValue());
        sdkInterface.login(loggedIn ? 14 : 13, null, null);
    }

    /**
     * テキストスタイル設定.
     * @param item 対象アイテム
     */
    private void setSubMenuTextSpan(final MenuItem item) {
        final SpannableString spanString = new SpannableString(item.getTitle());
        // Each span covers the whole title, from 0 to its length.
        spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.textColor_link)),
                0, spanString.length(), 0);
        // Text is scaled to 0.916 of its size on every device except the model checked by isF03K;
        // that model gets a separate text appearance in initNavigationItems instead.
        if (!isF03K()) {
            spanString.setSpan(new RelativeSizeSpan(0.916f), 0, spanString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        spanString.setSpan(new StyleSpan(Typeface.NORMAL), 0, spanString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        item.setTitle(spanString);
    }

    /**
     * 現在のカードデザイングループを取得します。<br/>
     * @return BaseCardDesignGroupData カードデザイングループ
     */
    public BaseCardDesignGroupData getCurrentCardDesignGroupId() {
        // Despite its name this returns the group object, not an id. It gives null when no
        // preference is stored or the stored group id is empty, and otherwise the group looked up
        // by that id.
        final CardDesignFinder designFinder = new CardDesignFinder(UserSession.getInstance().getContext());
        final CardDesignPreferenceData preferenceData = designFinder.getCardDesignPreference(false);
        if (preferenceData == null) {
            return null;
        }

        if (TextUtils.isEmpty(preferenceData.getGroupId())) {
            return null;
        }
        return  designFinder.getCardDesignGroup(preferenceData.getGroupId());
    }

    /**
     * F-03K端末かどうかを判定します。
     * @return 判定結果
     */
    private boolean isF03K() {
        // Compares the exact device model string reported by the platform.
        return Build.MODEL.equals("F-03K");
    }

    /**
     * ナビゲーションViewに表示する項目を初期化します。
     */
    public void initNavigationItems() {
        // A null tint list stops the view from tinting item icons, so they keep their own colours.
        setItemIconTintList(null);

        // The header and the card item are filled before the listeners are attached, and both
        // steps depend on header view 0 existing.
        updateHeader();
        updateDisneyCardMenu();
        ((TextView) getHeaderView(0).findViewById(R.id.tv_login))
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The login link reads the login state again on each tap instead of
                        // relying on the text currently shown.
                        onLoginClicked();
                    }
                });
        ((ImageView) getHeaderView(0).findViewById(R.id.iv_close_drawer_menu))
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        closeDrawer();
                    }
                });

        // Only these four submenu items get the link styling.
        setSubMenuTextSpan(getMenu().findItem(R.id.nav_site_d_menu));
        setSubMenuTextSpan(getMenu().findItem(R.id.nav_site_d_market));
        setSubMenuTextSpan(getMenu().findItem(R.id.nav_site_dcard));
        setSubMenuTextSpan(getMenu().findItem(R.id.nav_site_dpoint_club));

        if (isF03K()) {
            // On that model the whole item text appearance is replaced, in place of the size span
            // that setSubMenuTextSpan skips.
            setItemTextAppearance(R.style.ZTKMenuTextStyle);
        }
    }

    /**
     * ヘッダーを更新します。
     */
    public void updateHeader() {
        final TextView nickNameTextView = getHeaderView(0).findViewById(R.id.tv_nick_name);
        final TextView loginTextView = getHeaderView(0).findViewById(R.id.tv_login);
        // Both branches set the nickname text, the login label, its colour and the trailing
        // chevron, so the header is fully rewritten whatever state it was in.
        String displayedNickName = getDisplayedNickName();

        if (displayedNickName != null) {

            nickNameTextView.setText(displayedNickName);
            loginTextView.setText(R.string.string_login_other_id);
            loginTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.textColor_drawer_secondary));
            loginTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_chevron, 0);
        } else {
            nickNameTextView.setText(R.string.string_no_login_nickname);
            loginTextView.setText(R.string.string_login);
            loginTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.textColor_non_login));
            loginTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_chevron_red, 0);
        }
    }

    /**
     * ディズニーカードメニューの表示状態を更新します。
     */
    public void updateDisneyCardMenu() {
        // The item is shown only when a card is registered and the current design group's id
        // equals the fixed literal. A missing SDK context, a missing preference or an empty group
        // id all hide it.
        if (hasCard() && getCurrentCardDesignGroupId() != null
                && TextUtils.equals(getCurrentCardDesignGroupId().getGroupId(), "dd001")) {
            getMenu().findItem(R.id.nav_disney_card).setVisible(true);
        } else {
            getMenu().findItem(R.id.nav_disney_card).setVisible(false);
        }
    }
}
