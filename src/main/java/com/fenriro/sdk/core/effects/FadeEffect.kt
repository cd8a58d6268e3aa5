/*
 * Parcelable pair of fade-in and fade-out durations in milliseconds; NONE has both at zero.
 */
package com.fenriro.sdk.core.effects

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class FadeEffect(
    val fadeInDurationMs: Long,
    val fadeOutDurationMs: Long,
) : Parcelable {
    companion object {
        @JvmField
        val NONE = FadeEffect(0L, 0L)
    }
}
