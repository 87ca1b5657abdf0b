/*
 * Frame layout that shows one image loaded through Picasso into a child image view that it
 * inflates itself. Whenever the source changes, it discards that child and inflates a fresh one. A
 * URL can have a daily date query appended, and a resource id can be loaded either through Picasso
 * or set directly on the view. The transformation and load callback come from package-level
 * factory methods that subclasses replace. The default callback can resize this layout to the
 * image's aspect-fit size when the resize attribute is set. currentUrl and imageResId record the
 * last source, so a repeated request reuses the existing child.
 */
package com.ixvano.android.dpointsdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.ixvano.android.dpointsdk.R;
import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.Locale;

import util.DateFormatter;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Transformation;

public class DisposablePicassoImageView extends FrameLayout {
    /**
     * Null until the first load; replaced by a newly inflated view on each source change.
     */
    AppCompatImageView imageView;
    /**
     * Built URL, including any date suffix, of the last URL load. Set to null after resource
     * loads, so the next URL load always rebuilds the child.
     */
    private String currentUrl;
    private int placeHolderId;
    /**
     * Last resource id loaded. Set to 0 after a URL load, so the next resource load with a nonzero
     * id rebuilds the child.
     */
    private int imageResId;
    private final boolean isImageResize;

    public DisposablePicassoImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        placeHolderId = readPlaceHolderId(context, attrs, 0);
        isImageResize = readImageResizeFlag(context, attrs, 0);
    }

    /**
     * Appends "?" and today's date as eight digits, so the URL, and with it Picasso's cache key,
     * changes once per day. A null URL passes through unchanged.
     */
    private String buildUrl(String url, boolean skipDateParameter) {
        if (skipDateParameter || url == null) {
            return url;
        }
        return url + "?" + DateFormatter.getInstance("yyyyMMdd", Locale.JAPAN).format(new Date(System.currentTimeMillis()));
    }

    /**
     * ImageViewのサイズに収まるよう、画像の縦横比を保ったサイズを計算します。
     *
     * @param image このComponentが持つPicassoのAppCompatImageView
     * @return このComponentが持つPicassoのAppCompatImageViewのサイズ情報
     */
    public static Point getScaledSize(AppCompatImageView image) {

        // Aspect-fit size: a 300x200 view holding a 100x50 image compares 200*100=20000 with
        // 300*50=15000. Because 20000 is larger, the width fills at 300 and the height becomes
        // 15000/100=150.
        int viewComponentHeight = image.getHeight();
        int viewComponentWidth = image.getWidth();

        int imageHeight = image.getDrawable().getIntrinsicHeight();
        int imageWidth = image.getDrawable().getIntrinsicWidth();

        // Cross-multiplying compares the two aspect ratios without floats. This requires a
        // drawable with a positive intrinsic width and height, otherwise the division below fails
        // or gives nonsense.
        int scaledWidth = viewComponentHeight * imageWidth;
        int scaledHeight = viewComponentWidth * imageHeight;
        if (scaledWidth <= scaledHeight) {
            scaledWidth = scaledWidth / imageHeight;
            scaledHeight = viewComponentHeight;
        } else {
            scaledHeight = scaledHeight / imageWidth;
            scaledWidth = viewComponentWidth;
        }
        return new Point(scaledWidth, scaledHeight);

    }

    /**
     * Falls back to the bundled placeholder when there are no attributes or context, or when the
     * attribute is unset.
     */
    private int readPlaceHolderId(final Context context, final AttributeSet attributeSet, final int defStyle) {
        if (attributeSet == null || context == null) {
            return R.drawable.icon_dlogo_loadfaile_b;
        }
        final TypedArray a = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.DisposablePicassoImageView, defStyle, 0);
        int imageId = a.getResourceId(R.styleable.DisposablePicassoImageView_disposablePlaceHolderId, -1);
        a.recycle();
        // -1 is the default passed to getResourceId, so it means the attribute was absent.
        if (imageId == -1) {
            imageId = R.drawable.icon_dlogo_loadfaile_b;
        }
        return imageId;
    }

    private boolean readImageResizeFlag(final Context context, final AttributeSet attributeSet, final int defStyle) {
        if (attributeSet == null || context == null) {
            return false;
        }
        final TypedArray a = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.DisposablePicassoImageView, defStyle, 0);
        boolean imageResize = a.getBoolean(R.styleable.DisposablePicassoImageView_disposableIsImageResize, false);
        a.recycle();
        return imageResize;
    }

    /**
     * Loads the given url with Transformation.
     * Unless skipped, a yyyyMMdd date parameter is appended before load.
     *
     * @param url the src url.
     * @param skipDateParameter true to load the url as is.
     */
    public void loadImage(final String url, final boolean skipDateParameter) {

        final Context context = getContext();
        if (context == null) return;

        String trimmedUrl = url;
        // An empty string becomes null, so an empty URL and a null URL both match a null
        // currentUrl.
        if (TextUtils.isEmpty(trimmedUrl)) {
            trimmedUrl = null;
        }

        // The existing child is reused only when there is one and it last loaded the same built
        // URL.
        if (imageView == null || !TextUtils.equals(currentUrl, buildUrl(trimmedUrl, skipDateParameter))) {

            if (imageView != null) {
                // The old request is cancelled before its view is removed, so it cannot deliver
                // into the discarded child.
                Picasso.get().cancelRequest(imageView);
                removeAllViews();
            }

            View layout = LayoutInflater.from(context).inflate(R.layout.view_disposable_picasso_image, this, true);
            imageView = layout != null ? (AppCompatImageView) layout.findViewById(R.id.iv_disposable_picasso_image) : null;
            if (imageView == null) return;

            // The placeholder shows on the fresh child until Picasso delivers.
            imageView.setImageResource(placeHolderId);
        }

        currentUrl = buildUrl(trimmedUrl, skipDateParameter);
        imageResId = 0;
        // fit() waits until the image view has been measured and resizes to it. centerInside keeps
        // the aspect ratio within those bounds, and the callback runs once the image is set.
        Picasso.get()
                .load(currentUrl)
                .placeholder(placeHolderId)
                .transform(createTransformation())
                .fit()
                .centerInside()
                .into(imageView, createLoadCallback());
    }

    public void loadImageResource(final int resId) {

        final Context context = getContext();
        if (context == null) return;

        // Same reuse rule as loadImage, keyed on the resource id.
        if (imageView == null || imageResId != resId) {
            if (imageView != null) {
                Picasso.get().cancelRequest(imageView);
                removeAllViews();
            }

            View layout = LayoutInflater.from(getContext()).inflate(R.layout.view_disposable_picasso_image, this, true);
            imageView = layout != null ? (AppCompatImageView) layout.findViewById(R.id.iv_disposable_picasso_image) : null;
            if (imageView == null) return;
        }

        // Clearing the URL makes a later loadImage rebuild the child.
        currentUrl = null;
        imageResId = resId;
        Picasso.get()
                .load(imageResId)
                .transform(createTransformation())
                .fit()
                .centerInside()
                .into(imageView, createLoadCallback());
    }

    public void setImageResource(final int resId) {
        final Context context = getContext();
        if (context == null) return;

        if (imageView == null || imageResId != resId) {
            if (imageView != null) {
                Picasso.get().cancelRequest(imageView);
                removeAllViews();
            }

            View layout = LayoutInflater.from(getContext()).inflate(R.layout.view_disposable_picasso_image, this, true);
            imageView = layout != null ? (AppCompatImageView) layout.findViewById(R.id.iv_disposable_picasso_image) : null;
            if (imageView == null) return;
        }

        currentUrl = null;
        imageResId = resId;
        // Set directly, bypassing Picasso, so neither the transformation nor the load callback
        // runs and the resize step is skipped.
        imageView.setImageResource(resId);
    }

    /**
     * Subclasses override this. When resizing is on, a successful load sizes this layout to the
     * image's aspect-fit size inside the child.
     */
    Callback createLoadCallback() {
        return new Callback() {
            @Override
            public void onSuccess() {
                if (isImageResize && imageView != null) {
                    Point scaledSize = getScaledSize(imageView);
                    // Requires layout params, which this layout has only after being added to a
                    // parent.
                    ViewGroup.LayoutParams currentParams = getLayoutParams();
                    currentParams.width = scaledSize.x;
                    currentParams.height = scaledSize.y;
                    setLayoutParams(currentParams);
                }
            }

            @Override
            public void onError(Exception e) {

            }
        };

    }

    /**
     * Identity transformation. Its key is what Picasso combines into the cache key, so overriding
     * transformations must return their own key.
     */
    Transformation createTransformation() {
        return new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                return source;
            }

            @Override
            public String key() {
                return getClass().getSimpleName();
            }
        };
    }

    /**
     * Loads the URL exactly as given, with no date query.
     */
    public void loadImageWithoutDate(String url) {
        loadImage(url, true);
    }
}
