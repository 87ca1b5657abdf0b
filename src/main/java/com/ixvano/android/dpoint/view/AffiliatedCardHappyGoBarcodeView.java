/*
 * Barcode view that inflates its layout when constructed. loadBarcode passes the barcode container
 * to renderBarcode, which reads the card number for kind DOWNLOAD_1 and draws it with
 * HappyGoBarcodeRenderer. Missing card info or an empty card number stops rendering with an error
 * log.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpointsdk.localinterface.AffiliatedCardInfoInterface;
import com.ixvano.android.dpointsdk.localinterface.IdentificationExtraTaskType;

import app.util.AppLogger;


public class AffiliatedCardHappyGoBarcodeView extends AffiliatedCardBarcodeBaseView {

    private static final String TAG = AffiliatedCardHappyGoBarcodeView.class.getSimpleName();

    public AffiliatedCardHappyGoBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_happy_go_barcode, this);
    }

    private void renderBarcode(final Context context, final LinearLayout barcodeLayout) {
        final AffiliatedCardInfoInterface info = getAffiliatedInfo();

        if (info == null) {
            AppLogger.e(TAG, "set barcode result failed info interface is null");
            return;
        }

        String cardNumber = info.getCardNumber();
        if (TextUtils.isEmpty(cardNumber)) {
            AppLogger.e(TAG, "set barcode result failed card number is null");
            return;
        }

        // The render result is only logged; failure leaves the container as the renderer left it.
        final boolean successRenderBarcode =
                new HappyGoBarcodeRenderer(context, barcodeLayout).render(cardNumber);

        AppLogger.d(TAG, "set barcode result:" + successRenderBarcode);
    }

    @Override
    public void loadBarcode(final Context context) {
        // Looked up each call, after the constructor has inflated the layout holding it.
        final LinearLayout barcodeLayout = this.findViewById(R.id.ll_barcode);
        renderBarcode(context, barcodeLayout);
    }

    @Override
    IdentificationExtraTaskType getKind() {
        return IdentificationExtraTaskType.AFFILIATED_CARD_DOWNLOAD_1;
    }
}
