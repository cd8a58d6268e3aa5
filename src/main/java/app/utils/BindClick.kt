package app.utils

import android.view.View

/**
 * Runs [action] with the clicked view on each click.
 */
fun View.bindClick(action: (View) -> Any?) {
    setOnClickListener { action(it) }
}
