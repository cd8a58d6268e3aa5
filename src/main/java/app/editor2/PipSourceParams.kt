package app.editor2

import app.camera.pip.PipSourceItem

/**
 * Parameters of a picture-in-picture source.
 *
 * @property params Source item parameters.
 * @property durationMs Duration in milliseconds.
 */
data class PipSourceParams(
    val params: PipSourceItem,
    val durationMs: Long,
)
