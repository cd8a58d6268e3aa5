/*
 * Bundles the audio sources with an extra source URI, allows at most one microphone source, and
 * findMicSource returns that source.
 */
package encoder

import android.net.Uri

data class AudioEncodeData(
    val sources: List<AudioSource>,
    val extraAudioSourceUri: Uri
) {
    init {
        require(sources.count { it is AudioRecordOption } <= 1)
    }

    fun findMicSource(): AudioRecordOption? = sources.filterIsInstance<AudioRecordOption>().firstOrNull()
}
