package graphics

import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter

/**
 * AndroidX core's blend-mode helper (package-private in androidx.core.graphics, not served): the
 * platform blend mode and colour filter of API 29 and up.
 */
object BlendModeHelper {
    @JvmStatic
    fun dstOverBlendMode(): BlendMode? = BlendMode.DST_OVER

    @JvmStatic
    fun createColorFilter(color: Int, mode: BlendMode): BlendModeColorFilter = BlendModeColorFilter(color, mode)
}
