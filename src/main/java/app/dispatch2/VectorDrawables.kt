package app.dispatch2

import android.content.Context
import android.graphics.drawable.VectorDrawable

/** The call form of [vectorDrawable] that the timeline's text label uses. */
fun Context.getVectorDrawable(): VectorDrawable? = vectorDrawable
