/*
 * Builds text tabs from a CampaignShowItem list. setTabData stores the items, the selected index
 * and a tab width, and must run before any tab is added, because addTab reads those fields for
 * every tab. Each added tab gets a custom view whose title is the item title at the tab's
 * position, with its width set to the stored width.
 */
package com.ixvano.android.dpoint.design.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.ixvano.android.dpoint.R;

import java.util.List;

import data.CampaignShowItem;

/**
 * タブエリア用クラス
 *
 */
public class CampaignShowTypeTabLayout extends TabLayout {

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param attrs アトリビュート
     */
    public CampaignShowTypeTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * タブタッチリスナー
     */
    private static class CampaignTabTouchListener implements OnTouchListener {

        /**
         * コンストラクタ
         * @param index タブインデックス
         */
        private CampaignTabTouchListener(final int index){
        }
        
        /**
         * タブタッチ処理
         * @param v ビュー
         * @param event モーションイベント
         * @return 常にfalse
         */
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false leaves every touch to the normal tab handling; the index given to
            // the constructor is not kept.
            return false;
        }
    }
    
    /**
     * タブ情報設定.
     * @param campaignTabList タブ情報一覧
     * @param selectTargetTab 選択タブindex
     * @param width TAB幅
     */
    public void setTabData(List<CampaignShowItem> campaignTabList, int selectTargetTab, int width) {
        tabItems = campaignTabList;
        selectedIndex = selectTargetTab;
        tabWidth = width;
    }

    /**
     * タブ構築処理.
     * （各タブの状態構築もここで行う）
     * @param tab   作成タブ
     * @param position 対象タブindex
     * @param selected タブの選択状態
     */
    @Override
    public void addTab(Tab tab, final int position, boolean selected) {
        // With no items stored, the tab is dropped without being added.
        if(null == tabItems || tabItems.size() < position) {
            return;
        }
        tab.setCustomView(R.layout.item_campaign_tab_menu_tab);
        View view = tab.getCustomView();
        if(null == view) {
            return;
        }
        final TextView title = (TextView) view.findViewById(R.id.tv_campaign_tab_menu);
        title.setText(tabItems.get(position).getTitle());
        title.setWidth(tabWidth);
        ((TextView) view.findViewById(R.id.tv_campaign_tab_menu)).setText(tabItems.get(position).getTitle());
        view.setOnTouchListener(new CampaignTabTouchListener(position));
        // The caller's selected flag is ignored: only the position equal to the stored selected
        // index is added selected, e.g. selected index 1 selects the second tab.
        super.addTab(tab, position, (selectedIndex == position));
    }

    private List<CampaignShowItem> tabItems;

    private int selectedIndex ;

    private int tabWidth ;

}
