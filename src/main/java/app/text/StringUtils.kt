package app.text

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/** View helpers of the interaction answer list. */
object StringUtils {

    /** Inflates [layoutId] with the inflater of [parent]'s context into [root], attached or not. */
    @JvmStatic
    fun inflate(parent: ViewGroup, layoutId: Int, root: ViewGroup?, attachToRoot: Boolean): View =
        LayoutInflater.from(parent.context).inflate(layoutId, root, attachToRoot)
}
