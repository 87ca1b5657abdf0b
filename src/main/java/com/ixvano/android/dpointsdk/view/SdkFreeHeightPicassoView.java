/*
 * Image view that shows a remote logo at its natural height. The first layout records the view's
 * laid-out height. Each loadImage call resets the view to that height with a placeholder, cancels
 * any earlier load, and starts a background task that fetches the bitmap through Picasso. On
 * success the listener switches the height to WRAP_CONTENT and shows the bitmap, so the view
 * resizes to fit the image.
 */
package com.ixvano.android.dpointsdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import com.ixvano.android.dpointsdk.R;
import app.util.AppLogger;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 高さ自由なロゴ表示のためのImageView.
 * 読み込み中はレイアウト時の高さとし、読み込み完了時に高さを画像の高さに動的に変更する
 */
public class SdkFreeHeightPicassoView extends AppCompatImageView {
    private static final String LOG_TAG = "dpoint " + SdkFreeHeightPicassoView.class.getSimpleName();

    /**
     * Drawable shown while loading. It comes from the freeHeightPlaceHolderId attribute and falls
     * back to the default big logo placeholder.
     */
    @DrawableRes
    private final int placeholderResId;

    /**
     * Height from the first layout pass. It is null until then, and in that case loadImage leaves
     * the height and image as they are.
     */
    @Nullable
    private Integer measuredHeight;

    /** The most recently started load, whose result alone may be shown. */
    @Nullable
    private ImageLoadTask currentTask;

    public SdkFreeHeightPicassoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        placeholderResId = readPlaceholderId(context, attrs, 0);
    }

    /**
     * XMLから設定されたプレースホルダーIDを取得し、未設定の場合はデフォルトを利用する
     *
     * @param context      {@link Context}
     * @param attrs        {@link AttributeSet}
     * @param defStyleAttr Default style attribute resource
     * @return プレースホルダーの画像ID
     */
    @DrawableRes
    private int readPlaceholderId(@Nullable Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        if (attrs == null || context == null) {
            return R.drawable.sdk_placeholder_recommend_big_dlogo_a;
        }

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SdkFreeHeightPicassoView, defStyleAttr, 0);
        // -1 marks an unset attribute, which is then replaced by the default drawable.
        int placeholderResId = a.getResourceId(R.styleable.SdkFreeHeightPicassoView_freeHeightPlaceHolderId, -1);
        a.recycle();

        if (placeholderResId == -1) {
            placeholderResId = R.drawable.sdk_placeholder_recommend_big_dlogo_a;
        }
        return placeholderResId;
    }

    /**
     * URLが正しい形式かチェックする
     * @param url URL
     * @return TRUE:合っている/FALSE:間違っている
     */
    private boolean isValidUrl(@NonNull String url) {
        // Only the URL syntax is checked here, by the URL constructor; nothing is fetched.
        try {
            new URL(url);
            return true;
        } catch (MalformedURLException e) {
            return false;
        }
    }

    /**
     * 画像読み込み
     * @param url 画像URL
     */
    public void loadImage(@NonNull String url) {
        // Restoring the recorded height undoes the WRAP_CONTENT set by an earlier successful load,
        // so the placeholder keeps the original layout size.
        if (measuredHeight != null) {
            getLayoutParams().height = measuredHeight;
            setImageResource(placeholderResId);
        }
        if (currentTask != null) {
            // cancel(false) lets the old fetch finish, but AsyncTask skips onPostExecute for a
            // cancelled task, so its bitmap is never shown. This keeps a slow earlier load from
            // replacing a newer one.
            currentTask.cancel(false);
        }
        // An invalid URL leaves the placeholder in place with no load running.
        if (!isValidUrl(url)) {
            return;
        }

        currentTask = new ImageLoadTask(url, getImageLoadListener());
        // THREAD_POOL_EXECUTOR lets several views load at once instead of queuing on AsyncTask's
        // default serial executor.
        currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * {@link ImageLoadTask} に渡すリスナーを生成する
     *
     * @return {@link ImageLoadTask} に渡すリスナー
     */
    @NonNull
    ImageLoadTask.ImageLoadListener getImageLoadListener() {
        return new ImageLoadTask.ImageLoadListener() {
            @Override public void onSuccess(Bitmap bitmap) {
                getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                setImageBitmap(bitmap);
            }
        };
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(measuredHeight == null) {
            // Recorded only once, so height changes from loaded images never become the new
            // baseline.
            measuredHeight = getHeight();
        }
    }

    static class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
        interface ImageLoadListener {
            @UiThread void onSuccess(Bitmap bitmap);
        }

        private final String url;
        private final ImageLoadListener listener;

        ImageLoadTask(@NonNull String url, @NonNull ImageLoadListener listener) {
            this.url = url;
            this.listener = listener;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            try {
                // Picasso's get() loads synchronously, which is why it runs in doInBackground. An
                // IOException is logged and yields null.
                return Picasso.get().load(url).get();
            } catch (IOException e) {
                AppLogger.log(LOG_TAG, "image load error");
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A failed load (null) leaves the placeholder shown.
            if (bitmap == null) {
                return;
            }
            listener.onSuccess(bitmap);
        }
    }
}
