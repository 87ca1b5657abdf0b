package com.ixvano.android.dpoint.activity;

import com.ixvano.android.dpoint.enumerate.DressType;

/**
 * きせかえ設定画面の1項目 (title, dress type and whether it is the chosen one).
 */
public class DressItem {

    private String title;
    private DressType dressType;
    private boolean selected;

    /**
     * 状態を初期化する (not selected, the default dress).
     */
    public void initialize() {
        selected = false;
        dressType = DressType.DPOINT;
    }

    /**
     * @return タイトル
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title タイトル
     */
    public void setTitle(final String title) {
        this.title = title;
    }

    /**
     * @return きせかえ種別
     */
    public DressType getDressType() {
        return dressType;
    }

    /**
     * @param dressType きせかえ種別
     */
    public void setDressType(final DressType dressType) {
        this.dressType = dressType;
    }

    /**
     * @return 選択中なら true
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * @param selected 選択中なら true
     */
    public void setSelected(final boolean selected) {
        this.selected = selected;
    }
}
