package widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Plain FrameLayout that wraps a rendered native video ad's view, so the caller receives one
 * container around the inflated layout.
 */
class WrapperLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs)
