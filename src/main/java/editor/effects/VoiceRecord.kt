/*
 * Holds one voice recording's file path and its start and stop positions in milliseconds.
 */
package editor.effects

import android.os.ParcelUuid

data class VoiceRecord(
        val id: ParcelUuid,
        val startPositionMs: Long,
        val stopPositionMs: Long,
        val voiceRecordingFilepath: String
)
