package app.utils

import android.view.View

/**
 * Runs [action] with the clicked view on each click.
 */
fun View.bindClick(action: (View) -> Any?) {
    setOnClickListener { action(it) }
}

/** Runs [action] on each click. */
fun View.setOnClickAction(action: () -> Unit) = util.ViewUtils.setOnClickAction(this, action)

/** Runs [action] on a click unless the last one let through came less than 300 ms before. */
fun View.setDebouncedOnClickListener(action: (View) -> Unit) =
    setOnClickListener(app.gallery.host.SafeClickListener(300, action))
