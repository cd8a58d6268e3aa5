/*
 * Describes one GIF export: only the destination file is supplied by the caller. The range, fps,
 * width, dithering and reverse settings are fixed here, and equality and hashing cover all six
 * values.
 */
package app.video.decode

import ue.MediaTimeRange

import java.io.File

class GifParams(
    val destFile: File
) {

    /**
     * These five values come from initializers, not constructor parameters, so every instance
     * starts with the same settings.
     */
    val sourceVideoRangeMs = MediaTimeRange(0L, 1000L)
    val fps = 15
    val width = 360
    val useDithering = true
    val reverse = true

    override fun toString(): String = "Params(destFile=$destFile, sourceVideoRangeMs=$sourceVideoRangeMs, fps=$fps, width=$width, useDithering=$useDithering, reverse=$reverse)"

    /**
     * Compares the destination file and all five settings.
     */
    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other is GifParams -> {
            destFile == other.destFile &&
                    sourceVideoRangeMs == other.sourceVideoRangeMs &&
                    fps == other.fps &&
                    width == other.width &&
                    useDithering == other.useDithering &&
                    reverse == other.reverse
        }
        else -> false
    }

    /**
     * Combines the same six fields as equals with the 31 multiplier, so equal objects hash
     * equally.
     */
    override fun hashCode(): Int {
        var result = destFile.hashCode()
        result = 31 * result + sourceVideoRangeMs.hashCode()
        result = 31 * result + fps
        result = 31 * result + width
        result = 31 * result + useDithering.hashCode()
        result = 31 * result + reverse.hashCode()
        return result
    }
}
