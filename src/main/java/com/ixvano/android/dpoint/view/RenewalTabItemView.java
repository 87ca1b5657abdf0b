package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;

import resolver.TabNameResolver;
import tab.RenewalTabInfo;

/**
 * 新デザイン用タブのカスタムView
 */
public class RenewalTabItemView extends FrameLayout {
    /**
     * タブ内のアイコン
     */
    private ImageView iconView;
    /**
     * タブ内のタイトル
     */
    private TextView titleView;

    /**
     * タブ
     */
    private RelativeLayout tabLayout;

    /**
     * タブ用のテーマカラー
     */
    private int themeColor;

    /**
     * newアイコン
     */
    private ImageView newIcon;

    /**
     * 一桁バッジのアイコン
     */
    private ImageView unreadOneDigitIcon;

    /**
     * 二桁バッジのアイコン
     */
    private ImageView unreadTwoDigitIcon;

    /**
     * 99over バッジのアイコン
     */
    private ImageView unreadOverIcon;

    /**
     * 数字
     */
    private TextView unreadCountView;

    public RenewalTabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * ビューの初期処理
     */
    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_renewal_tab, this, true);
        tabLayout = view.findViewById(R.id.rl_renewal_tab);
        iconView = view.findViewById(R.id.iv_renewal_tab_icon);
        titleView = view.findViewById(R.id.tv_renewal_tab_title);
        newIcon = view.findViewById(R.id.iv_new_icon_tab_message);
        unreadOneDigitIcon = view.findViewById(R.id.iv_unread_one_digit);
        unreadTwoDigitIcon = view.findViewById(R.id.iv_unread_two_digit);
        unreadOverIcon = view.findViewById(R.id.iv_unread_digit_over);
        unreadCountView = view.findViewById(R.id.tv_unread_count);
    }

    /**
     * タイトルの入れ替え
     *
     * @param titleId    タイトルID
     * @param titleValue タイトル値
     */
    private void setTitle(int titleId, String titleValue) {
        // A non-empty titleValue takes precedence over the resource id.
        if (titleView == null) {
            return;
        }
        if (!TextUtils.isEmpty(titleValue)) {
            titleView.setText(titleValue);
        } else {
            titleView.setText(titleId);
        }
    }

    /**
     * アイコンの入れ替え
     *
     * @param drawableId アイコンID
     */
    private void setImageResource(int drawableId) {
        if (iconView != null) {
            iconView.setImageResource(drawableId);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Fields are assigned only in initViews, which runs from the constructor. After detach
        // they stay null even if the view is attached again, and the null-guarded setters then
        // return early.
        tabLayout = null;
        iconView = null;
        titleView = null;
        newIcon = null;
        unreadOneDigitIcon = null;
        unreadTwoDigitIcon = null;
        unreadOverIcon = null;
        unreadCountView = null;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only themeColor is restored. setThemeColor only stores it; the text color changes on the
        // next setSelected.
        if (state instanceof SavedState) {
            SavedState saveState = (SavedState) state;
            super.onRestoreInstanceState(saveState.getSuperState());
            themeColor = saveState.themeColor;
            setThemeColor(themeColor);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState saveState = new SavedState(superState);

        // Saved so that the selected text color survives recreation.
        saveState.themeColor = themeColor;
        return saveState;
    }

    /**
     * タブの着せ替え
     *
     * @param info RenewalTabInfo
     */
    public void setDressTabInfo(RenewalTabInfo info) {
        // Invalid info leaves the id, color, title and icon unchanged.
        if (info.isInvalid()) {
            // 無効データは扱わない
            return;
        }

        int id = info.getTabId();
        // The tab id becomes the view id. Android saves and restores view state only for views
        // with an id, so this also keys SavedState.
        this.setId(id);
        // The color is only stored here. It is applied to the title text when the tab is selected.
        setThemeColor(ContextCompat.getColor(getContext(), info.getThemeColorResId()));
        setTitle(info.getTitleResId(), info.getTitle());
        setImageResource(info.getIconResId());
    }

    /**
     * newアイコンの表示設定
     *
     * @param visibility visibility
     */
    public void setNewIconVisibility(int visibility) {
        if (newIcon == null || unreadOneDigitIcon == null || unreadTwoDigitIcon == null || unreadOverIcon == null || unreadCountView == null) {
            return;
        }

        // Count badges are always hidden here, so the new icon and an unread count never show
        // together.
        newIcon.setVisibility(visibility);
        unreadOneDigitIcon.setVisibility(View.INVISIBLE);
        unreadTwoDigitIcon.setVisibility(View.INVISIBLE);
        unreadOverIcon.setVisibility(View.INVISIBLE);
        unreadCountView.setVisibility(View.INVISIBLE);
        String title = titleView.getText().toString();
        // INVISIBLE changes no content description. VISIBLE adds the badge description only for
        // the store tab, matched by the resource string or by the segment-resolved name.
        if (View.GONE == visibility) {
            /* 未読非表示の場合 */
            tabLayout.setContentDescription(title);
        } else if (View.VISIBLE == visibility) {
            /* 未読表示の場合 */
            String segment = DocomoApplication.getInstance().getAppData().getSegment();
            String storeTabName = new TabNameResolver().resolve(segment, "store");
            if (title.equals(getContext().getString(R.string.tab_store)) || title.equals(storeTabName)) {
                // ストアタブの場合のみNEWバッジの説明を付与する
                tabLayout.setContentDescription(title + getContext().getString(R.string.main_tab_bar_new_badge_description));
            }
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // iconView and titleView are null after onDetachedFromWindow, so this must run only
        // between inflation and detach.
        iconView.setSelected(selected);
        titleView.setSelected(selected);
        // Selected tabs use themeColor, and unselected tabs use the fixed off color.
        titleView.setTextColor(selected ? themeColor : ContextCompat.getColor(getContext(), R.color.renewal_tab_text_color_off));
    }

    /**
     * 未読アイコンの表示設定
     *
     * @param unreadCount unreadCount
     */
    public void setUnreadIconVisibility(int unreadCount) {
        if (newIcon == null || unreadOneDigitIcon == null || unreadTwoDigitIcon == null || unreadOverIcon == null || unreadCountView == null) {
            return;
        }
        // The new icon is GONE, while the badges are INVISIBLE and keep their layout space.
        newIcon.setVisibility(GONE);
        unreadOneDigitIcon.setVisibility(View.INVISIBLE);
        unreadTwoDigitIcon.setVisibility(View.INVISIBLE);
        unreadOverIcon.setVisibility(View.INVISIBLE);
        unreadCountView.setVisibility(View.INVISIBLE);

        // A count of 0 or less shows no badge, and the description is the title alone.
        if (unreadCount > 0) {
            /* 　未読有の場合、未読バッジ画像と数字を設定 */
            unreadCountView.setVisibility(View.VISIBLE);
            // Counts of 1–9 use the one-digit badge, 10–99 the two-digit badge, and 100 or more
            // the over badge with a fixed string instead of the number.
            if (unreadCount <= 9) {
                /* 未読数が一桁の場合 */
                unreadOneDigitIcon.setVisibility(View.VISIBLE);
                unreadCountView.setText(String.valueOf(unreadCount));
            } else if (unreadCount <= 99) {
                /* 未読数が二桁の場合 */
                unreadTwoDigitIcon.setVisibility(View.VISIBLE);
                unreadCountView.setText(String.valueOf(unreadCount));
            } else {
                /* 未読数が100以上の場合 */
                unreadOverIcon.setVisibility(View.VISIBLE);
                unreadCountView.setText(R.string.tab_message_unread_over);
            }

            tabLayout.setContentDescription(titleView.getText() + getContext().getString(R.string.main_tab_bar_new_badge_description));
        } else {
            /* 未読なしの場合 */
            tabLayout.setContentDescription(titleView.getText());
        }
    }

    /**
     * コンテントテーマの設定
     * @param themeColor テーマカラー
     */
    private void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    /**
     * タブのセーブ状態構造
     */
    static class SavedState extends BaseSavedState {

        /**
         * タブ用のテーマカラー
         */
        int themeColor;

        public SavedState(Parcel source) {
            super(source);
            // The read order must match writeToParcel: the super state first, then themeColor.
            themeColor = source.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(themeColor);
        }

        /**
         * コンストラクタ
         */
        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * パーセル生成
         */
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }
}
