package com.ixvano.android.dpointsdk.fragment;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.datamanager.SdkCardInfoData;
import com.ixvano.android.dpointsdk.datamanager.SdkDealsInfoData;

import java.util.List;

/**
 * The recommendation tab of the renewed card: how many deals the card holds (placeholders, which
 * stand for deals not held yet, are not counted).
 */
public class CampaignFragment extends BaseCardFragment {

    /**
     * @param cardData    the card's coupons and deals, may be null
     * @param anchorPoint where the card sits on the screen, may be null
     * @return the tab page
     */
    public static CampaignFragment newInstance(@Nullable SdkCardInfoData cardData, @Nullable Point anchorPoint) {
        final CampaignFragment fragment = new CampaignFragment();
        fragment.setArguments(createArguments(cardData, anchorPoint));
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final SdkCardInfoData cardData = getCardData();
        final List<SdkDealsInfoData> deals = cardData != null ? cardData.getDeals() : null;
        int count = 0;
        if (deals != null) {
            for (SdkDealsInfoData deal : deals) {
                if (!deal.isPlaceholder()) {
                    count++;
                }
            }
        }
        final TextView text = new TextView(inflater.getContext());
        text.setText(getResources().getQuantityString(R.plurals.dpointsdk_renewal_card_deals, count, count));
        return text;
    }
}
