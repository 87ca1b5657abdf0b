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
 * The HAPPY GO card screen (HappyGoCardActivity): the card with its point balance; accumulate and
 * use show the card's barcode, the point area (while the points are not known) asks the SDK for
 * them again, and the menu opens the member menu. {@link LotteCardFragment} is the same screen for the
 * L.POINT card.
 */
public class HappyGoCardFragment extends BaseFragment implements AffiliatedCardView.CardViewCallback {

    private static final String ARG_HAVE_AFFILIATED_CARD_INFO = "have_affiliated_card_info";

    private AffiliatedCardView cardView;
    private AffiliatedCardBarcodeBaseView barcodeView;

    /**
     * @param hasAffiliatedCardInfo whether the SDK holds the card's information
     * @return the fragment
     */
    public static HappyGoCardFragment newInstance(final boolean hasAffiliatedCardInfo) {
        final HappyGoCardFragment fragment = new HappyGoCardFragment();
        fragment.setArguments(createArguments(hasAffiliatedCardInfo));
        return fragment;
    }

    /**
     * @param hasAffiliatedCardInfo whether the SDK holds the card's information
     * @return the arguments of a card fragment
     */
    protected static Bundle createArguments(final boolean hasAffiliatedCardInfo) {
        final Bundle args = new Bundle();
        args.putBoolean(ARG_HAVE_AFFILIATED_CARD_INFO, hasAffiliatedCardInfo);
        return args;
    }

    /** @return the card this screen shows */
    protected CardType getCardType() {
        return CardType.HAPPY_GO;
    }

    /** @return the SDK download that holds the card's information */
    protected IdentificationExtraTaskType getDownloadKind() {
        return IdentificationExtraTaskType.AFFILIATED_CARD_DOWNLOAD_1;
    }

    /** @return the screen's layout */
    protected int getLayoutId() {
        return R.layout.fragment_happy_go_card;
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cardView = view.findViewById(R.id.affiliated_card_view);
        barcodeView = view.findViewById(R.id.affiliated_card_barcode_view);
        cardView.initViews();
        cardView.setCardType(getCardType());
        cardView.updateState(getCardType(), new AffiliatedCardDisplayData());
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
    private AffiliatedCardInfoInterface getCardInfo() {
        final DpointSdkContextInterface sdkContext = DocomoApplication.getInstance().getSdkContext();
        return sdkContext != null ? sdkContext.getAffiliatedCardInfo(getDownloadKind()) : null;
    }

    private void showBarcode() {
        barcodeView.setVisibility(View.VISIBLE);
        barcodeView.loadBarcode(requireContext());
    }

    @Override
    public void onPointClicked() {
        final DpointSdkContextInterface sdkContext = DocomoApplication.getInstance().getSdkContext();
        if (sdkContext != null) {
            sdkContext.requestAffiliatedCardUpdate(getDownloadKind());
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
