package app.gallery.ui.insets

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/** Hands the window insets that reach this view to [callback], and asks for them once now. */
fun View.applyInsets(callback: (View, WindowInsetsCompat) -> WindowInsetsCompat) {
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets -> callback(view, insets) }
    ViewCompat.requestApplyInsets(this)
}
