/*
 * Names the kinds of music effect; Keep protects them from code shrinking.
 */
package com.fenriro.sdk.veui.domain.effects

import androidx.annotation.Keep

@Keep
enum class MusicEffectType {
    TRACK,
    VOICE,
    CAMERA_TRACK,
}
