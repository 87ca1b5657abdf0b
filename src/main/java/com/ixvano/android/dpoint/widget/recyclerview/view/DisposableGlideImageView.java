/*
 * A FrameLayout that holds one inflated image child and fills it through Glide, from either a URL
 * or a drawable resource. The constructor reads a placeholder drawable and four corner sizes from
 * styled attributes once. Each load method first compares the requested source with the stored
 * one. On first use or a change, it clears the Glide request, removes the old child, inflates a
 * new one and shows the placeholder, then records the source and starts the load. Setting a URL
 * zeroes imageResId and setting a resource nulls imageUrl, so only one source is recorded at a
 * time.
 */
package com.ixvano.android.dpoint.widget.recyclerview.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.ixvano.android.dpoint.R;

import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;


public class DisposableGlideImageView extends FrameLayout {
    /**
     * Pixel sizes in the order top-left, top-right, bottom-right, bottom-left, fixed at
     * construction and used only as corner radii by loadUrlWithPaddings.
     */
    private final int[] paddings;
    private AppCompatImageView imageView;
    @DrawableRes
    private int placeholderResId;
    /**
     * Last requested URL, null when the request was empty or a resource was set last; the load
     * methods compare against it to decide whether the child must be rebuilt.
     */
    private String imageUrl;
    /**
     * Last resource passed to setImageResource; it is reset to 0 by URL loads, so any later
     * nonzero id rebuilds the child.
     */
    @DrawableRes
    private int imageResId;

    public DisposableGlideImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The placeholder is read before any load so the first inflated child can show it.
        this.placeholderResId = readPlaceholder(context, attrs, 0);
        paddings = readPaddings(context, attrs, 0);
    }

    // index 3 applies to all corners; otherwise 4, 5, 1, 0 are read per corner
    private int[] readPaddings(Context context, AttributeSet attrs, int defStyleAttr) {
        // Example: index 3 at 8px yields {8, 8, 8, 8}; a value of 0 there, whether unset or
        // explicit, falls through to the per-corner reads.
        int readAllPadding = readDimension(context, attrs, defStyleAttr, 3);
        if (readAllPadding != 0) {
            return new int[]{readAllPadding, readAllPadding, readAllPadding, readAllPadding};
        }
        int topLeft = readDimension(context, attrs, defStyleAttr, 4);
        int topRight = readDimension(context, attrs, defStyleAttr, 5);
        int bottomRight = readDimension(context, attrs, defStyleAttr, 1);
        int bottomLeft = readDimension(context, attrs, defStyleAttr, 0);
        return new int[]{topLeft, topRight, bottomRight, bottomLeft};
    }

    private int readDimension(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (attrs == null) {
            return 0;
        }
        // Each call obtains and recycles its own TypedArray, so readPaddings parses the attributes
        // up to five times. The parameter named defStyleRes is used as the styleable index.
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DisposableGlideImageView, defStyleAttr, 0);
        int dimension = typedArray.getDimensionPixelSize(defStyleRes, 0);
        typedArray.recycle();
        return dimension;
    }

    @DrawableRes
    private int readPlaceholder(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        if (attrs == null) {
            return R.drawable.icon_dlogo_loadfaile_b;
        }
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DisposableGlideImageView, defStyleAttr, 0);
        // -1 marks an unset attribute, which maps to the default drawable below.
        @DrawableRes int resourceId = typedArray.getResourceId(2, -1);
        typedArray.recycle();
        return resourceId == -1 ? R.drawable.icon_dlogo_loadfaile_b : resourceId;
    }

    public void loadUrlWithPlaceholder(@Nullable String imageUrl, @DrawableRes int placeholderResId) {
        this.placeholderResId = placeholderResId;
        loadUrl(imageUrl);
    }

    public void loadUrl(@Nullable String imageUrl) {
        loadImage(imageUrl, false);
    }

    private void loadImage(@Nullable String imageUrl, boolean isBackground) {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        // An empty string becomes null, so "" and null count as the same source in the comparison
        // below.
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = null;
        }
        // With the same URL and an existing child, the child is kept and only the Glide request is
        // issued again.
        if (imageView == null || !TextUtils.equals(this.imageUrl, imageUrl)) {
            if (imageView != null) {
                // The request is cleared before the child is removed, so an in-flight load cannot
                // deliver into a detached view.
                Glide.with(this).clear(imageView);
                removeAllViews();
            }
            View inflate = LayoutInflater.from(context).inflate(R.layout.view_disposable_glide_image, this, true);
            // If the layout lacks the id, imageView stays null and the method returns before
            // recording the URL, so the next call retries the inflation.
            imageView = inflate == null ? null : inflate.findViewById(R.id.iv_disposable_glide_image);
            if (imageView == null) {
                return;
            }
            imageView.setImageResource(placeholderResId);
        }
        // This line is reached only after a usable child exists, so a failed inflate leaves the
        // previous URL in place.
        this.imageUrl = imageUrl;
        this.imageResId = 0;
        if (isBackground) {
            Glide.with(this)
                    .asBitmap()
                    .centerCrop()
                    .placeholder(placeholderResId)
                    .load(this.imageUrl)
                    .into(imageView);
        } else {
            Glide.with(this)
                    .asBitmap()
                    .centerInside()
                    .placeholder(placeholderResId)
                    .load(this.imageUrl)
                    .into(imageView);
        }
    }

    public void loadUrlWithPaddings(@Nullable String imageUrl) {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = null;
        }
        if (imageView == null || !TextUtils.equals(this.imageUrl, imageUrl)) {
            if (imageView != null) {
                Glide.with(this).clear(imageView);
                removeAllViews();
            }
            View inflate = LayoutInflater.from(context).inflate(R.layout.view_disposable_glide_image, this, true);
            imageView = inflate == null ? null : inflate.findViewById(R.id.iv_disposable_glide_image);
            if (imageView == null) {
                return;
            }
            imageView.setImageResource(placeholderResId);
        }
        this.imageUrl = imageUrl;
        this.imageResId = 0;
        // The four stored sizes become Glide corner radii in pixels, in top-left, top-right,
        // bottom-right, bottom-left order.
        Glide.with(this)
                .asBitmap()
                .transform(new GranularRoundedCorners(paddings[0], paddings[1], paddings[2], paddings[3]))
                .placeholder(placeholderResId)
                .load(this.imageUrl)
                .into(imageView);
    }

    public void setImageResource(@DrawableRes int resId) {
        if (getContext() == null) {
            return;
        }
        if (imageView == null || this.imageResId != resId) {
            if (imageView != null) {
                Glide.with(this).clear(imageView);
                removeAllViews();
            }
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.view_disposable_picasso_image, this, true);
            imageView = inflate == null ? null
                    : inflate.findViewById(R.id.iv_disposable_picasso_image);
            if (imageView == null) {
                return;
            }
        }
        this.imageUrl = null;
        this.imageResId = resId;

        // The resource is set directly on the child, so no Glide placeholder or transformation
        // applies.
        imageView.setImageResource(resId);
    }

}
