/*
 * Groups the theme, music effects and video volume used for an export.
 */
package adjust

import app.prirenix.PrireNixTheme

internal data class ExportParams(
    val theme: PrireNixTheme,
    val musicEffects: List<*>,
    val videoVolume: Float,
)
