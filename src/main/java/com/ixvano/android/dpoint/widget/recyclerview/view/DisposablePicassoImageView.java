/*
 * A Picasso-backed FrameLayout that inflates one image child and loads a URL or drawable resource
 * into it. The constructor reads the placeholder drawable from styled attributes. Loads rebuild
 * the child only on first use or when the URL or resource id changes, cancelling any pending
 * Picasso request before the old child is removed. The transformation and callback for every URL
 * load come from package-private factory methods, which subclasses override to reshape the bitmap
 * and react after loading.
 */
package com.ixvano.android.dpoint.widget.recyclerview.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.ixvano.android.dpoint.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

public class DisposablePicassoImageView extends FrameLayout {

    /**
     * This field is package-private so a subclass callback can reach the current child after an
     * asynchronous load.
     */
    AppCompatImageView imageView;
    private int placeholderResId;
    private String imageUrl;
    @DrawableRes
    private int imageResId;

    public DisposablePicassoImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.placeholderResId = readPlaceholder(context, attrs, 0);
    }

    @DrawableRes
    private int readPlaceholder(@Nullable Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // A missing context or attribute set falls back to the default drawable without reading
        // attributes.
        if (attrs == null || context == null) return R.drawable.icon_dlogo_loadfaile_b;
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DisposablePicassoImageView, defStyleAttr, 0);
        @DrawableRes int resourceId = typedArray.getResourceId(R.styleable.DisposablePicassoImageView_disposablePlaceHolderId, -1);
        typedArray.recycle();
        return resourceId == -1 ? R.drawable.icon_dlogo_loadfaile_b : resourceId;
    }

    /**
     * Detaches and empties the child view and drops the view reference, so the next load rebuilds.
     * The stored URL is left as it is.
     */
    public void clear() {
        if (imageView != null) {
            Picasso.get().cancelRequest(imageView);
            imageView.setImageDrawable(null);
            removeAllViews();
            imageView = null;
        }
    }

    public void loadImage(@Nullable String imageUrl) {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = null;
        }
        // As with Glide, an unchanged URL keeps the existing child and only reissues the request.
        if (imageView == null || !TextUtils.equals(this.imageUrl, imageUrl)) {
            if (imageView != null) {
                // Cancelling first stops a pending request from writing into the child about to be
                // removed.
                Picasso.get().cancelRequest(imageView);
                removeAllViews();
            }
            View inflate = LayoutInflater.from(context).inflate(R.layout.view_disposable_picasso_image, this,
                    true);
            imageView = inflate == null ? null
                    : inflate.findViewById(R.id.iv_disposable_picasso_image);
            if (imageView == null) {
                return;
            }
            imageView.setImageResource(placeholderResId);
        }
        this.imageUrl = imageUrl;
        this.imageResId = 0;
        // fit() defers decoding until the child has a measured size. The transformation and
        // callback are created fresh for every load through the overridable factories below.
        Picasso.get().load(this.imageUrl).placeholder(placeholderResId).transform(createTransformation()).fit().centerInside().into(imageView, createCallback());
    }

    /**
     * The base callback ignores both outcomes; subclasses override it.
     */
    Callback createCallback() {
        return new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Exception e) {
            }
        };
    }

    /**
     * This is the base, pass-through transformation: the bitmap is returned unchanged.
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
     * The placeholder is stored in the field, so later loads that do not pass one keep using it.
     */
    public void loadUrlWithPlaceholder(@Nullable String imageUrl, @DrawableRes int placeholderResId) {
        this.placeholderResId = placeholderResId;
        loadImage(imageUrl);
    }

    /**
     * The layout is chosen only when the child is rebuilt. If the URL matches the previous load,
     * the child inflated by loadImage stays in place.
     */
    public void loadCroppedImage(@Nullable String imageUrl) {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = null;
        }
        if (imageView == null || !TextUtils.equals(this.imageUrl, imageUrl)) {
            if (imageView != null) {
                Picasso.get().cancelRequest(imageView);
                removeAllViews();
            }
            View inflate = LayoutInflater.from(context).inflate(R.layout.view_disposable_picasso_crop_type_image, this,
                    true);
            imageView = inflate == null ? null
                    : inflate.findViewById(R.id.iv_disposable_picasso_image);
            if (imageView == null) {
                return;
            }
            imageView.setImageResource(placeholderResId);
        }
        this.imageUrl = imageUrl;
        this.imageResId = 0;
        Picasso.get().load(this.imageUrl).placeholder(placeholderResId).transform(createTransformation()).fit().centerInside().into(imageView, createCallback());
    }

    public void setImageResource(@DrawableRes int resId) {
        if (getContext() == null) {
            return;
        }
        // Rebuild only when the id changes; URL loads set imageResId to 0, so any nonzero id
        // rebuilds after one.
        if (imageView == null || this.imageResId != resId) {
            if (imageView != null) {
                Picasso.get().cancelRequest(imageView);
                removeAllViews();
            }
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.view_disposable_picasso_image, this,
                    true);
            imageView = inflate == null ? null
                    : inflate.findViewById(R.id.iv_disposable_picasso_image);
            if (imageView == null) {
                return;
            }
        }
        this.imageUrl = null;
        this.imageResId = resId;

        imageView.setImageResource(resId);
    }


}
