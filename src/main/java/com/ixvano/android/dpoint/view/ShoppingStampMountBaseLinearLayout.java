/*
 * Lays out the stamps of a shopping stamp mount across one or more rows of ImageViews. Subclasses
 * implement setViews by passing their rows to setStampViews. setStampViews walks every child with
 * a running index, asks MissionWeldeTorData which stamps to show and which icon each uses, and
 * hides rows that show nothing. Stamps for which canGetStamp is true are collected. They are
 * filled with one remote image when BitmapLoadTask finishes on the main thread, or with the
 * bundled star icon when there is no URL or the load fails.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.widget.recyclerview.data.MissionWeldeTorData;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.util.AppLogger;

public abstract class ShoppingStampMountBaseLinearLayout extends LinearLayout {
	private static final String LOG_TAG = "dpoint " + ShoppingStampMountBaseLinearLayout.class.getSimpleName();
	/**
	 * Passed to getStampIconResource when a shown stamp uses a bundled icon.
	 */
	private Context context;

	public ShoppingStampMountBaseLinearLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		setContext(context);
	}

	abstract public void setViews(MissionWeldeTorData data);

	protected void setStampViews(@NonNull final MissionWeldeTorData data,
								 @NonNull final List<LinearLayout> linearLayoutList, final boolean fixedId) {

		// linearLayoutが空の場合処理しない
		if (linearLayoutList.isEmpty()) {
			AppLogger.error(LOG_TAG, "setStampViews linearLayoutList empty.");
			return;
		}

		// This is true only for exactly one row, and it is passed to every MissionWeldeTorData
		// query.
		boolean singleFlag = false;
		if (linearLayoutList.size() == 1) {
			singleFlag = true;
		}

		// Collects the ImageViews whose image comes from the remote URL. The async callback also
		// reads this list, so it is cleared only there.
		List<ImageView> imageViewList = new ArrayList<>();
		boolean isVisibleStamp;
		// The index runs across all rows and is not reset per row. With rows of five, the first
		// child of the second row is index 5.
		int cnt = 0;
		for(LinearLayout linearLayout: linearLayoutList) {
			// スタンプラインは初期表示
			linearLayout.setVisibility(View.VISIBLE);

			// 表示するスタンプがあるかのチェック
			isVisibleStamp = false;
			for (int i = 0; i < linearLayout.getChildCount(); i++) {
				// Every child of each row must be an ImageView, because it is cast without a
				// check.
				ImageView imageView = (ImageView) linearLayout.getChildAt(i);
				if (data.canGetStampWithRule(singleFlag, cnt)) {
					imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					imageView.setVisibility(View.VISIBLE);

					// 画像をセット
					if (data.canGetStamp(singleFlag, cnt)) {
						imageViewList.add(imageView);
					} else {
						imageView.setImageResource(data.getStampIconResource(context, singleFlag, cnt));
					}
					isVisibleStamp = true;

				} else if(fixedId && cnt > 4) {
					// 固定表示で5つ目以降はスペースを残して非表示
					imageView.setVisibility(View.INVISIBLE);

				} else {
					// 非表示
					imageView.setVisibility(View.GONE);
				}
				cnt++;
			}

			// 表示するスタンプが無い行は非表示にする
			if (!isVisibleStamp) {
				// A fixed layout keeps the row's space with INVISIBLE; otherwise the row collapses
				// with GONE.
				linearLayout.setVisibility(fixedId ? View.INVISIBLE : View.GONE);
			}
		}

		// No stamp needs the remote image, so no load is started.
		if(imageViewList.isEmpty()) {
			return;
		}

		String imageUrl = data.getStampImageUrl();

		// 指定が無い場合はデフォルトで対応
		if (TextUtils.isEmpty(imageUrl)) {
			for (ImageView imageView : imageViewList) {
				imageView.setImageResource(R.drawable.icon_stamp_star);
			}

		} else {
			loadStampImage(imageUrl, new OnBitmapLoadedListener() {
				@Override
				public void onBitmapLoaded(Bitmap image) {
					for (ImageView imageView : imageViewList) {
						// A failed load delivers null, so each waiting stamp gets the default star
						// instead.
						if (image == null) {
							imageView.setImageResource(R.drawable.icon_stamp_star);
						} else {
							imageView.setImageBitmap(image);
						}
					}
					imageViewList.clear();
				}
			});
		}
	}

	/**
	 * スタンプの画像をネットワークから読み込む
	 *
	 * @param link スタンプ画像リンク
	 */
	private void loadStampImage(String link, OnBitmapLoadedListener listener) {
		// Running on the thread pool executor keeps this load from queuing behind other AsyncTasks
		// on the default serial executor.
		new BitmapLoadTask(link, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * contextを設定する
	 *
	 * @param context contextを設定する
	 */
	private void setContext(Context context) {
		this.context = context;
	}

	static class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {
		private final String imageUrl;
		private final OnBitmapLoadedListener listener;

		BitmapLoadTask(String imageUrl, OnBitmapLoadedListener listener) {
			this.imageUrl = imageUrl;
			this.listener = listener;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			try {
				// Picasso's get() loads synchronously, which is allowed here because
				// doInBackground runs off the main thread. An IOException yields null.
				return Picasso.get().load(imageUrl).get();
			} catch (IOException e) {
				AppLogger.error(LOG_TAG, "image load error");
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// onPostExecute runs on the main thread, so the listener may update the ImageViews
			// directly.
			listener.onBitmapLoaded(bitmap);
		}
	}

	/**
	 * 画像読み込み完了リスナー
	 */
	public interface OnBitmapLoadedListener {
		void onBitmapLoaded(Bitmap image);
	}
}
