package com.ixvano.android.dpoint.fragment;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.enumerate.CardType;
import com.ixvano.android.dpointsdk.localinterface.IdentificationExtraTaskType;

/**
 * The L.POINT card screen (LotteCardActivity): {@link HappyGoCardFragment}'s screen for the L.POINT card.
 */
public class LotteCardFragment extends HappyGoCardFragment {

    /**
     * @param hasAffiliatedCardInfo whether the SDK holds the card's information
     * @return the fragment
     */
    public static LotteCardFragment newInstance(final boolean hasAffiliatedCardInfo) {
        final LotteCardFragment fragment = new LotteCardFragment();
        fragment.setArguments(createArguments(hasAffiliatedCardInfo));
        return fragment;
    }

    @Override
    protected CardType getCardType() {
        return CardType.LOTTE;
    }

    @Override
    protected IdentificationExtraTaskType getDownloadKind() {
        return IdentificationExtraTaskType.AFFILIATED_CARD_DOWNLOAD_0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lotte_card;
    }
}
