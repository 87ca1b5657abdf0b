/*
 * Loads a remote image into this image view on a background thread with Picasso, falling back to a
 * placeholder resource when the URL is malformed or the load fails. loadImage checks the URL, then
 * runs an ImageLoadTask on the shared thread pool. The task's result comes back on the UI thread
 * through a listener, which sets either the bitmap or the placeholder and makes the view visible.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import app.util.AppLogger;

public class BestDealDailyMoviePicassoView extends AppCompatImageView {

    private static final String LOG_TAG = "dpoint " + BestDealDailyMoviePicassoView.class.getSimpleName();

    /** プレースホルダーリソースID */
    private int placeholderResId;

    public BestDealDailyMoviePicassoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * URLを元に画像ロード
     * @param url 画像URL
     */
    public void loadImage(String url) {
        // A malformed URL shows the placeholder if one is set; otherwise the view is left
        // unchanged.
        if (!isValidUrl(url)) {
            if (placeholderResId > 0) {
                setImageResource(placeholderResId);
                setVisibility(VISIBLE);
            }

            return;
        }

        // THREAD_POOL_EXECUTOR lets several views load at once instead of queuing on AsyncTask's
        // serial default executor.
        new ImageLoadTask(url, getImageLoadListener()).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * URLとプレースホルダーを元に画像ロード
     * @param url 画像URL
     * @param placeholderResId プレースホルダーリソースID
     */
    public void loadImageWithPlaceholder(String url, int placeholderResId) {
        this.placeholderResId = placeholderResId;

        loadImage(url);
    }

    /**
     * URLがImageLoadTaskのパラメーターとして有効かチェック
     */
    private boolean isValidUrl(String url) {
        try {
            new URL(url);
        } catch (MalformedURLException e) {
            return false;
        }

        return true;
    }

    /**
     * 画像ロードリスナーを取得
     */
    ImageLoadTask.ImageLoadListener getImageLoadListener() {
        return new ImageLoadTask.ImageLoadListener() {
            @Override
            public void onError() {
                if (placeholderResId > 0) {
                    setImageResource(placeholderResId);
                    setVisibility(VISIBLE);
                }
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                setImageBitmap(bitmap);
                setVisibility(VISIBLE);
            }
        };
    }

    /**
     * 画像ロード用AsyncTaskクラス
     */
    static class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
        interface ImageLoadListener {
            void onError();
            void onSuccess(Bitmap bitmap);
        }

        private final String url;
        private final ImageLoadListener listener;

        ImageLoadTask(String url, ImageLoadListener listener) {
            this.url = url;
            this.listener = listener;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bitmap;
            try {
                // Picasso's get() blocks, so it runs in doInBackground. An IOException becomes a
                // null result, which leads to onError.
                bitmap = Picasso.get().load(url).get();
            } catch (IOException e) {
                AppLogger.log(LOG_TAG, "image load error");
                bitmap = null;
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                listener.onSuccess(bitmap);
            } else {
                listener.onError();
            }
        }
    }
}
