package app.util

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/** Layout inflation of the list screens. */
object InflateUtils {

    /** Inflates [layoutId] with [parent]'s context, laid out for [root] and added to it when [attach]. */
    @JvmStatic
    fun inflate(parent: ViewGroup, layoutId: Int, root: ViewGroup?, attach: Boolean): View =
        LayoutInflater.from(parent.context).inflate(layoutId, root, attach)
}
