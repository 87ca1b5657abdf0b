/*
 * Shows a coupon store's logo, inflated from view_new_coupon_store into this FrameLayout, and
 * reports a tap anywhere on the view to a listener along with that store. Every constructor
 * inflates the layout, so the logo view exists before setStore is called. setStore then binds the
 * store and listener and starts the image load.
 */
package com.ixvano.android.dpoint.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.entity.CouponStore;
import app.util.AppLogger;
import com.ixvano.android.dpointsdk.view.DisposablePicassoImageView;

/**
 * NewCoupon 店舗情報View
 */
public class NewCouponStoreView extends FrameLayout {

    private static final String TAG = "dpoint " + NewCouponStoreView.class.getSimpleName();
    private DisposablePicassoImageView storeLogo;
    private CouponStore store;
    private StoreClickListener listener;

    public NewCouponStoreView(Context context) {
        super(context);
        initViews();
    }

    public NewCouponStoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public NewCouponStoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(21)
    public NewCouponStoreView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View root = inflater.inflate(R.layout.view_new_coupon_store, this, true);
        storeLogo = (DisposablePicassoImageView) root.findViewById(R.id.iv_store_logo);
        // The click listener is attached once and reads the store and listener fields at tap time.
        // Taps before setStore, or with a null listener, do nothing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != store && null != listener) {
                    AppLogger.debug(TAG, "store clicked");
                    listener.onStoreClick(store);
                }
            }
        });
    }

    /**
     * store must not be null, because its image URL is read directly. A later call replaces both
     * the store and the listener.
     */
    public void setStore(CouponStore store, StoreClickListener listener) {
        this.store = store;
        this.listener = listener;
        storeLogo.loadImageWithoutDate(store.getImageUrl());
    }

    /**
     * Receives the store that was bound when the tap happened.
     */
    public interface StoreClickListener {
        void onStoreClick(CouponStore store);
    }
}
