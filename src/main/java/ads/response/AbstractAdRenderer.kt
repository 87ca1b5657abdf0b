/*
 * Base renderer that keeps the event delegate in one field for subclasses and inflates native
 * layouts from a spec.
 */
package ads.response

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class AbstractAdRenderer : AdRenderer {
    private var delegate: AdEventListener? = null
    override fun setDelegate(delegate: AdEventListener?) {
        this.delegate = delegate
    }

    override fun getDelegate(): AdEventListener? {
        return delegate
    }

    /**
     * attachToRoot is false, so parent only supplies layout params and the caller adds the view.
     */
    protected fun inflateLayout(context: Context, parent: ViewGroup?, layout: NativeLayoutSpec): View =
        LayoutInflater.from(context).inflate(layout.layoutId, parent, false)
}
