/*
 * Adds loading helpers that set the inherited showProgress flag and start or stop loadingView,
 * skipping the view when it is null.
 */
package com.ixvano.android.dpointsdk.activity;

import com.ixvano.android.dpointsdk.view.LoadingView;

public abstract class ProgressActivity extends BaseActivity {
  LoadingView loadingView;

  /**
   * ローディング表示
   */
  void showLoading() {
    showProgress = true;
    if (loadingView != null) {
      loadingView.startLoading();
    }
  }

  /**
   * ローディング非表示
   */
  void hideLoading() {
    showProgress = false;
    if (loadingView != null) {
      loadingView.stopLoading();
    }
  }
}
