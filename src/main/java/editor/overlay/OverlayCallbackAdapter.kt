/*
 * Forwards track, effect, thumbnail, drag, seek and aspect requests from an EditorOverlayView to
 * the presenter and view model reached through the view's callback. Most handlers do nothing when
 * there is no callback, and otherwise cast it to EffectEditorListener to reach the presenter.
 * Tracks load on the IO dispatcher. Thumbnails come from a collector kept on the view model, so
 * the next request can stop it.
 */
package editor.overlay

import androidx.lifecycle.viewModelScope
import app.garnerex.l
import app.hardware.DispatcherHolder
import app.editor.PlaybackMode
import app.editor3.EffectEditorListener
import app.editor3.loadMusicTrack
import app.gallery.host.EffectListener
import ue.MediaTimeRange
import app.state.AspectSettingsStore
import app.ui.search.LayoutListener
import com.fenriro.sdk.core.effects.CheckableArEffect
import com.fenriro.sdk.ve.thumbs.ThumbConfig
import com.fenriro.sdk.ve.thumbs.ThumbRequestParams
import com.fenriro.sdk.ve.thumbs.ThumbVideoRequestParams
import com.fenriro.sdk.veui.ui.widget.EditorOverlayView
import kotlinx.coroutines.launch

class OverlayCallbackAdapter(
    val view: EditorOverlayView
) : LayoutListener, EffectListener, CameraTaskCoroutine {

    override fun onTrackSelected(track: Int) {
        view.callback?.let { listener ->
            val viewModel = (listener as EffectEditorListener).presenter.viewModel
            viewModel.trackWaveform.l(emptyList())
            // viewModelScope ties the load to the view model's lifetime, and the IO dispatcher
            // keeps the load off the calling thread.
            viewModel.viewModelScope.launch(DispatcherHolder.dispatchers.io) {
                viewModel.loadMusicTrack(track)
            }
        }
    }

    override fun add(checkableEffect: CheckableArEffect) {
        view.callback?.let { listener ->
            (listener as EffectEditorListener).presenter.onEffectChecked(checkableEffect)
        }
    }

    override fun remove(checkableEffect: CheckableArEffect) {
        // no-op
    }

    override fun onThumbsRequested(params: ThumbnailsParams) {
        view.callback?.let { listener ->
            val presenter = (listener as EffectEditorListener).presenter
            val viewModel = presenter.viewModel
            val videoRanges = presenter.videoRangeList.ranges
            // Any collector from an earlier request is stopped here, before the field is
            // overwritten below.
            viewModel.thumbsCollector?.stop()
            val totalDurationMs = viewModel.playbackState.totalDurationMs
            val config = ThumbConfig(params.thumbWidth, params.thumbHeight, params.thumbsCount, totalDurationMs, true)
            // Builds one entry per presenter range, carrying its source, duration, rotation and
            // the window from playFromMs to playToMs; with no ranges the request holds no videos.
            val videos = videoRanges.map { range ->
                ThumbVideoRequestParams(
                    range.sourceUri,
                    range.durationMs,
                    MediaTimeRange(range.playFromMs, range.playToMs),
                    range.rotation
                )
            }
            val request = ThumbRequestParams(config, videos)
            val collector = viewModel.thumbsCollectorFactory.create("EditorViewModel", viewModel.thumbsListener, null)
            // The collector is stored before submit, so a later request can find and stop it.
            viewModel.thumbsCollector = collector
            collector.submit(request)
            viewModel.thumbsCollector?.start()
        }
    }

    override fun onDragStart() {
        view.callback?.let { listener ->
            (listener as EffectEditorListener).presenter.viewModel.pausePlayback()
        }
    }

    override fun onDragEnd() {
        view.callback?.let { listener ->
            (listener as EffectEditorListener).presenter.viewModel.pausePlayback()
        }
    }

    override fun onSeek(position: Int) {
        view.callback?.let { listener ->
            val viewModel = (listener as EffectEditorListener).presenter.viewModel
            // With no player the seek is skipped, but playbackMode still receives
            // USER_TRACKING_TIMELINE.
            viewModel.videoPlayer?.seekTo(position, false)
            viewModel.playbackMode.l(PlaybackMode.USER_TRACKING_TIMELINE)
        }
    }

    override fun getAspectRatio(): Float =
        view.callback?.let {
            // The callback is only checked for null: with none attached the ratio falls back to
            // 1.25, and otherwise it comes from the current aspect settings.
            AspectSettingsStore.current().settings.aspect.toFloat()
        } ?: 1.25f
}
