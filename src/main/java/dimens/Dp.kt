package dimens

import android.content.res.Resources
import android.util.TypedValue

/** This many dp in pixels, on the device's screen. */
val Float.dp: Float
    get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, Resources.getSystem().displayMetrics)
