/*
 * Wraps one aspect ratio as a fixed choice, with a short label from toString.
 */
package editor.effects

import com.fenriro.sdk.core.AspectRatio

public data class FixedAspectRatio(
    val aspectRatio: AspectRatio,
) {
    override fun toString(): String = "Fixed(aspectRatio=$aspectRatio)"
}
