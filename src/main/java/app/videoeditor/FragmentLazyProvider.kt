/*
 * Supplies the sheet's host activity for kind 0, or, for any other kind, a ColorPalette obtained
 * through E1_2.z.
 */
package app.videoeditor

import jallalio.ColorPalette
import com.google.android.gms.internal.measurement.E1_2

internal class FragmentLazyProvider(
    private val fragment: CaptionsBottomSheet,
    private val kind: Int,
) : Function0<Any?> {

    override fun invoke(): Any? = when (kind) {
        0 -> fragment.requireActivity()
        else -> E1_2.z(fragment).get<ColorPalette>(ColorPalette::class, null, null)
    }
}
