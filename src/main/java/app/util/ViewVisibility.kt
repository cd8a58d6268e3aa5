package app.util

import android.view.View
import androidx.core.view.isVisible

/** Makes the view visible. */
fun View.show() {
    isVisible = true
}
