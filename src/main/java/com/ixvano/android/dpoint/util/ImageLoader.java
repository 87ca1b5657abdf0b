package com.ixvano.android.dpoint.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.squareup.picasso.Picasso;

/**
 * Loads list images (URLs or drawables) into image views through Picasso, with a placeholder
 * while loading and in place of a missing or failed image.
 */
public final class ImageLoader {

    private static ImageLoader instance;

    private final Picasso picasso;

    private ImageLoader(final Context context) {
        this.picasso = new Picasso.Builder(context.getApplicationContext()).build();
    }

    /**
     * @param context any context (the loader keeps the application's)
     * @return the shared loader
     */
    public static synchronized ImageLoader getInstance(final Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    /**
     * Loads an image URL; an empty URL shows the placeholder.
     */
    public void load(final String url, final ImageView view, @DrawableRes final int placeholderResId) {
        picasso.cancelRequest(view);
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(placeholderResId);
            return;
        }
        picasso.load(url).placeholder(placeholderResId).error(placeholderResId).into(view);
    }

    /**
     * Loads a drawable; a zero id shows the placeholder.
     */
    public void load(@DrawableRes final int resId, final ImageView view, @DrawableRes final int placeholderResId) {
        loadResourceWithPlaceholder(resId, view, placeholderResId);
    }

    /**
     * Loads a drawable without a placeholder.
     */
    public void load(@DrawableRes final int resId, final ImageView view) {
        loadResource(resId, view);
    }

    /**
     * Same as {@link #load(String, ImageView, int)}.
     */
    public void loadUrl(final String url, final ImageView view, @DrawableRes final int placeholderResId) {
        load(url, view, placeholderResId);
    }

    /**
     * Loads a drawable without a placeholder; a zero id empties the view.
     */
    public void loadResource(@DrawableRes final int resId, final ImageView view) {
        picasso.cancelRequest(view);
        if (resId == 0) {
            view.setImageDrawable(null);
            return;
        }
        picasso.load(resId).into(view);
    }

    /**
     * Loads a drawable; a zero id shows the placeholder.
     */
    public void loadResourceWithPlaceholder(@DrawableRes final int resId, final ImageView view,
                                            @DrawableRes final int placeholderResId) {
        picasso.cancelRequest(view);
        if (resId == 0) {
            view.setImageResource(placeholderResId);
            return;
        }
        picasso.load(resId).placeholder(placeholderResId).error(placeholderResId).into(view);
    }
}
