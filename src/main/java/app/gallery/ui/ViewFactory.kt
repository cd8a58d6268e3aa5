package app.gallery.ui

import android.content.res.Resources
import android.view.View

object ViewFactory {
    /** True when the resources lay views out left to right. */
    @JvmStatic
    fun isCollapsible(resources: Resources): Boolean =
        resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_LTR
}
