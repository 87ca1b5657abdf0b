/*
 * Converts between dips and pixels with the display density from the context's resources. The
 * rounded variants add 0.5 and truncate toward zero. At density 2.625, 10 dips gives 26.25, then
 * 26.75, then 26. This rounds half up for positive values, but for negative ones it truncates
 * toward zero instead.
 */
package ad.view

import android.content.Context
import android.util.TypedValue

class DensityConverter {
    private fun getDensity(context: Context): Float {
        val metrics = context.resources.displayMetrics
        return metrics.density
    }

    /**
     * For DIP, applyDimension multiplies by the same density that scaleDips uses.
     */
    fun dipsToPixels(dips: Float, context: Context): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, context.resources.displayMetrics)
    }

    fun dipsToRoundedPixels(dips: Float, context: Context): Int {
        val pixels = dipsToPixels(dips, context)
        return (pixels + 0.5f).toInt()
    }

    fun scaleDips(dips: Float, context: Context): Float {
        val density = getDensity(context)
        return density * dips
    }

    fun scaleDipsRounded(dips: Float, context: Context): Int {
        val scale = scaleDips(dips, context)
        return (scale + 0.5f).toInt()
    }

    fun pixelsToDips(pixels: Float, context: Context): Float {
        val density = getDensity(context)
        return pixels / density
    }

    fun pixelsToRoundedDips(pixels: Float, context: Context): Int {
        val rounded = pixelsToDips(pixels, context)
        return (rounded + 0.5f).toInt()
    }
}
