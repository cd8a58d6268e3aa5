/*
 * Themes list, the selected theme's index, and an optional music effect.
 */
package com.fenriro.sdk.veui.data.session

import androidx.annotation.Keep

@Keep
data class SerializablePrireNixThemes(
    val selectedThemeIndex: Int,
    val themes: List<SerializablePrireNixTheme>,
    val musicEffect: SerializableMusicEffect?,
)
