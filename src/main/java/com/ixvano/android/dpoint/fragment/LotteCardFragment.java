package com.ixvano.android.dpoint.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.data.AffiliatedCardDisplayData;
import com.ixvano.android.dpoint.enumerate.CardType;
import com.ixvano.android.dpoint.enumerate.HomeTab;
import com.ixvano.android.dpoint.scheme.handler.SchemeHandler;
import com.ixvano.android.dpoint.view.AffiliatedCardBarcodeBaseView;
import com.ixvano.android.dpoint.view.AffiliatedCardView;
import com.ixvano.android.dpointsdk.localinterface.AffiliatedCardInfoInterface;
import com.ixvano.android.dpointsdk.localinterface.DpointSdkContextInterface;
import com.ixvano.android.dpointsdk.localinterface.IdentificationExtraTaskType;

/**
 * The L.POINT card screen (LotteCardActivity): the card with its point balance; accumulate and
 * use show the card's barcode, the point area (while the points are not known) asks the SDK for
 * them again, and the menu opens the member menu.
 */
public class LotteCardFragment extends BaseFragment implements AffiliatedCardView.CardViewCallback {

    private static final String ARG_HAVE_AFFILIATED_CARD_INFO = "have_affiliated_card_info";
    private static final CardType CARD_TYPE = CardType.LOTTE;
    private static final IdentificationExtraTaskType KIND = IdentificationExtraTaskType.AFFILIATED_CARD_DOWNLOAD_0;

    private AffiliatedCardView cardView;
    private AffiliatedCardBarcodeBaseView barcodeView;

    /**
     * @param hasAffiliatedCardInfo whether the SDK holds the card's information
     * @return the fragment
     */
    public static LotteCardFragment newInstance(final boolean hasAffiliatedCardInfo) {
        final Bundle args = new Bundle();
        args.putBoolean(ARG_HAVE_AFFILIATED_CARD_INFO, hasAffiliatedCardInfo);
        final LotteCardFragment fragment = new LotteCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lotte_card, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cardView = view.findViewById(R.id.affiliated_card_view);
        barcodeView = view.findViewById(R.id.affiliated_card_barcode_view);
        cardView.initViews();
        cardView.setCardType(CARD_TYPE);
        cardView.updateState(CARD_TYPE, new AffiliatedCardDisplayData());
        cardView.setCallbacks(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        showPoint();
    }

    /** Shows the balance the SDK holds, or the "downloading" state when it is not known. */
    private void showPoint() {
        final AffiliatedCardInfoInterface info = getArguments() != null
                && getArguments().getBoolean(ARG_HAVE_AFFILIATED_CARD_INFO) ? getCardInfo() : null;
        final Long balance = info != null ? info.getPointBalance() : null;
        if (balance != null) {
            cardView.setPoint(getString(R.string.affiliated_card_point_fmt, balance));
        } else {
            cardView.showPointDownloading();
        }
    }

    @Nullable
    private static AffiliatedCardInfoInterface getCardInfo() {
        final DpointSdkContextInterface sdkContext = DocomoApplication.getInstance().getSdkContext();
        return sdkContext != null ? sdkContext.getAffiliatedCardInfo(KIND) : null;
    }

    private void showBarcode() {
        barcodeView.setVisibility(View.VISIBLE);
        barcodeView.loadBarcode(requireContext());
    }

    @Override
    public void onPointClicked() {
        final DpointSdkContextInterface sdkContext = DocomoApplication.getInstance().getSdkContext();
        if (sdkContext != null) {
            sdkContext.requestAffiliatedCardUpdate(KIND);
        }
    }

    @Override
    public void onAccumulateClicked() {
        showBarcode();
    }

    @Override
    public void onUseClicked() {
        showBarcode();
    }

    @Override
    public void onMenuClicked() {
        new SchemeHandler.SchemeHandlerBuilder(HomeTab.MEMBER_MENU.getFragment(), this).build().open();
    }
}
