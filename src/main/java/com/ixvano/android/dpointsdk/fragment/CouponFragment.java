package com.ixvano.android.dpointsdk.fragment;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.datamanager.FavoriteCouponInfoData;
import com.ixvano.android.dpointsdk.datamanager.SdkCardInfoData;

import java.util.List;

/**
 * The favourite-coupon tab of the renewed card: one line per coupon (name and valid period), or a
 * note when there is none.
 */
public class CouponFragment extends BaseCardFragment {

    /**
     * @param cardData    the card's coupons and deals, may be null
     * @param anchorPoint where the card sits on the screen, may be null
     * @return the tab page
     */
    public static CouponFragment newInstance(@Nullable SdkCardInfoData cardData, @Nullable Point anchorPoint) {
        final CouponFragment fragment = new CouponFragment();
        fragment.setArguments(createArguments(cardData, anchorPoint));
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        final SdkCardInfoData cardData = getCardData();
        final List<FavoriteCouponInfoData> coupons = cardData != null ? cardData.getCoupons() : null;
        if (coupons == null || coupons.isEmpty()) {
            final TextView empty = new TextView(inflater.getContext());
            empty.setText(R.string.dpointsdk_renewal_card_no_coupon);
            list.addView(empty);
            return list;
        }
        for (FavoriteCouponInfoData coupon : coupons) {
            final TextView line = new TextView(inflater.getContext());
            line.setText(coupon.getName() + "\n" + coupon.getValidPeriod());
            list.addView(line);
        }
        return list;
    }
}
