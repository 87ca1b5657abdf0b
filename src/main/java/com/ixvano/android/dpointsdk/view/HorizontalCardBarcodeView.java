/*
 * Inflates the barcode layout into itself and keeps its barcode and number image views. A tap
 * anywhere on the view is reported to the listener as onCardTap(true). adjustBarcodeNumber renders
 * the barcode through BarcodeRenderer and draws the number image only after a successful barcode
 * render.
 */
package com.ixvano.android.dpointsdk.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.view.barcode.BarcodeRenderer;

public class HorizontalCardBarcodeView extends LinearLayout {


    private ImageView barcodeImage;
    private ImageView barcodeNumberImage;

    private BarcodeClickListener callbacks;
    private Context context;


    public HorizontalCardBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);

    }

    private void initView(Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);

        // With attachToRoot true, inflate returns this view itself, so the click listener below
        // covers the whole view.
        View view = inflater.inflate(R.layout.view_horizontal_card_barcode, this, true);
        this.context = context;
        barcodeImage = view.findViewById(R.id.iv_horizontal_card_barcode);
        barcodeNumberImage = view.findViewById(R.id.iv_horizontal_card_barcode_number);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that come before setCallbacks are ignored.
                if (callbacks != null) {
                    callbacks.onCardTap(true);
                }
            }
        });
    }

    public void adjustBarcodeNumber() {
        BarcodeRenderer barcodeRenderer = new BarcodeRenderer();
        boolean bcResult = barcodeRenderer.drawBarcode(context, barcodeImage);
        // The number is drawn only when the barcode rendered, so it never appears without a
        // barcode.
        if (bcResult) {

            Resources res = getResources();
            // getDimension returns pixels, which are truncated here to an int text size.
            int textSize = (int) res.getDimension(R.dimen.barcode_number_text_size);

            barcodeRenderer.drawBarcodeNumber(barcodeNumberImage, textSize);
        }

    }

    public void setCallbacks(@NonNull BarcodeClickListener callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * 바코드 클릭 리스너
     */
    public interface BarcodeClickListener {
        void onCardTap(boolean isAutoDisplay);
    }
}
