/*
 * Adds a loading view to the activity base, found by the id progressBar. A subclass calls
 * initLoadingView after setContentView and then showLoading and hideLoading around its work. Until
 * that lookup finds a view, every method here does nothing, so a layout without it shows no
 * loading. The older names only pass through to the newer ones.
 */
package com.ixvano.android.dpoint.activity;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpointsdk.view.LoadingView;

/**
 * ProgressView を持つアクティビティの抽象クラス。
 */
public abstract class RenewalProgressActivity extends RenewalBaseActivity {
    private LoadingView loadingView;

    /**
     * ローディングが表示されているか
     * @return true=表示
     */
    protected boolean isLoadingVisible() {
        // False when no loading view exists, not only when it is hidden.
        return loadingView != null && loadingView.getVisibility() == View.VISIBLE;
    }

    /**
     * ローディング中はタッチ不可に設定する。
     */
    @SuppressLint("ClickableViewAccessibility")
    public void blockTouchWhileLoading() {
        if (loadingView == null) {
            return;
        }
        // The listener consumes every touch on the loading view, so touches landing on it do not
        // reach the views beneath; it is not removed again here.
        loadingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * ローディングを表示する。
     */
    public void showLoading() {
        if (loadingView != null) {
            loadingView.startLoading();
        }
    }

    /**
     * ローディングを非表示にする。
     */
    public void hideLoading() {
        if (loadingView != null) {
            loadingView.stopLoading();
        }
    }

    /**
     * ローディングの初期化
     */
    protected void initLoadingView() {
        // Must run after the layout is set; if the layout has no such view, the field stays null.
        loadingView = findViewById(R.id.progressBar);
    }

    /**
     * ローディングの初期化 (older name of {@link #initLoadingView()}).
     */
    protected void initProgress() {
        initLoadingView();
    }

    /**
     * ローディングを表示する (older name of {@link #showLoading()}).
     */
    public void showProgress() {
        showLoading();
    }

    /**
     * ローディングを非表示にする (older name of {@link #hideLoading()}).
     */
    public void hideProgress() {
        hideLoading();
    }
}
