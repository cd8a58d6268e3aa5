/*
 * Acts as a predicate or no-op chosen by origin. Origins 0 to 3 require a Boolean and return Unit.
 * Origin 4 tests for a ViewGroup and origin 5 for a view that is not a TitledImageView. Any other
 * origin accepts only a TitledImageView measured wider than zero.
 */
package app.camera.ui2

import android.view.View
import android.view.ViewGroup
import com.fenriro.sdk.core.ui.widget.TitledImageView

class ViewFilter(val origin: Int) : Function1<Any?, Any> {

    override fun invoke(value: Any?): Any {
        return when (origin) {
            0 -> {
                value as Boolean
                Unit
            }
            1 -> {
                value as Boolean
                Unit
            }
            2 -> {
                value as Boolean
                Unit
            }
            3 -> {
                value as Boolean
                Unit
            }
            4 -> (value as View) is ViewGroup
            5 -> (value as View) !is TitledImageView
            else -> {
                val view = value as View
                view is TitledImageView && view.measuredWidth > 0
            }
        }
    }

    /**
     * Provides one shared instance for each origin 0 to 6; each instance's behavior follows only
     * the origin passed to it.
     */
    companion object {
        val TRUE_FILTER = ViewFilter(0)
        val TITLED_IMAGE_FILTER = ViewFilter(1)
        val CHECK_FILTER = ViewFilter(2)
        val ANIMATING_FILTER = ViewFilter(3)
        val VIEW_GROUP_FILTER = ViewFilter(4)
        val NOT_TITLED_FILTER = ViewFilter(5)
        val VISIBLE_TITLED_FILTER = ViewFilter(6)
    }
}
