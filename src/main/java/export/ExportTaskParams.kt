/*
 * Gathers what an export task takes from the editor: source ranges, effects, music, video volume,
 * cover frame size, aspect and an optional resolution source. It also holds a cover URI, extra
 * data and a start callback, all set after construction. The properties extras, notifyWhenDone and
 * onDone only forward to additionalExportData, releasePlayerOnStart and doOnStart, so both names
 * always see the same state. Equals and hashCode include the mutable fields, so changing them
 * after the instance sits in a hash-based collection changes its hash.
 */
package export

import android.net.Uri
import android.os.Parcelable
import android.util.Size
import app.audio.AudioItem
import app.editor.session.DispatchFunction0
import app.hardware.AspectRatioSource
import app.track.VideoRangeList
import com.fenriro.sdk.core.AspectRatio
import effect.timeline.Effects

class ExportTaskParams(
    val videoRanges: VideoRangeList,
    val effects: Effects,
    val musicEffects: List<AudioItem>,
    val videoVolume: Float,
    val coverFrameSize: Size,
    val aspect: AspectRatio,
    val videoResolution: AspectRatioSource?,
    val releasePlayerOnStart: Boolean = true,
) {
    /**
     * Starts as Uri.EMPTY until a cover is assigned.
     */
    var coverUri: Uri = Uri.EMPTY
    var additionalExportData: Parcelable? = null

    /**
     * Export on start callback
     */
    var doOnStart: DispatchFunction0? = null

    /** The extra export data under the name the flow screen sets it by. */
    var extras: Parcelable?
        get() = additionalExportData
        set(value) {
            // Writes straight through to the backing field, so extras and additionalExportData
            // cannot diverge.
            additionalExportData = value
        }

    /** Whether the flow screen gets a callback once the export has taken over (the player is released). */
    val notifyWhenDone: Boolean get() = releasePlayerOnStart

    /** The flow screen's callback, run as the export starts. */
    var onDone: DispatchFunction0?
        get() = doOnStart
        set(value) {
            doOnStart = value
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ExportTaskParams) return false

        if (videoRanges != other.videoRanges) return false
        if (effects != other.effects) return false
        if (musicEffects != other.musicEffects) return false
        // compareTo treats NaN as equal to NaN and separates 0.0f from -0.0f, in step with
        // Float.hashCode below.
        if (videoVolume.compareTo(other.videoVolume) != 0) return false
        if (coverUri != other.coverUri) return false
        if (coverFrameSize != other.coverFrameSize) return false
        if (aspect != other.aspect) return false
        if (videoResolution != other.videoResolution) return false
        if (additionalExportData != other.additionalExportData) return false
        if (doOnStart != other.doOnStart) return false
        if (releasePlayerOnStart != other.releasePlayerOnStart) return false

        return true
    }

    override fun hashCode(): Int {
        var result = videoRanges.hashCode()
        result = 31 * result + effects.hashCode()
        result = 31 * result + musicEffects.hashCode()
        result = 31 * result + videoVolume.hashCode()
        result = 31 * result + coverUri.hashCode()
        result = 31 * result + coverFrameSize.hashCode()
        result = 31 * result + aspect.hashCode()
        result = 31 * result + (videoResolution?.hashCode() ?: 0)
        result = 31 * result + (additionalExportData?.hashCode() ?: 0)
        result = 31 * result + (doOnStart?.hashCode() ?: 0)
        result = 31 * result + releasePlayerOnStart.hashCode()
        return result
    }

    override fun toString(): String {
        return "ExportTaskParams(videoRanges=$videoRanges, effects=$effects, musicEffects=$musicEffects, videoVolume=$videoVolume, coverUri=$coverUri, coverFrameSize=$coverFrameSize, aspect=$aspect, videoResolution=$videoResolution, additionalExportData=$additionalExportData, doOnStart=$doOnStart, releasePlayerOnStart=$releasePlayerOnStart)"
    }
}
