/*
 * Pairs an optional viewport with a player position in milliseconds.
 */
package app.captions2

import geometry.Viewport

data class PlayerViewPortParams(
    val viewPort: Viewport?,
    val playerPositionMs: Long,
)
