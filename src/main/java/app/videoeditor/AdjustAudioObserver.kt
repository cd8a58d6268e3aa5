/*
 * Passes each observed value from the audio-adjust fragment to one of its views, with `kind` fixed
 * at construction choosing which one. Kinds 0 and 1 feed the timeline board: kind 0 sends the
 * track length with the selection, and kind 1 sends the waveform. Kind 2 sets the playback
 * viewport, kind 3 shows a timeline's effects, and every other kind seeks playback. Each value is
 * cast to the type its kind expects, so a value of the wrong type throws.
 */
package app.videoeditor

import app.captions2.PlayerViewPortParams
import app.util3.EffectUtils
import editor.effects.EditorTimeline

internal class AdjustAudioObserver(
    private val fragment: AdjustAudioFragment,
    private val kind: Int,
) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> with(fragment) {
                val audio = value as AdjustedAudio
                binding.timelineBoardView.d(audio.source.sourceDurationMs, audio.selection)
            }

            1 -> with(fragment) {
                @Suppress("UNCHECKED_CAST")
                binding.timelineBoardView.setSoundWave(value as List<Float>)
            }

            2 -> with(fragment) {
                val params = value as PlayerViewPortParams
                // boardBinding must be non-null here, as in kind 3 and the seek branch, or `!!`
                // throws.
                boardBinding!!.playbackView.setScreenViewport(params.viewPort)
            }

            3 -> with(fragment) {
                (value as EditorTimeline?)?.let {
                    // A null timeline is skipped. The effects are converted to a set and passed
                    // with a null seek position.
                    boardBinding!!.playbackView.s(EffectUtils.toEffectSet(it.effects), null)
                }
            }

            else -> with(fragment) {
                val position = value as Long
                boardBinding!!.playbackView.setPosition(position)
            }
        }
    }
}

/** The whole track lasts [trackDurationMs]; the cut shows a window of [windowDurationMs]. */
private fun com.fenriro.sdk.core.ui.widget.TrackCutView.d(trackDurationMs: Long, windowDurationMs: Long) =
    setTrackData(trackDurationMs, windowDurationMs)

/** Shows [effects] over the video (s: the board's shortened name for setEffects). */
private fun com.fenriro.sdk.veui.ui.widget.BoardView.s(effects: Set<app.effects.model.ObjectEffect>, seekPosition: Long?) =
    setEffects(effects, seekPosition)
