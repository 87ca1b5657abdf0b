/*
 * Shows a titled three-column grid of related store names and forwards taps on them to a listener
 * set by the owner. The display mode comes from an XML attribute and decides both the title text
 * and the tab value passed with every tap. setRelationalStoreList builds a fresh adapter for each
 * list and wraps its tap callback so the caller receives this view's display mode instead of the
 * adapter's null tab. The adapter breaks long names into lines of at most seven characters.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.data.RelationalStoreInfo;
import com.ixvano.android.dpoint.enumerate.StoreTab;

import java.util.List;


/**
 * 関連店舗用のViewクラス<br>
 * 関連店舗を表示する<br>
 */
public class RelationalStoreView extends LinearLayout {

    /**
     * ログ用tag
     */
    private static final String logTag = RelationalStoreView.class.getSimpleName();

    /**
     * 関連店舗リスト
     */
    private RecyclerView labelList;

    /**
     * 店舗タップコールバック
     */
    private ItemClickListener itemClickListener = null;

    /**
     * 表示モード
     */
    private StoreTab displayMode = StoreTab.ACCUMULATE;

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param attrs xml定義
     */
    public RelationalStoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates the layout and reads the display mode, which must be done before any list is
        // set so taps report the correct tab.
        initView(context, attrs);
    }

    /**
     * 関連店舗Viewの初期化
     */
    private void initView(Context context, AttributeSet attrs) {
        View layout = LayoutInflater.from(context).inflate(R.layout.view_relational_store, this);

        // 関連店舗のラベルリストの読み込み
        labelList = layout.findViewById(R.id.rv_labelList);
        // 関連店舗のラベルリスト表示形式設定
        labelList.setHasFixedSize(true);
        // Uses LABEL_LIST_COL_NUM, so names flow into rows of 3.
        GridLayoutManager manager = new GridLayoutManager(context, LABEL_LIST_COL_NUM);
        labelList.setLayoutManager(manager);
        // スクロール完全無効化
        labelList.setNestedScrollingEnabled(false);
        // タイトルの設定
        TextView title = layout.findViewById(R.id.tv_title_relational_store);
        // Attribute index 0 is read with default 1 and mapped through StoreTab.fromValue; without
        // attrs the mode stays ACCUMULATE.
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RelationalStoreView);
            displayMode = StoreTab.fromValue(array.getInt(0, 1));
            array.recycle();
        }
        // The COUPON mode gets its own title string; every other mode uses the general related
        // store title.
        title.setText(displayMode == StoreTab.COUPON ? context.getString(R.string.string_relational_store_coupon_tab) : context.getString(R.string.string_relational_store));
    }

    /**
     * 店舗名リストをセットする
     * @param storeNames 店舗名をラベルとし関連店リスト
     */
    public void setRelationalStoreList(List<RelationalStoreInfo> storeNames) {
        // Each call replaces the adapter and its listener; the adapter uses the given list as is,
        // without a copy being made here.
        RelationalStoreAdapter storeAdapter = new RelationalStoreAdapter(storeNames);
        // The adapter reports a null tab, so this wrapper substitutes displayMode before calling
        // the owner's listener.
        storeAdapter.setClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(String storeName, StoreTab tab) {
                if (itemClickListener != null) {
                    // Taps made before setOnItemClickListener is called are ignored.
                    itemClickListener.onItemClick(storeName, displayMode);
                }
            }
        });
        labelList.setAdapter(storeAdapter);
        // Forces a full redraw right after the adapter is installed.
        storeAdapter.notifyDataSetChanged();
    }

    /**
     * 店舗選択コールバックをセットする
     * @param l コールバック
     */
    public void setOnItemClickListener(ItemClickListener l) {
        // Can be called before or after setRelationalStoreList, because the wrapper reads this
        // field at tap time.
        this.itemClickListener = l;
    }

    /**
     * インナークラス：アダプタ<br>
     * 関連店一覧用のアダプタクラス<br>
     */
    private static class RelationalStoreAdapter extends RecyclerView.Adapter<RelationalStoreAdapter.StoreViewHolder> {
        /**
         * 関連店舗リスト
         */
        private final List<RelationalStoreInfo> storeList;
        /**
         * 各店舗タップコールバック
         */
        private ItemClickListener clickListener;

        /**
         * アダプタコンストラクタ
         * @param labelList 店舗リスト
         */
        RelationalStoreAdapter(List<RelationalStoreInfo> labelList) {
            this.storeList = labelList;
        }

        @Override
        public void onBindViewHolder(StoreViewHolder holder, int position) {

            // Click handling is set in both branches because recycled holders may still carry the
            // listener from another store.
            final RelationalStoreInfo info = storeList.get(position);
            if (info.getStoreName() != null) {
                // 店舗名設定時のみクリックリスナー設定
                holder.rootLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null) {
                            clickListener.onItemClick(info.getStoreName(), null);
                        }
                    }
                });
                holder.rootLayout.setClickable(true);

                // 店舗名が長い場合は1行7文字で改行する
                String storeName = info.getStoreName();
                // A 10-character name becomes 7 + newline + 3; a 21-character name becomes 7, 7
                // and 7 on three lines; a 25-character name becomes 7, 7, then characters 14 to 19
                // followed by "...".
                if (storeName.length() > STORE_NAME_LINE_MAX_LENGTH) {
                    StringBuilder temp = new StringBuilder();
                    temp.append(storeName, 0, 7).append("\n");
                    // 8文字以上14文字以下の場合そのまま2行で分断
                    // 15文字以上の場合3行で分断し、22文字以上の場合は3行目の残りを「...」で省略
                    if (storeName.length() > STORE_NAME_LINE_MAX_LENGTH * 2) {
                        // The literal offsets 7 and 14 equal one and two times
                        // STORE_NAME_LINE_MAX_LENGTH, so changing the constant also means changing
                        // them.
                        temp.append(storeName, 7, 14).append("\n");
                        if (storeName.length() > 21) {
                            // The third line keeps six characters so it stays within seven
                            // characters once the ellipsis is added.
                            temp.append(storeName, 14, 20).append("...");
                        } else {
                            temp.append(storeName, 14, storeName.length());
                        }
                    } else {
                        temp.append(storeName, 7, storeName.length());
                    }
                    storeName = temp.toString();
                }
                holder.nameView.setText(storeName);
            } else {
                // 店舗名なし表示時はクリック無効化
                holder.rootLayout.setOnClickListener(null);
                holder.rootLayout.setClickable(false);
                // Clears any text a recycled holder still shows from an earlier position.
                holder.nameView.setText("");
            }
        }

        @Override
        public StoreViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            // attachToRoot is false because RecyclerView attaches the item view itself.
            View layout = inflater.inflate(R.layout.item_relational_store, viewGroup, false);
            return new StoreViewHolder(layout);
        }

        @Override
        public int getItemCount() {
            return storeList.size();
        }

        /**
         * タップ時コールバックのセット
         * @param clickListener タップ時コールバック
         */
        void setClickListener(ItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        static class StoreViewHolder extends RecyclerView.ViewHolder {

            final LinearLayout rootLayout;

            final TextView nameView;

            /**
             * Looks up the root layout and the name text once, so binding does not search the item
             * view again.
             */
            StoreViewHolder(View layout) {
                super(layout);
                this.rootLayout = layout.findViewById(R.id.ll_root);
                this.nameView = layout.findViewById(R.id.tv_storeName);
            }
        }
    }

    /**
     * インターフェース：各店舗タップコールバックインターフェース
     */
    public interface ItemClickListener {
        /**
         * タップ実行時処理を行う関数
         * @param tag 店舗名
         * @param tab 表示モード
         */
        void onItemClick(String tag, StoreTab tab);
    }

    /**
     * 関連店一覧表示時のカラム数
     */
    private static final int LABEL_LIST_COL_NUM = 3;

    /**
     * 店舗名1行分の最大文字数
     */
    private static final int STORE_NAME_LINE_MAX_LENGTH = 7;
}
