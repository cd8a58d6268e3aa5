package views

import android.view.View
import app.gallery.host.SafeClickListener

/** Hands clicks of the view to [action], dropping those that follow the last within half a second. */
fun View.setOnSafeClickListener(action: (View) -> Unit) = setOnClickListener(SafeClickListener(500, action))
