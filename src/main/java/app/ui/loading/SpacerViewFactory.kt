/*
 * Creates one invisible square spacer view, sized from a dimension resource.
 */
package app.ui.loading

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.loading.DispatchFunction0
import app.media3.ViewFactory

class SpacerViewFactory : ViewFactory {

    var spacerView: View? = null
    val viewLazy = lazy(LazyThreadSafetyMode.NONE, DispatchFunction0(5, this))

    /**
     * The first view is cached, so later calls return that same instance and ignore any new
     * Context.
     */
    fun createView(context: Context): View = spacerView ?: run {

        val view = View(context)

        val size = context.resources.getDimensionPixelSize(2131165295)

        view.layoutParams = ViewGroup.LayoutParams(size, size)

        view.visibility = View.INVISIBLE

        this.spacerView = view

        view
    }
}
