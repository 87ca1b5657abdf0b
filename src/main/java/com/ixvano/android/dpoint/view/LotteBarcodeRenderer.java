package com.ixvano.android.dpoint.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * Draws an affiliated card's number as a CODE 128 barcode (into an image view, sized to it) and
 * shows the number under it.
 */
public class LotteBarcodeRenderer {

    private static final int DEFAULT_WIDTH = 600;
    private static final int DEFAULT_HEIGHT = 150;

    /**
     * @param cardNumber     the card number
     * @param barcodeImage   view the barcode is drawn into
     * @param cardNumberView view showing the number (may be null)
     * @return false when the number is empty or cannot be encoded
     */
    public boolean render(final String cardNumber, final ImageView barcodeImage, final TextView cardNumberView) {
        if (TextUtils.isEmpty(cardNumber) || barcodeImage == null) {
            return false;
        }
        final int width = barcodeImage.getWidth() > 0 ? barcodeImage.getWidth() : DEFAULT_WIDTH;
        final int height = barcodeImage.getHeight() > 0 ? barcodeImage.getHeight() : DEFAULT_HEIGHT;
        final Bitmap bitmap = encode(cardNumber, width, height);
        if (bitmap == null) {
            return false;
        }
        barcodeImage.setImageBitmap(bitmap);
        if (cardNumberView != null) {
            cardNumberView.setText(cardNumber);
        }
        return true;
    }

    /**
     * @return the CODE 128 barcode of the text, or null when it cannot be encoded
     */
    static Bitmap encode(final String text, final int width, final int height) {
        try {
            final BitMatrix matrix = new MultiFormatWriter().encode(text, BarcodeFormat.CODE_128, width, height);
            final Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }
}
