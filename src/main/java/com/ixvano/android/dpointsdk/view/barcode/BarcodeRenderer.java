package com.ixvano.android.dpointsdk.view.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import session.UserSession;

/**
 * Draws the points card number of the user as a CODE 128 barcode, and the number itself under it.
 */
public class BarcodeRenderer {

    private static final int DEFAULT_WIDTH = 600;
    private static final int DEFAULT_HEIGHT = 150;

    private String cardNumber;

    /**
     * @param context any context
     * @param imageView view the barcode is drawn into
     * @return false when there is no card number to draw
     */
    public boolean drawBarcode(Context context, ImageView imageView) {
        UserSession session = UserSession.getInstance();
        cardNumber = session != null ? session.getDpointCardNumber() : null;
        if (TextUtils.isEmpty(cardNumber) || imageView == null) {
            return false;
        }
        int width = imageView.getWidth() > 0 ? imageView.getWidth() : DEFAULT_WIDTH;
        int height = imageView.getHeight() > 0 ? imageView.getHeight() : DEFAULT_HEIGHT;
        try {
            BitMatrix matrix = new MultiFormatWriter().encode(cardNumber, BarcodeFormat.CODE_128, width, height);
            Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            imageView.setImageBitmap(bitmap);
            return true;
        } catch (WriterException | IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Draws the number of the last drawn barcode, in groups of four digits.
     *
     * @param imageView view the number is drawn into
     * @param textSize text size in pixels
     */
    public void drawBarcodeNumber(ImageView imageView, int textSize) {
        if (TextUtils.isEmpty(cardNumber) || imageView == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < cardNumber.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                text.append(' ');
            }
            text.append(cardNumber.charAt(i));
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize);
        int width = Math.max(1, (int) Math.ceil(paint.measureText(text.toString())));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int height = Math.max(1, (int) Math.ceil(metrics.descent - metrics.ascent));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text.toString(), 0, -metrics.ascent, paint);
        imageView.setImageBitmap(bitmap);
    }
}
