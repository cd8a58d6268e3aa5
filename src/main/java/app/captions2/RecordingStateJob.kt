/*
 * Follows the player position LiveData as a flow while a voice-over take runs. Each position goes
 * to the collector from Kf.y_2, together with the take, the helper and a shared reference that
 * starts empty.
 */
package app.captions2

import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow

internal class RecordingStateJob(
    private val playerPositionData: LiveData<Long>,
    private val recordingRef: kotlin.jvm.internal.Ref.ObjectRef<Any?>,
    private val recording: TimelineRequest,
    private val helper: VoiceRecorderHelper,
) {
    suspend fun run() {
        playerPositionData.asFlow().collect(Kf.y_2(4, recordingRef, recording, helper))
    }
}
