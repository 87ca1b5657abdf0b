/*
 * Extends the Picasso-backed view so each loaded bitmap is redrawn with rounded corners. The
 * corner radii are read once from styled attributes. It overrides the two factory methods the
 * parent calls on every URL load. The transformation clips the bitmap to a rounded rectangle, and
 * the callback switches the child to FIT_CENTER with adjusted bounds once the load succeeds.
 */
package com.ixvano.android.dpoint.widget.recyclerview.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvano.android.dpoint.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Transformation;

import java.util.Arrays;

public class DisposablePicassoRoundedCornerImageView extends DisposablePicassoImageView {

    /**
     * The Paint and Path are shared by every transformation this view creates; the path is reset
     * and the shader replaced on each call.
     */
    private final Paint cornerPaint = new Paint();
    private final Path cornerPath = new Path();
    /**
     * Eight values give the x and y radius of each corner in top-left, top-right, bottom-right,
     * bottom-left order, as Path.addRoundRect expects.
     */
    private final float[] cornerRadii;

    public DisposablePicassoRoundedCornerImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.cornerRadii = computeCornerRadii(context, attrs, 0);
    }


    // index 2 applies to all corners; otherwise 3, 4, 1, 0 are read per corner
    private float[] computeCornerRadii(Context context, AttributeSet attrs, int defStyleAttr) {
        // Example: index 2 at 12px yields eight 12s; 0 falls through to the per-corner reads.
        int readAllRadius = readCornerRadius(context, attrs, defStyleAttr, 2);
        if (readAllRadius != 0) {
            return new float[]{
                    readAllRadius, readAllRadius, readAllRadius, readAllRadius,
                    readAllRadius, readAllRadius, readAllRadius, readAllRadius
            };
        }
        int topLeft = readCornerRadius(context, attrs, defStyleAttr, 3);
        int topRight = readCornerRadius(context, attrs, defStyleAttr, 4);
        int bottomRight = readCornerRadius(context, attrs, defStyleAttr, 1);
        int bottomLeft = readCornerRadius(context, attrs, defStyleAttr, 0);
        // Each corner radius is written twice, as equal x and y radii.
        return new float[]{
                topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft
        };
    }

    private int readCornerRadius(@Nullable Context context, @Nullable AttributeSet attrs, int defStyleAttr, int index) {
        if (attrs == null || context == null) return 0;
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DisposablePicassoRoundedCornerImageView, defStyleAttr, 0);
        int radius = typedArray.getDimensionPixelSize(index, 0);
        typedArray.recycle();
        return radius;
    }

    @Override
    Callback createCallback() {
        return new Callback() {
            @Override
            public void onSuccess() {
                // The load completes asynchronously, and clear() may have dropped the child in the
                // meantime.
                if (imageView == null) return;
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setAdjustViewBounds(true);
            }

            @Override
            public void onError(Exception e) {
            }

        };
    }

    @Override
    Transformation createTransformation() {
        return new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                cornerPaint.setAntiAlias(true);
                // The CLAMP shader paints the source pixels. Only the area inside the rounded path
                // is drawn, so the ARGB_8888 result stays transparent at the corners.
                cornerPaint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                final Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
                final Canvas canvas = new Canvas(result);
                cornerPath.reset();
                cornerPath.addRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), cornerRadii, Path.Direction.CW);
                canvas.drawPath(cornerPath, cornerPaint);
                // Picasso's Transformation contract requires recycling the source when a different
                // bitmap is returned.
                if (source != result) {
                    source.recycle();
                }
                return result;
            }

            @Override
            public String key() {
                // Because the key includes the radii, Picasso's cache keeps differently rounded
                // results of the same URL apart.
                return DisposablePicassoRoundedCornerImageView.class.getSimpleName() + Arrays.toString(cornerRadii);
            }
        };
    }
}
