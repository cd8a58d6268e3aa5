/*
 * Forwards each observed editor value to the overlay view, with the kind given at construction
 * choosing which setter or widget receives it. Most branches are a cast plus one call. The
 * exceptions turn a flag into undo-button visibility, scroll the music list only on request, and
 * skip a null adjust state. Others enable or disable three player icons together and derive the
 * play button's activated look from the playback mode. Any kind from 16 up, or below zero, lands
 * in the thumbnails branch.
 */
package app.editor3

import androidx.appcompat.widget.AppCompatImageView
import app.databinding.OverlayBinding
import visualeffects.VisualEffectsData as EffectsState
import com.fenriro.sdk.core.effects.CheckableArEffect as ArEffectItem
import editor.effects.TimelineEntryPosition
import app.effects.model.ObjectEffect
import app.editor.PlaybackMode
import app.media3.AdvancedAudioVolumeParams
import geometry.Viewport
import com.fenriro.sdk.ve.thumbs.ResultVideoThumbsMeta
import java.util.Stack

class EditorOverlayBinder(
    private val overlayHolder: OverlayBinding,
    private val kind: Int
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val duration = p1 as Int
                overlayHolder.overlayView.setDuration(duration)
                return Unit
            }
            1 -> {
                val booleanValue = p1 as Boolean
                // View.VISIBLE is 0 and View.INVISIBLE is 4, so false hides the undo button while
                // keeping its space in the layout.
                val i = if (!booleanValue) 4 else 0
                overlayHolder.overlayView.binding.editorEffectUndoBtn.setVisibility(i)

                return Unit
            }
            2 -> {
                val effects = p1 as EffectsState
                overlayHolder.overlayView.setEffects(effects)
                return Unit
            }
            3 -> {
                // Generic types are erased at runtime, so this cast checks only that the value is
                // a Stack; wrong element types are not caught here.
                val history = p1 as Stack<ArrayList<TimelineEntryPosition>>
                overlayHolder.overlayView.setEffectsHistory(history)
                return Unit
            }
            4 -> {
                val objectEffects = p1 as Set<ObjectEffect>
                overlayHolder.overlayView.setObjectEffects(objectEffects)
                return Unit
            }

            5 -> {
                val state = p1 as AutoCutTrackScrollState
                // The track list is always replaced, but the scroll happens only when take()
                // yields true; null or false leaves the scroll position alone.
                overlayHolder.overlayView.setAutoCutTracks(state.trackStates)
                if (state.needToScrollEvent.take() == true) {
                    overlayHolder.overlayView.setMusicListAndScrollToTop(state.trackStates)
                }
                return Unit
            }
            6 -> {
                val volumeParams = p1 as AdvancedAudioVolumeParams
                overlayHolder.overlayView.setRecommendedSoundsVolume(volumeParams)
                return Unit
            }
            7 -> {
                val soundWave = p1 as List<Float>
                overlayHolder.overlayView.setSoundWave(soundWave)
                return Unit
            }
            8 -> {
                // Arrives as a Long, unlike the Int duration of kind 0, and a boxed value of the
                // other type fails the cast.
                val position = p1 as Long
                overlayHolder.overlayView.setTrackPlaybackPosition(position)
                return Unit
            }
            9 -> {
                // The music's state is cleared (null) when the music goes: nothing to show then.
                val trackData = p1 as AdjustTrackData? ?: return Unit
                overlayHolder.overlayView.setAdjustTrackData(trackData)
                return Unit
            }
            10 -> {
                val durations = p1 as AdjustTrackDurations
                overlayHolder.overlayView.setAdjustTrackDurations(durations)
                return Unit
            }
            11 -> {
                val booleanValue = p1 as Boolean
                with(overlayHolder.overlayView.binding) {
                    // All three controls take the same flag, so this branch leaves them either all
                    // enabled or all disabled.
                    playIcon.isEnabled = booleanValue
                    muteIcon.isEnabled = booleanValue
                    speedIcon.isEnabled = booleanValue
                }
                return Unit
            }
            12 -> {
                val text = p1 as String
                overlayHolder.overlayView.h(text)
                return Unit
            }
            13 -> {
                val colorEffects = p1 as List<ArEffectItem>
                overlayHolder.overlayView.setColorEffects(colorEffects)
                return Unit
            }
            14 -> {
                val viewport = p1 as Viewport
                overlayHolder.overlayView.setScreenViewport(viewport)
                return Unit
            }
            15 -> {
                val mode = p1 as PlaybackMode
                // Activated for every mode except the two listed: PAUSED gives false, and any
                // other mode gives true.
                val booleanValue = mode != PlaybackMode.PAUSED && mode != PlaybackMode.USER_TRACKING_TIMELINE
                val view = overlayHolder.overlayView.binding.playerControls.playButtonBinding.playButton as AppCompatImageView
                view.setActivated(booleanValue)
                return Unit
            }
            else -> {
                val thumbsMeta = p1 as ResultVideoThumbsMeta
                overlayHolder.overlayView.setThumbsMeta(thumbsMeta)
                return Unit
            }
        }
    }
}
