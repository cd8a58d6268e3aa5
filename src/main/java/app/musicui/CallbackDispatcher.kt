/*
 * One Function1 whose kind, fixed at construction, picks which of five actions runs on the stored
 * payload and the incoming value: toggling voice recording on a button, reporting a tapped effect
 * view, matching a track against a music effect's source, handing items to a thumbnail adapter, or
 * writing an audio frame to a file. Kind 2 returns a Boolean. Every other kind returns Unit.
 */
package app.musicui

import android.view.View
import app.effects.thumbnails.EffectThumbnailAdapter
import app.media7.MediaFrame
import app.music.editor.TimelineCallbacks
import app.prirenix.PrireNixTrack
import app.recording.AudioFileWriter
import app.music.config.VoiceRecordTimerAnimationProvider
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.ui.widget.music.VoiceRecordingButton
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineEffectsContainerView
import java.io.RandomAccessFile

class CallbackDispatcher(private val kind: Int, private val payload: Any?) : Function1<Any?, Any?> {

    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {

                val recordingButton = payload as VoiceRecordingButton

                val listener = value as View

                with(recordingButton) {

                    // While recording, a tap stops it. Otherwise recording starts at once when
                    // there is no timer provider. With a provider, the button is disabled, its
                    // icon is swapped for the timer view and a 3000 ms countdown starts, and
                    // recording is not started in this method.
                    if (recording) {

                        (callback as TimelineCallbacks?)?.onStop()

                    } else {

                        if (timerAnimationProvider == null) {

                            (callback as TimelineCallbacks?)?.startVoiceRecording()

                        } else {

                            isEnabled = false

                            binding.voiceRecordingIcon.visibility = View.INVISIBLE

                            timerAnimationView?.visibility = View.VISIBLE

                            (timerAnimationProvider as VoiceRecordTimerAnimationProvider?)?.countdown?.start(3000L)

                        }

                    }

                    return Unit

                }

            }

            1 -> {

                val container = payload as TimelineEffectsContainerView

                val view = value as View

                // The view is raised above its siblings before the click is reported. A view with
                // no effect tag is raised but not reported.
                view.bringToFront()

                val effectMeta = container.getEffectTag(view)

                effectMeta?.let { container.actionCallback?.onEffectClicked(it) }

                return Unit

            }

            2 -> {

                val targetEffect = payload as EditorMusicEffect?

                val track = value as PrireNixTrack

                // A null payload gives a null sourceTrackUrl, so only a track whose trackUrl is
                // also null matches.
                return track.trackUrl == targetEffect?.sourceTrackUrl

            }

            3 -> {

                val (_, adapterHolder) = payload as Pair<*, EffectThumbnailAdapter>

                val effectItems = value as List<*>

                adapterHolder.setItems(effectItems)

                return Unit

            }

        }

        // Every kind other than 0 to 3 falls through to here.
        val audioWriter = payload as AudioFileWriter

        val media = value as MediaFrame

        // Once the writer is released, the frame's bytes are dropped, but the frame itself is
        // still released below in both cases.
        if (!audioWriter.isReleased) {

            // The rewind makes the copy take the whole buffer from position 0 to its limit,
            // whatever was read before. For example, a limit of 4096 writes 4096 bytes.
            media.buffer.rewind()

            val size = media.buffer.remaining()

            val data = ByteArray(size)

            media.buffer.get(data)

            (audioWriter.outputFile as RandomAccessFile).write(data)

        }

        media.release()

        return Unit

    }

}
