package app.effects.media

import com.fenriro.sdk.core.AspectRatio

/** Gives the ratio that sizes fall back to when a video's own ratio is unset. */
interface AspectRatioProvider {
    fun obtainAspectRatio(): AspectRatio
}
