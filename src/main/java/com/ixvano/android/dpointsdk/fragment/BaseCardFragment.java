package com.ixvano.android.dpointsdk.fragment;

import android.graphics.Point;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ixvano.android.dpointsdk.datamanager.SdkCardInfoData;

/**
 * A tab page of the renewed card. It gets the card's coupons and deals and the card's anchor point
 * (where the card sits on the screen) as arguments.
 */
public abstract class BaseCardFragment extends Fragment {
    static final String ARG_CARD_DATA = "card_data";
    static final String ARG_ANCHOR_POINT = "anchor_point";

    static Bundle createArguments(SdkCardInfoData cardData, Point anchorPoint) {
        final Bundle args = new Bundle();
        args.putParcelable(ARG_CARD_DATA, cardData);
        args.putParcelable(ARG_ANCHOR_POINT, anchorPoint);
        return args;
    }

    /** @return the card's coupons and deals, or null */
    SdkCardInfoData getCardData() {
        return getArguments() != null ? (SdkCardInfoData) getArguments().getParcelable(ARG_CARD_DATA) : null;
    }
}
