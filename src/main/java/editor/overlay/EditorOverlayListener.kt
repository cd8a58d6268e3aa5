/*
 * Routes timeline and playback events from an EditorOverlayView to the presenter behind its
 * callback, which every handler except refreshOverlay casts to EffectEditorListener and skips when
 * null. Range drags and trim changes act only while viewState equals 111. Cancel acts only while
 * touch is not blocked. Confirm toggles playback from the presenter's current player state. A trim
 * change first stores the new start on the music effect, then rebuilds the trim range from it, and
 * only then restarts playback and refreshes the timeline, so both see the new values.
 */
package editor.overlay

import app.editor.PlaybackCallback
import app.editor.PlaybackState
import app.editor3.AdjustTrackDurations
import app.editor3.EffectEditorListener
import app.ui.search.TimeChangeListener
import com.fenriro.sdk.veui.ui.widget.EditorOverlayView
import com.google.android.gms.internal.auth.i_2

class EditorOverlayListener(
    private val overlayView: EditorOverlayView,
) : TimeChangeListener, PlaybackCallback {

    override fun onRangeDrag(startTime: Long, endTime: Long, fromUser: Boolean) {
        if (overlayView.viewState == 111) {
            val callback = overlayView.callback
            if (callback != null) {
                (callback as EffectEditorListener).presenter.replayMusic()
            }
        }
    }

    override fun onTrimChanged(start: Long) {
        if (overlayView.viewState == 111) {
            val callback = overlayView.callback
            if (callback != null) {
                val presenter = (callback as EffectEditorListener).presenter
                val timeline = presenter.timeline
                // copy keeps every other field of the effect; with no effect set this stays null
                // and the trim end below falls back to 0.
                presenter.musicEffect = presenter.musicEffect?.copy(startOnSourceMs = start)
                presenter.trimRange.update(
                    AdjustTrackDurations(
                        i_2.j(timeline, start),
                        i_2.j(timeline, presenter.musicEffect?.sourceDurationMs ?: 0L)
                    )
                )
                presenter.startPlayback()
                presenter.refreshTimeline()
            }
        }
    }

    override fun cancel() {
        if (!overlayView.touchBlocked) {
            val callback = overlayView.callback
            if (callback != null) {
                (callback as EffectEditorListener).resetEffects()
            }
        }
    }

    override fun onConfirm() {
        val callback = overlayView.callback
        if (callback != null) {
            val presenter = (callback as EffectEditorListener).presenter
            // Only PLAY pauses; every other state starts playback.
            when (presenter.playerState.current()) {
                PlaybackState.PLAY -> {
                    presenter.pausePlayback()
                    return
                }
                else -> presenter.startPlayback()
            }
        }
    }

    override fun refreshOverlay() {
        overlayView.m()
    }
}
