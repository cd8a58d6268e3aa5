package editor.overlay

import android.net.Uri
import android.widget.ImageView
import app.databinding.OverlayBinding
import app.editor3.EditorFragment
import app.editor3.EditorViewModel
import app.effects.media.ImageLoader
import app.track.VideoRangeList
import app.utils.LogConfig
import app.video.player.VideoPlayer
import com.fenriro.sdk.core.Rotation
import com.fenriro.sdk.veui.ui.widget.EditorOverlayView
import effect.timeline.VisualTimedEffect
import androidx.lifecycle.MutableLiveData
import ui.prirenix.PrireNixFragment
import ui.prirenix.PrireNixFragmentFactory
import ue.MediaTimeRange

// The names the overlay's action handlers and listeners call, pointed at the members that do the work.

/** The AI clipping screen for [videos]; [isOpenFromEditor] when the editor opens it. */
fun PrireNixFragment.Companion.newInstance(videos: VideoRangeList, isOpenFromEditor: Boolean) =
    PrireNixFragmentFactory.newInstance(videos, isOpenFromEditor)

/** The image load as the auto-cut card calls it; [defaults] (the arguments left at their defaults) needs no handling. */
@Suppress("UNUSED_PARAMETER")
fun LogConfig.Companion.loadImage(
    imageLoader: ImageLoader, imageView: ImageView, imageUriOrPath: Any?,
    placeHolder: Int?, errorHolder: Int?, width: Int?, height: Int?, defaults: Int,
) = loadImage(imageLoader, imageView, imageUriOrPath, placeHolder, errorHolder, width, height)

/** One clip's thumbnail request over [range] of its source (a fresh request id; the source's length isn't needed). */
@Suppress("UNUSED_PARAMETER")
internal fun ThumbVideoRequestParams(uri: Uri, durationMs: Long, range: MediaTimeRange, rotation: Rotation) =
    com.fenriro.sdk.ve.thumbs.ThumbVideoRequestParams(android.os.ParcelUuid(java.util.UUID.randomUUID()), uri, range, rotation)

/** The editor screen's views the effects tab draws on. */
val EditorFragment.effectsBinding: OverlayBinding get() = binding

/** The overlay whose timeline shows the applied effects. */
val OverlayBinding.timeline: EditorOverlayView get() = overlayView

/** A timeline effect starts at the playhead in the effect's [color]. */
fun EditorOverlayView.setActiveColor(color: Int) = applyTimelineEffect(color)

/** The effect last applied from the effects tab (the video selection of the timeline). */
val EditorViewModel.selectedEffect: MutableLiveData<Any> get() = selectedVideoLiveData

/** A copy of the timed effect, with its own drawable. */
fun VisualTimedEffect.snapshot(): VisualTimedEffect = copyEffect()

/** Playback on from the playhead as an effect is held, looping only with [repeat]: to the end at most, where it finishes. */
fun VideoPlayer.setActive(repeat: Boolean) = play(repeat)
