package com.fenriro.sdk.veui.ui.widget

import android.content.res.Resources
import android.util.TypedValue

/** Unit conversions for the widgets, by the system display metrics. */
internal object ResOps {

    /** [dp] density-independent pixels in pixels. */
    fun dip(dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics)
}
