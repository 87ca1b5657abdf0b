/*
 * Image view whose height follows the downloaded bitmap. The first laid-out height is saved. Every
 * loadImage cancels the previous task, restores that height with the placeholder, checks the URL,
 * then fetches the bitmap through Picasso on a background executor. Results come back on the main
 * thread through ImageLoadCallback, which switches the height to WRAP_CONTENT and shows either the
 * bitmap or, when one is set, the error image. It then reports completion to the optional
 * LoadImageListener.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.ixvano.android.dpoint.R;
import com.squareup.picasso.Picasso;
import app.util.AppLogger;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * ImageViewの高さが画像に追従するPicasso
 */
public class FreeHeightPicassoView extends AppCompatImageView {
    private static final String TAG = "dpoint " + FreeHeightPicassoView.class.getSimpleName();

    /**
     * Resolved once in the constructor, from the attribute or a default drawable.
     */
    private final int placeholderResId;
    /**
     * Null until the first onLayout, so a loadImage before that skips the height and placeholder
     * reset.
     */
    private Integer savedHeight;
    private LoadImageListener loadListener;
    /**
     * Zero means no error image. Only loadImageWithError sets it, and the value stays for later
     * plain loadImage calls.
     */
    private int errorImageResId;
    /**
     * The task started most recently; loadImage replaces it or sets it to null, and nothing else
     * clears it.
     */
    private ImageLoadTask currentLoadTask;

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param attrs   属性
     */
    public FreeHeightPicassoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.placeholderResId = readPlaceholderAttr(context, attrs, 0);
    }

    /**
     * 引数のattributeセットからplaceholderを抽出する
     * @param context  コンテキスト
     * @param attrs    属性セット
     * @param defStyle スタイル定義
     * @return プレイスホルダーの画像リソースID
     */
    private int readPlaceholderAttr(final Context context, final AttributeSet attrs, final int defStyle) {
        // 属性の指定がない場合はデフォルトの画像を使用する
        int placeholderId = R.drawable.placeholder_recommend_big_dlogo_a;
        if (attrs != null && context != null) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FreeHeightPicassoView, defStyle, 0);
            // Index 0 is the first attribute of the FreeHeightPicassoView styleable; -1 marks it
            // absent, so the default drawable is kept.
            int rId = typedArray.getResourceId(0, -1);
            typedArray.recycle();
            if (rId != -1) {
                placeholderId = rId;
            }
        }
        return placeholderId;
    }

    /**
     * 画像の表示
     * @param url Url
     */
    public void loadImage(final String url) {
        // A cancelled task does not run onPostExecute, so an earlier load cannot replace this one.
        if (currentLoadTask != null) {
            // Passing false does not interrupt a running fetch, so the download may still finish
            // on its worker thread.
            currentLoadTask.cancel(false);
            currentLoadTask = null;
        }
        // 表示をリセット
        if (savedHeight != null) {
            // For example, a view first laid out at 200 px and then grown to 350 by a bitmap
            // shrinks back to 200 and shows the placeholder while the next fetch runs.
            this.getLayoutParams().height = savedHeight;
            setImageResource(placeholderResId);
        }

        //通信開始処理
        if (loadListener != null) {
            // onStart always fires and is followed by onLoadFinished, including for a malformed
            // URL, unless a later loadImage cancels this load. onLoadFailed is never called here.
            loadListener.onStart();
        }

        // Only the java.net.URL parse is checked, so text that fails to parse skips the fetch
        // entirely.
        if (!isValidUrl(url)) {
            // URLの形式に問題がある場合、エラー画像を表示して通信を行わない
            if (errorImageResId > 0) {
                this.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                setScaleType(ImageView.ScaleType.FIT_CENTER);
                setImageResource(errorImageResId);
            }
            if (loadListener != null) {
                loadListener.onLoadFinished();
            }
            return;
        }

        ImageLoadTask loadTask = new ImageLoadTask(url, getImageLoadListener());
        currentLoadTask = loadTask;
        // The thread-pool executor lets several views download in parallel instead of queuing on
        // AsyncTask's serial default.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 指定URLの画像を読み込むが、読み込みに失敗した場合、エラー画像を表示する。
     * @param url          画像URL
     * @param errorImageId エラー画像ID
     */
    public void loadImageWithError(final String url, final int errorImageId) {
        this.errorImageResId = errorImageId;
        loadImage(url);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only the first layout is recorded, so heights produced by WRAP_CONTENT after a load
        // never overwrite it.
        if (savedHeight == null) {
            savedHeight = getHeight();
        }
    }

    /**
     * URLの形式をチェックする
     * @param url URL
     * @return true:URL形式が正しい, false:URLの形式が正しくない
     */
    private boolean isValidUrl(final String url) {
        try {
            new URL(url);
            return true;
        } catch (MalformedURLException e) {
            return false;
        }
    }

    /**
     * These callbacks run on the main thread from onPostExecute, so they may change the view
     * directly.
     */
    ImageLoadTask.ImageLoadCallback getImageLoadListener() {
        return new ImageLoadTask.ImageLoadCallback() {
            @Override
            public void onError() {
                if (errorImageResId > 0) {
                    getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    setScaleType(ImageView.ScaleType.FIT_CENTER);
                    setImageResource(errorImageResId);
                }
                if (loadListener != null) {
                    loadListener.onLoadFinished();
                }
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                // The height wraps to the bitmap; the scale type is left as it was.
                getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                setImageBitmap(bitmap);
                if (loadListener != null) {
                    loadListener.onLoadFinished();
                }
            }
        };
    }

    public void setLoadImageListener(LoadImageListener listener) {
        this.loadListener = listener;
    }

    /**
     * 画像読込リスナー
     */
    public interface LoadImageListener {
        /** 画像読込開始 */
        void onStart();
        /** 画像読込終了 */
        void onLoadFinished();
        /** 画像読込失敗 */
        void onLoadFailed();
    }

    /**
     * 画像読み込みタスク
     */
    static class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

        private final String url;
        private final ImageLoadCallback listener;

        /**
         * コンストラクタ
         * @param imageUrl イメージのURL
         * @param callback イメージ読み込み結果を通知するコールバック
         */
        ImageLoadTask(String imageUrl, ImageLoadCallback callback) {
            this.url = imageUrl;
            this.listener = callback;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // Picasso's get() blocks until the bitmap arrives, which is why it runs in
            // doInBackground. An IOException becomes a null result and therefore onError.
            try {
                // Picassoで同期的に画像を取得する
                return Picasso.get().load(url).get();
            } catch (IOException e) {
                AppLogger.info(TAG, "image load error");
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A null bitmap means the fetch failed and selects onError.
            if (bitmap != null) {
                listener.onSuccess(bitmap);
            } else {
                listener.onError();
            }
        }

        /**
         * 画像読み込み通知用コールバック
         */
        interface ImageLoadCallback {
            /** 読み込み成功 */
            void onSuccess(Bitmap bitmap);

            /** 読み込み失敗 */
            void onError();
        }
    }
}
