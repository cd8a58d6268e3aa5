/*
 * Drives voice-over recording over the video. While the microphone records, the video and music
 * are muted and the take is tracked in currentRecording; on stop, the take goes to
 * VoiceRecordingJob on a background dispatcher. startRecording must come first, because
 * stopRecording only logs while currentRecording is null. resetRecording and clearRecording undo a
 * take, and release frees the recorder's AudioRecord and buffers once a stop or reset finishes.
 * isRecording is always set through postValue, so any thread may change it.
 */
package app.captions2

import android.content.Context
import android.os.ParcelUuid
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import codec.CodecUtils
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import app.hardware.DispatcherHolder
import app.utils.LogConfig
import editor.effects.VideoEffectsManager
import editor.effects.getEffectsWithAdditional
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util4.SdkLog
import voice.VoiceRecorder
import kotlinx.coroutines.CoroutineScope
import app.video.decode.MiscHelper

class VoiceRecorderHelper(
    val context: Context,
    val recorder: VoiceRecorder,
    val videoPlayerHelper: PlayerStateHelper,
    val effectsManager: VideoEffectsManager
) {
    /**
     * The take in progress. It is null before the first start and after clearRecording.
     */
    var currentRecording: TimelineRequest? = null
    /**
     * The coroutine running RecordingStateJob; stopRecording and resetRecording cancel it.
     */
    var recordingJob: kotlinx.coroutines.Job? = null
    val pendingQueue = MiscHelper(15)

    val isRecording = MutableLiveData(false)

    /**
     * Muting sets the video volume to 0 and sends copies of the music effects at volume 0, so the
     * manager's own effects are left unchanged. Unmuting restores getVideoVolume() and sends the
     * manager's musicEffects list as it is. Entries that are not EditorMusicEffect are left out of
     * the muted list.
     */
    fun applyMute(mute: Boolean) {
        val volume = if (mute) 0f else effectsManager.getVideoVolume()
        Log.d("VoiceRecorderHelper", "muteAudioAndVideo = $mute, video volume = $volume")
        val logger = LogConfig.logger
        if (logger != null) {
            SdkLog.log("VoiceRecorderHelper", "muteAudioAndVideo = $mute, video volume = $volume")
        }
        videoPlayerHelper.setVideoVolume(volume)
        val isOldEffectList = effectsManager.musicEffects
        var isNewEffectList: ArrayList<*> = isOldEffectList
        val str2 = "VEV2EffectsManager"
        val message = CodecUtils.concatBoolean(mute, "muteAudio = ", str2, "tag", "message")
        Log.d(str2, message)
        val logger2 = LogConfig.logger
        if (logger2 != null) {
            SdkLog.log(str2, message)
        }

        if (mute) {
            val arrayList = ArrayList<EditorMusicEffect>()
            for (next in isOldEffectList) {
                val editorMusicEffect = next as? EditorMusicEffect
                val copy = editorMusicEffect?.copy(volume = 0.0f)
                if (copy != null) {
                    arrayList.add(copy)
                }
            }
            isNewEffectList = arrayList
        }
        videoPlayerHelper.setMusicEffects(isNewEffectList)
    }


    /**
     * Cancels the recorder's own job and releases its AudioRecord, then nulls the record, the
     * error listener and the WAV data. This is why startRecording calls prepare before every
     * start.
     */
    fun release() {
        Log.d("VoiceRecorderHelper", "Release")
        val logger = LogConfig.logger
        if (logger != null) {
            SdkLog.log("VoiceRecorderHelper", "Release")
        }
        val recordingJob = recorder.recordingJob
        if (recordingJob != null) {
            recordingJob.cancel(null)
        }
        val audioRecord = recorder.audioRecord
        if (audioRecord != null) {
            audioRecord.release()
        }
        recorder.audioRecord = null
        recorder.errorListener = null
        recorder.wavData = null
    }

    /**
     * Abandons a take: recording state off, tracking cancelled, audio unmuted, player optionally
     * paused and recorder stopped, then the effect is removed on Main, the file is deleted and the
     * recorder is released.
     */
    suspend fun resetRecording(stopPlayer: Boolean) {
        Log.d("VoiceRecorderHelper", "Reset recording = $currentRecording")
        val logger = LogConfig.logger
        if (logger != null) {
            SdkLog.log("VoiceRecorderHelper", "Reset recording = $currentRecording")
        }
        isRecording.postValue(false)
        recordingJob?.cancel()
        applyMute(false)
        if (stopPlayer) {
            videoPlayerHelper.setPlaying(false, false)
        }
        recorder.stop()
        withContext(Dispatchers.Main) {
            RemoveEffectJob(this@VoiceRecorderHelper).run()
        }
        // Runs after RemoveEffectJob, so currentRecording is still set while that job runs; true
        // deletes the take's file.
        clearRecording(true)
        release()
    }

    /**
     * With deleteFile set, the take's file is deleted if it exists. currentRecording is nulled in
     * both cases, so a later stopRecording only logs.
     */
    fun clearRecording(deleteFile: Boolean) {
        Log.d("VoiceRecorderHelper", "Reset record = $currentRecording")
        val logger = LogConfig.logger
        if (logger != null) {
            SdkLog.log("VoiceRecorderHelper", "Reset record = $currentRecording")
        }
        if (deleteFile) {
            val recording = currentRecording
            if (recording != null) {
                val file3 = recording.file
                if (file3 != null && file3.exists()) {
                    file3.delete()
                }
            }
        }
        currentRecording = null
    }

    /**
     * Starts a voice-over take at the player's position: the video plays muted while the
     * microphone records, at most [MAX_TAKE_MS]; a take that reaches it is stopped and saved, and
     * [onComplete] takes its effect. RecordingStateJob follows the player's position meanwhile.
     */
    fun startRecording(scope: CoroutineScope, playerPositionData: LiveData<*>, onComplete: (Any?) -> Any) {
        // The LiveData is cast unchecked to Long positions. Its current value, or 0 when unset,
        // becomes the take's start.
        val positions = playerPositionData as LiveData<Long>
        // The take goes on the timeline index that findFreeTimelineIndex picks from all effects,
        // additional ones included, and it gets a fresh random uuid.
        val index = TimelineUtils.findFreeTimelineIndex(effectsManager.getEffectsWithAdditional(true))
        val recording = TimelineRequest(index, ParcelUuid(UUID.randomUUID()), positions.value ?: 0L)
        Log.d("VoiceRecorderHelper", "startRecording request = $recording")
        currentRecording = recording
        recorder.prepare { e -> Log.w("VoiceRecorderHelper", "Voice recording failed", e) }
        isRecording.postValue(true)
        applyMute(true)
        videoPlayerHelper.setPlaying(true, false)
        // The wrapper lambda drops onComplete's return value, which adapts it to the Unit callback
        // that stopRecording expects.
        recorder.start(MAX_TAKE_MS) { stopRecording(scope, positions) { onComplete(it) } }
        // The tracking coroutine lives in the caller's scope until stopRecording or resetRecording
        // cancels it.
        recordingJob = scope.launch {
            RecordingStateJob(positions, kotlin.jvm.internal.Ref.ObjectRef(), recording, this@VoiceRecorderHelper).run()
        }
    }

    /**
     * Ends the take: the player pauses and audio is unmuted right away. Saving runs in scope on
     * the background dispatcher, with release in a finally block, so the recorder is freed even if
     * VoiceRecordingJob throws or is cancelled.
     */
    fun stopRecording(
        scope: CoroutineScope,
        playerPositionData: LiveData<Long>,
        onComplete: (EditorMusicEffect) -> Unit
    ) {
        Log.d("VoiceRecorderHelper", "stopRecording request = $currentRecording")
        val logger = LogConfig.logger
        if (logger != null) {
            SdkLog.log("VoiceRecorderHelper", "stopRecording request = $currentRecording")
        }
        val recording = currentRecording
        if (recording == null) {
            Log.d("VoiceRecorderHelper", "Cannot stop recording: already stopped!")
            val logger2 = LogConfig.logger
            if (logger2 != null) {
                SdkLog.log("VoiceRecorderHelper", "Cannot stop recording: already stopped!")
            }
        } else {
            isRecording.postValue(false)
            videoPlayerHelper.setPlaying(false, false)
            applyMute(false)
            // The player position at this moment becomes the take's end. A take started at 4000 ms
            // and stopped with the player at 9500 ms passes 9500, which gives a 5500 ms effect.
            val duration = playerPositionData.value
            val playerPositionMs = if (duration != null) duration else 0L
            scope.launch(DispatcherHolder.dispatchers.background) {
                try {
                    VoiceRecordingJob(this@VoiceRecorderHelper, recording, playerPositionMs, onComplete).run()
                } finally {
                    release()
                }
            }
            recordingJob?.cancel()
        }
    }

    companion object {
        /** The longest voice-over take (ms). */
        const val MAX_TAKE_MS = 120_000L
    }
}
