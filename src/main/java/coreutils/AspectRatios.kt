package coreutils

import com.fenriro.sdk.core.AspectRatio

/**
 * The aspect ratios the editor falls back to: [DEFAULT] is the portrait 9:16 that it starts with
 * when a source's own ratio can't be read.
 */
object AspectRatios {
    val DEFAULT = AspectRatio(9.0 / 16)
}
