package app.media

import app.hardware.HdrMode

/**
 * Export resolutions the export task names beyond [app.hardware.VideoResolution]. UHHA (4K) is not
 * one the settings offer, so no export is made at it.
 */
object Resolution {
    val UHHA: HdrMode? = null
}
