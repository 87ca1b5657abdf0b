/*
 * Subclass of DisposablePicassoImageView that supplies its own load callback and bitmap
 * transformation through the base class's factory methods. The transformation repaints each loaded
 * bitmap, through a shader, into a new bitmap shaped by a rounded-rectangle path built from
 * cornerRadii. Once a load succeeds, the callback switches the child image view to fit-center
 * scaling with adjusted bounds. The paint, path and radii are fields shared by every transform
 * call on this instance.
 */
package com.ixvano.android.dpointsdk.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import imageload.PicassoCallback;
import imageload.PicassoTransformation;

public class DisposablePicassoRoundedCornerImageView extends DisposablePicassoImageView {

    private Paint paint = new Paint();
    private Path clipPath = new Path();
    /**
     * Eight values, an x and a y radius for each corner, in the order top-left, top-right,
     * bottom-right, bottom-left, which is how Path.addRoundRect reads them.
     */
    private float[] cornerRadii = new float[8];

    @Override
    PicassoCallback createLoadCallback() {
        return new PicassoCallback() {
            @Override
            public void onSuccess() {
                if (imageView == null) {
                    return;
                }
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setAdjustViewBounds(true);
            }

            @Override
            public void onError(Exception e) {
            }
        };
    }

    @Override
    PicassoTransformation createTransformation() {
        return new PicassoTransformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                // With a clamping bitmap shader, drawing the path copies source pixels only inside
                // the path. The rest of the ARGB_8888 output stays transparent.
                paint.setAntiAlias(true);
                paint.setShader(new BitmapShader(source,
                        Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

                Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);

                clipPath.addRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), cornerRadii, Path.Direction.CW);
                canvas.drawPath(clipPath, paint);
                // Picasso requires a transformation that returns a new bitmap to recycle its
                // input. Here the output is always a new bitmap.
                if (source != output) {
                    source.recycle();
                }
                return output;
            }

            @Override
            public String key() {
                // Picasso combines this key into the cache key for transformed results.
                return getClass().getSimpleName();
            }
        };
    }

    protected DisposablePicassoRoundedCornerImageView() {
        // Passes no context or attributes; the base class's attribute readers treat this as the
        // default placeholder with resizing off.
        super(null, null);
    }
}
