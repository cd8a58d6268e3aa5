package app.hardware

/**
 * The resolution an export is made at: the source video's own ([VideoSourceResolution]), a fixed
 * one ([VideoResolution]), or the one the settings give ([DefaultResolution]).
 */
sealed interface HdrMode

object VideoSourceResolution : HdrMode

object DefaultResolution : HdrMode

/** A fixed resolution by the length in pixels of the video's shorter side, e.g. 720 for HD. */
enum class VideoResolution(val value: Int) : HdrMode {
    SD(480),
    HD(720),
    FHD(1080);

    /** The longer side of a 16:9 frame at this resolution, rounded to even: 854, 1280, 1920. */
    val maxSide: Int get() = (value * 16 / 9 + 1) and 1.inv()
}

/** The export and resolution calculator's name of [VideoResolution]. */
typealias AspectRatioSource = VideoResolution
