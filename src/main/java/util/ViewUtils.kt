package util

import android.view.View

/** Click helpers for the editor's views. */
object ViewUtils {

    /** Runs [action] on each click of [view]. */
    @JvmStatic
    fun setOnClickAction(view: View, action: () -> Unit) {
        view.setOnClickListener { action() }
    }

    /** Hands each click of [view] to [listener] with the clicked view. */
    @JvmStatic
    fun setClickListener(view: View, listener: (View) -> Unit) {
        view.setOnClickListener(listener)
    }
}
