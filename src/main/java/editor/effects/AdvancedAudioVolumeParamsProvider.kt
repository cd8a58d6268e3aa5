/*
 * Works out which sound sources a set of recorded ranges has and turns the stored volumes into the
 * integer values of AdvancedAudioVolumeParams. buildParams calls hasVideo on the ranges and checks
 * for extra audio URIs. Only then does it scale the volumes, zeroing any that has no source.
 * buildParamsFromRepository only supplies the repository's current volumes to it.
 */
package editor.effects

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import app.effects.media.SourceType
import app.media3.AdvancedAudioVolumeParams
import app.media3.MetadataHandle
import app.track.VideoRecordRange
import kotlin.math.roundToInt

class AdvancedAudioVolumeParamsProvider(
    private val context: Context,
) {

    fun hasVideo(ranges: List<VideoRecordRange>): Boolean {
        // True as soon as any camera or PIP range was recorded with audio.
        val hasAudio = ranges.firstOrNull {
            it.type in arrayOf(SourceType.CAMERA, SourceType.PIP) && it.containsAudio
        } != null

        val hasVideo = ranges.firstOrNull {
            if (it.type != SourceType.GALLERY) {
                return@firstOrNull false
            }
            val uri = it.sourceUri

            // A gallery source whose metadata cannot be opened counts as silent instead of failing
            // the call.
            val handle = runCatching {
                MetadataHandle.open(context, uri)
            }.getOrNull() ?: return@firstOrNull false

            val value = handle.use {
                it.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO)
            }
            // A missing HAS_AUDIO entry counts as audio; only an explicit value other than yes
            // rules the range out.
            if (value != null && "yes".equals(value, ignoreCase = true).not()) {
                return@firstOrNull false
            }
            true
        } != null
        return hasAudio || hasVideo
    }

    fun buildParams(
        recordRanges: List<VideoRecordRange>,
        videoVolume: Float,
        audioVolume: Float,
    ): AdvancedAudioVolumeParams {

        val hasVideo = hasVideo(recordRanges)

        // Extra audio is present when any range's additional audio URI differs from Uri.EMPTY; an
        // empty list gives false.
        val hasAudio = recordRanges.firstOrNull { it.additionalAudioSourceUri != Uri.EMPTY } != null

        // Example: a stored 0.456 becomes 46, while with no sound in the ranges the value is 0
        // whatever was stored.
        val videoOriginalVolume = if (hasVideo) {
            // The sheets' bars show the stored 0..1 volume in percent.
            (videoVolume * 100).roundToInt()
        } else 0

        val audioOriginalVolume = if (hasAudio) {
            // Rounded as stored, without the percent scaling the video volume gets, so 37.6 gives
            // 38.
            audioVolume.roundToInt()
        } else 0

        return AdvancedAudioVolumeParams(
            videoOriginalVolume, audioOriginalVolume,
            hasVideo, hasAudio
        )
    }

    fun buildParamsFromRepository(
        recordRanges: List<VideoRecordRange>, effectsRepository: EditorEffectsRepository,
    ): AdvancedAudioVolumeParams = buildParams(recordRanges, effectsRepository.videoVolume, effectsRepository.audioVolume)
}
