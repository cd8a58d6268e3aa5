/*
 * Applies an equalizer filter to an effect's source audio and points the effect's playback at the
 * result. With a filter, the source is filtered into a new timestamped WAV inside a per-source
 * folder in the draft session directory. On an FFmpegException it logs, resets the equalizer
 * selection to no effect and falls back to the unfiltered source. Without a filter the source is
 * used as is. The effect is then updated on the main dispatcher.
 */
package app.music.editor

import android.os.SystemClock
import android.util.Log
import app.hardware.DispatcherHolder
import app.utils.LogConfig
import app.util4.SdkLog
import app.video.decode.FFmpegException
import com.fenriro.sdk.core.effects.EqualizerEffect
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.google.android.gms.internal.measurement.E1_2
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun MusicEditorViewModel.transformAudioEffect(
    effect: EditorMusicEffect, filterHolder: EqualizerEffect?,
) {
    val source = com.google.android.gms.internal.auth.n_2.F(effect.sourceUri)

    var fileForConversion = source

    if (filterHolder != null) {

        // Folder for transformed audio.
        val transformFolder = File(draftManager.getSession().sessionDir, "transformed_${source.nameWithoutExtension}").apply {
            E1_2.q(this)
            mkdirs()
        }

        // The nanosecond elapsed-realtime stamp gives each run its own output file name.
        val timeStamp = SystemClock.elapsedRealtimeNanos()

        // Resulting transformed audio file.
        val outputFile = File(transformFolder, "transformed_${source.nameWithoutExtension}_$timeStamp.wav").apply {
            if (exists()) {
                delete()
            }
            createNewFile()
        }

        // A false return from applyFilter also leaves the original source in use.
        val isSuccess = try {
            equalizer.applyFilter(source, outputFile, filterHolder.filterGraph)
        } catch (up: FFmpegException) {
            Log.e(
                "MusicEditorViewModel",
                "!!! Error compressed Native Libs. Check if native libs are linked. Check documentation !!!",
                up
            )
            if (LogConfig.remoteLogger != null) {
                SdkLog.log(
                    "MusicEditorViewModel",
                    "!!! Error compressed Native Libs. Check if native libs are linked. Check documentation !!!"
                )
            }
            // Publishing a normal state when an error occurs.
            CoroutineScope(DispatcherHolder.dispatchers.main).launch {
                // This reset is launched in a new scope and not awaited, so it runs independently
                // of the update below.
                equalizerEffectsHandler.liveData.value = equalizerEffectsHandler.noEffect
            }
            false
        }

        if (isSuccess) {
            fileForConversion = outputFile
        }
    }

    withContext(DispatcherHolder.dispatchers.main) {
        updateEffectSource(effect, fileForConversion, filterHolder)
    }
}
