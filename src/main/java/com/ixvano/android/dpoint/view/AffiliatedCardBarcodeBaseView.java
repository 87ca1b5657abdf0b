/*
 * Abstract base for card barcode views. Each subclass names its card kind through getKind and
 * draws its barcode in loadBarcode. getAffiliatedInfo fetches that card's info from the SDK
 * context held by the application instance, returning null when no SDK context is set.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpointsdk.localinterface.AffiliatedCardInfoInterface;
import com.ixvano.android.dpointsdk.localinterface.DpointSdkContextInterface;
import com.ixvano.android.dpointsdk.localinterface.IdentificationExtraTaskType;

import app.util.AppLogger;

public abstract class AffiliatedCardBarcodeBaseView extends LinearLayout {

    private static final String LOG_TAG = "dpoint "
            + AffiliatedCardBarcodeBaseView.class.getSimpleName();

    public AffiliatedCardBarcodeBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void loadBarcode(final Context context);

    abstract IdentificationExtraTaskType getKind();

    AffiliatedCardInfoInterface getAffiliatedInfo() {
        final DpointSdkContextInterface sdkContext = DocomoApplication.getInstance().getSdkContext();

        // Logs and returns null so subclasses can skip rendering.
        if (sdkContext == null) {
            AppLogger.e(LOG_TAG, "sdk interface un initialize");
            return null;
        }
        return sdkContext.getAffiliatedCardInfo(getKind());
    }
}
