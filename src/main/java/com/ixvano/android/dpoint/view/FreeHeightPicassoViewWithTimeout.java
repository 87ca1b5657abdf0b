/*
 * Shows an image downloaded from a URL in a background AsyncTask with a per-call read timeout,
 * showing a placeholder while loading and an optional error image on failure. loadImage cancels
 * any earlier task, restores the height first seen at layout together with the placeholder, checks
 * the URL, then starts an ImageLoadTask. The callback from getImageLoadListener runs on the main
 * thread and either sets the bitmap at WRAP_CONTENT height or shows the error image. The
 * ImageDownloadEventListener hears success or failure from both the immediate invalid-URL path and
 * the asynchronous path. loadImage alone reuses the errorResId stored by the last showImage call,
 * which is 0 at first and means no error image.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.appcompat.widget.AppCompatImageView;

import com.ixvano.android.dpoint.R;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import app.util.AppLogger;

public class FreeHeightPicassoViewWithTimeout extends AppCompatImageView {

    private static final String TAG = "dpoint " + FreeHeightPicassoViewWithTimeout.class.getSimpleName();

    /**
     * Height captured on the first layout pass. It stays null until then, so a load that starts
     * before the first layout skips the placeholder height reset.
     */
    private Integer measuredHeight;
    private int errorResId;
    /**
     * Resolved once in the constructor, then reused by every later load.
     */
    private final int placeholderResId;
    @Nullable
    private ImageDownloadEventListener downloadListener;
    @Nullable
    private ImageLoadTask imageLoadTask;

    public FreeHeightPicassoViewWithTimeout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        placeholderResId = resolvePlaceholderResId(context, attrs, 0);
    }

    /**
     * 未設定の場合はデフォルトのプレースホルダード画像を返却する.
     */
    private int resolvePlaceholderResId(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        int placeholderRes = R.drawable.placeholder_recommend_big_dlogo_a;
        if (attrs != null && context != null) {
            Resources.Theme theme = context.getTheme();
            TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.FreeHeightPicassoViewWithTimeout, defStyleAttr, 0);
            // Index 0 is the first attribute of the FreeHeightPicassoViewWithTimeout styleable. -1
            // marks it as unset, which keeps the default drawable.
            int placeholderId = a.getResourceId(0, -1);
            a.recycle();
            if (placeholderId != -1) {
                placeholderRes = placeholderId;
            }
        }
        return placeholderRes;
    }

    /**
     * errorResId に数値指定しない(=0以下)場合、画像取得失敗時に何も表示しない.
     *
     * @param imageUrl    画像URL
     * @param errorResId  エラーデフォルト画像ID
     * @param timeoutMill タイムアウト時間(ms)
     */
    public void showImage(final String imageUrl, final int errorResId, final long timeoutMill) {
        this.errorResId = errorResId;
        loadImage(imageUrl, timeoutMill);
    }

    public void loadImage(final String imageUrl, final long timeoutMill) {
        if (imageLoadTask != null) {
            // cancel(false) lets a running download finish, but AsyncTask then calls onCancelled
            // instead of onPostExecute, so a stale bitmap never reaches this view.
            imageLoadTask.cancel(false);
            imageLoadTask = null;
        }
        // After the first layout, each load goes back to the first measured height and the
        // placeholder, undoing the WRAP_CONTENT height left by an earlier bitmap.
        if (measuredHeight != null) {
            getLayoutParams().height = measuredHeight;
            setImageResource(placeholderResId);
        }
        if (!isValidUrl(imageUrl) || getContext() == null) {
            // When errorResId is 0 or negative, the view keeps the placeholder or the previous
            // image and only the listener is told.
            if (errorResId > 0) {
                getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                setScaleType(ScaleType.FIT_CENTER);
                setImageResource(errorResId);
            }
            if (downloadListener != null) {
                downloadListener.onFailure();
            }
            return;
        }
        imageLoadTask = new ImageLoadTask(getContext(), imageUrl, getImageLoadListener(), timeoutMill);
        // THREAD_POOL_EXECUTOR runs tasks in parallel instead of on AsyncTask's serial default, so
        // views loading at the same time do not wait for one another.
        imageLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (measuredHeight == null) {
            // Only the first layout sets this; later layouts never update it, even after a bitmap
            // changes the height.
            measuredHeight = getHeight();
        }
    }

    private boolean isValidUrl(final String imageUrl) {
        boolean isValidUrl = true;
        try {
            new URL(imageUrl);
        } catch (MalformedURLException e) {
            isValidUrl = false;
        }
        return isValidUrl;
    }

    @VisibleForTesting
    ImageLoadTask.ImageLoadCallback getImageLoadListener() {
        // The callback reads errorResId when it fires, not when the load started, and runs from
        // onPostExecute, so it may change layout params and the image directly.
        return new ImageLoadTask.ImageLoadCallback() {
            @Override
            public void onFailure() {
                if (errorResId > 0) {
                    getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    setScaleType(ScaleType.FIT_CENTER);
                    setImageResource(errorResId);
                }
                if (downloadListener != null) {
                    downloadListener.onFailure();
                }
            }

            @Override
            public void onSuccess(final Bitmap bitmap) {
                // WRAP_CONTENT lets the height follow the loaded bitmap instead of the placeholder
                // height.
                getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                setImageBitmap(bitmap);
                if (downloadListener != null) {
                    downloadListener.onSuccess();
                }
            }
        };
    }

    /**
     * Holds the context only weakly. A null result from doInBackground always leads to onFailure
     * in onPostExecute.
     */
    static class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

        interface ImageLoadCallback {
            void onFailure();

            void onSuccess(Bitmap bitmap);
        }

        @NonNull
        private final WeakReference<Context> contextRef;
        private final String url;
        private final ImageLoadCallback listener;
        private final long timeoutMillis;

        ImageLoadTask(@NonNull final Context context, final String url, final ImageLoadCallback listener, final long timeoutMillis) {
            this.contextRef = new WeakReference<>(context);
            this.url = url;
            this.listener = listener;
            this.timeoutMillis = timeoutMillis;
        }

        @Override
        protected Bitmap doInBackground(@Nullable final Void... params) {
            Context context = contextRef.get();
            // A collected context gives a null result, which becomes onFailure.
            if (context == null) return null;
            // A fresh client and Picasso instance per task make the timeout apply to this request
            // only. readTimeout bounds the waits between reads, not the connection or the whole
            // download.
            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                    .build();
            OkHttp3Downloader downloader = new OkHttp3Downloader(client);
            Picasso picasso = new Picasso.Builder(context)
                    .downloader(downloader)
                    .build();
            try {
                // get() blocks until the bitmap is ready, which is allowed here because
                // doInBackground runs off the main thread.
                return picasso.load(url).get();
            } catch (IOException e) {
                AppLogger.i(TAG, "image load error");
                return null;
            } finally {
                // Shuts down the per-task Picasso instance whether the load succeeded or threw.
                picasso.shutdown();
            }
        }

        @Override
        protected void onPostExecute(final Bitmap bitmap) {
            // Null covers both an IOException and a context that has been collected.
            if (bitmap != null) {
                listener.onSuccess(bitmap);
            } else {
                listener.onFailure();
            }
        }
    }

    public interface ImageDownloadEventListener {

        void onSuccess();

        void onFailure();
    }

    /**
     * 画像ダウンロード時のイベントを受け取るリスナーを追加する.
     * @param listener リスナー
     */
    public void setImageDownloadEventListener(@Nullable ImageDownloadEventListener listener) {
        // Passing null stops notifications.
        downloadListener = listener;
    }

}
