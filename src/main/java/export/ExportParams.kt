/*
 * Bundles every setting one export run needs: the resolution mode, aspect ratio, effects timeline,
 * source ranges, audio mix, output file and encoder preference. The constructor is internal, so
 * outside the module new instances come only from copy. Copy replaces resolution, aspect ratio,
 * effects and size and passes every other field through unchanged. Instances are compared by value
 * over all fourteen fields, so two params with identical settings are equal and hash alike.
 */
package export

import android.net.Uri
import android.util.Size
import app.audio.AudioItem
import app.hardware.HdrMode
import app.track.VideoRangeList
import app.video.decode.GifParams
import com.fenriro.sdk.core.AspectRatio
import effect.timeline.Effects
import java.io.File

class ExportParams internal constructor(
    val resolution: HdrMode,
    val aspectRatio: AspectRatio,
    val effects: Effects,
    val videoRangeList: VideoRangeList,
    val debugEnabled: Boolean,
    val destDir: File,
    val fileExt: String,
    val fileName: String,
    val volumeVideo: Float,
    val musicEffects: List<AudioItem>,
    val extraAudioFile: Uri,
    val interactivePreviewParams: GifParams?,
    val size: Size,
    val useHevcIfPossible: Boolean,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ExportParams) return false

        if (resolution != other.resolution) return false
        if (aspectRatio != other.aspectRatio) return false
        if (effects != other.effects) return false
        if (videoRangeList != other.videoRangeList) return false
        if (debugEnabled != other.debugEnabled) return false
        if (destDir != other.destDir) return false
        if (fileExt != other.fileExt) return false
        if (fileName != other.fileName) return false
        // The Float is compared with compareTo rather than !=, so NaN counts as equal to NaN and
        // 0.0f differs from -0.0f. That matches how Float.hashCode treats those values in
        // hashCode.
        if (volumeVideo.compareTo(other.volumeVideo) != 0) return false
        if (musicEffects != other.musicEffects) return false
        if (extraAudioFile != other.extraAudioFile) return false
        if (interactivePreviewParams != other.interactivePreviewParams) return false
        if (size != other.size) return false
        if (useHevcIfPossible != other.useHevcIfPossible) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the same fields that equals checks, in the same order, with the usual 31
        // multiplier, so any two equal params produce the same hash.
        var result = resolution.hashCode()
        result = 31 * result + aspectRatio.hashCode()
        result = 31 * result + effects.hashCode()
        result = 31 * result + videoRangeList.hashCode()
        result = 31 * result + debugEnabled.hashCode()
        result = 31 * result + destDir.hashCode()
        result = 31 * result + fileExt.hashCode()
        result = 31 * result + fileName.hashCode()
        result = 31 * result + volumeVideo.hashCode()
        result = 31 * result + musicEffects.hashCode()
        result = 31 * result + extraAudioFile.hashCode()
        // A null preview contributes 0, so two params that both lack a preview still hash alike.
        result = 31 * result + (interactivePreviewParams?.hashCode() ?: 0)
        result = 31 * result + size.hashCode()
        result = 31 * result + useHevcIfPossible.hashCode()
        return result
    }

    override fun toString(): String {
        // Every field is printed, including the full effects and range lists, so the string can be
        // long for large timelines.
        return "ExportParams(resolution=$resolution, aspectRatio=$aspectRatio, effects=$effects, videoRangeList=$videoRangeList, debugEnabled=$debugEnabled, destDir=$destDir, fileExt=$fileExt, fileName=$fileName, volumeVideo=$volumeVideo, musicEffects=$musicEffects, extraAudioFile=$extraAudioFile, interactivePreviewParams=$interactivePreviewParams, size=$size, useHevcIfPossible=$useHevcIfPossible)"
    }

    /** A copy with the given resolution, aspect ratio, effects and size; the rest stays. */
    fun copy(
        resolution: HdrMode = this.resolution,
        aspectRatio: AspectRatio = this.aspectRatio,
        effects: Effects = this.effects,
        size: Size = this.size,
    ) = ExportParams(
        resolution, aspectRatio, effects, videoRangeList, debugEnabled, destDir, fileExt, fileName,
        volumeVideo, musicEffects, extraAudioFile, interactivePreviewParams, size, useHevcIfPossible
    )
}
