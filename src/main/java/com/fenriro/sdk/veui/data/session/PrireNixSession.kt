/*
 * Saved session state: the serialized themes and a video volume.
 */
package com.fenriro.sdk.veui.data.session

import androidx.annotation.Keep

@Keep
data class PrireNixSession(
    val serailizableThemes: SerializablePrireNixThemes,
    val videoVolume: Float
)
