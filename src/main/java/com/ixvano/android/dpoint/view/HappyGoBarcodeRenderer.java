package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Fills a layout with an affiliated card's CODE 128 barcode and its number under it (the layout's
 * previous content is replaced).
 */
public class HappyGoBarcodeRenderer {

    private final Context context;
    private final LinearLayout barcodeLayout;

    /**
     * @param context       context of the views made
     * @param barcodeLayout layout the barcode and number are put into
     */
    public HappyGoBarcodeRenderer(final Context context, final LinearLayout barcodeLayout) {
        this.context = context;
        this.barcodeLayout = barcodeLayout;
    }

    /**
     * @param cardNumber the card number
     * @return false when there is no layout, or the number is empty or cannot be encoded
     */
    public boolean render(final String cardNumber) {
        if (barcodeLayout == null) {
            return false;
        }
        final ImageView image = new ImageView(context);
        image.setAdjustViewBounds(true);
        final TextView number = new TextView(context);
        number.setGravity(Gravity.CENTER_HORIZONTAL);
        if (!new LotteBarcodeRenderer().render(cardNumber, image, number)) {
            return false;
        }
        barcodeLayout.removeAllViews();
        barcodeLayout.setOrientation(LinearLayout.VERTICAL);
        barcodeLayout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        barcodeLayout.addView(number, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return true;
    }
}
