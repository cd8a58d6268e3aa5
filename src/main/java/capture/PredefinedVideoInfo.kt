package capture

import pip.PredefinedPipVideo

/** The picture-in-picture video once it validated, with its [duration] in ms (the recording's cap). */
data class PredefinedVideoInfo(val video: PredefinedPipVideo, val duration: Long)
