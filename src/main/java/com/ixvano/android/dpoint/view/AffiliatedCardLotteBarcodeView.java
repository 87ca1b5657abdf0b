/*
 * Barcode view that draws the card number for kind DOWNLOAD_0 into an image view and a text view.
 * Rendering is deferred to the next global layout pass rather than done at once. Each call to
 * loadBarcode registers a new one-shot listener.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpointsdk.localinterface.AffiliatedCardInfoInterface;
import com.ixvano.android.dpointsdk.localinterface.IdentificationExtraTaskType;

import app.util.AppLogger;


public class AffiliatedCardLotteBarcodeView extends AffiliatedCardBarcodeBaseView {

    private static final String TAG = AffiliatedCardLotteBarcodeView.class.getSimpleName();

    public AffiliatedCardLotteBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_lotte_barcode, this);
    }

    private void renderBarcode(final ImageView barcodeImage, final TextView cardNumberView) {
        final AffiliatedCardInfoInterface info = getAffiliatedInfo();

        if (info == null) {
            AppLogger.e(TAG, "set barcode result failed info interface is null");
            return;
        }

        // An empty card number stops rendering with an error log, like missing card info above.
        String cardNumber = info.getCardNumber();
        if (TextUtils.isEmpty(cardNumber)) {
            AppLogger.e(TAG, "set barcode result failed card number is null");
            return;
        }

        new LotteBarcodeRenderer().render(
                cardNumber, barcodeImage, cardNumberView);
    }

    @Override
    public void loadBarcode(final Context context) {
        // Rendering waits until the next layout pass of this view's tree.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the listener runs once per loadBarcode call, even though later
                // layouts keep firing.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                final ImageView imageView = findViewById(R.id.iv_lotte_barcode_image);
                final TextView cardNumberView = findViewById(R.id.tv_lotte_card_number);

                renderBarcode(imageView, cardNumberView);
            }
        });
    }

    @Override
    IdentificationExtraTaskType getKind() {
        return IdentificationExtraTaskType.AFFILIATED_CARD_DOWNLOAD_0;
    }
}
