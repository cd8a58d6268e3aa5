package dimens

import android.content.Context
import android.content.res.TypedArray

/**
 * Dimension attributes read from styled attributes, with a dimension resource as the fallback.
 */
object DimensionUtils {

    /**
     * The pixel size at index of attributes, or defaultDimenRes's pixel size when the attribute is
     * absent.
     */
    fun getDimensionPixelSize(defaultDimenRes: Int, index: Int, context: Context, attributes: TypedArray): Int =
        attributes.getDimensionPixelSize(index, context.resources.getDimensionPixelSize(defaultDimenRes))
}
