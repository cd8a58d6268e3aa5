package app.ui

import android.content.res.Resources

/**
 * This many dp in pixels on the device's screen.
 */
val Int.toPx: Float
    get() = this * Resources.getSystem().displayMetrics.density
