package app.editor.state

import android.os.Looper
import android.view.MotionEvent
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import app.editor3.EffectsMediator
import app.garnerex.AudioPlayerViewModel as TrackPreviewViewModel
import app.garnerex.GarneRexV2ViewModel
import app.livedata.TransformedLiveData
import app.videoeditor.BaseDialogFragment
import app.view.verticalOffset
import audio.track.AudioSource
import audio.track.TrackState
import drafts.DraftsFragment
import drafts.DraftsViewModel

/**
 * The built part of the merged SwitchLambda (SwitchLambda.kt keeps the modes nothing constructs and is left out of
 * the build, README): Function1 whose behaviour is chosen by [mode] on [captured]; only the modes that the tree's
 * callers construct are here, moved unchanged: 8 (TransformedLiveData's source), 16 (the V2 music sheet's playback
 * progress), 18 (the track cut sheet's position), 22/23 (drafts), 25 (the editor's effects mediator), 28 (an editor
 * sheet's frame hands its touches on to the activity).
 */
class SwitchLambda(val mode: Int, val captured: Any?) : Function1<Any?, Any?> {

    override fun invoke(p0: Any?): Any? {
        when (mode) {
            8 -> {
                val x = p0
                (captured as TransformedLiveData).update(x)
                return Unit
            }
            16 -> {
                val it = p0 as Long
                val currentTrack = (captured as GarneRexV2ViewModel).browserManager.selectedTrack
                var progress = 0f
                if (currentTrack != null) {
                    val duration = currentTrack.trackData.duration
                    // Percent of the current track's duration, for example 15000 / 60000 * 100 =
                    // 25. With no current track, 0 is published.
                    progress = it.toFloat() / duration.toFloat() * 100
                }
                (captured as GarneRexV2ViewModel).playbackProgressLiveData.publish(progress.toInt())
                return Unit
            }
            18 -> {
                val it = p0 as Long
                (captured as TrackPreviewViewModel).positionLiveData.update(it)
                return Unit
            }
            22 -> {
                (captured as DraftsFragment).activity?.onBackPressed()
                return Unit
            }
            23 -> {
                val viewModel = captured as DraftsViewModel
                // Returns a delay in milliseconds. After delayNextUpdate is set, the next call
                // returns 2000 and clears the flag, and later calls return 0.
                return if (!viewModel.delayNextUpdate) 0L else {
                    viewModel.delayNextUpdate = false
                    2000L
                }
            }
            25 -> {
                (captured as EffectsMediator).isReady = true
                (captured as EffectsMediator).refreshEffects()
                return Unit
            }
            28 -> {
                val sheet = captured as BaseDialogFragment
                val motionEvent = p0 as MotionEvent
                // setLocation changes the event itself, so both the dispatch below and
                // touchListener see y shifted down by the sheet's vertical offset.
                motionEvent.setLocation(motionEvent.x, motionEvent.y + verticalOffset(sheet))
                sheet.L0().dispatchTouchEvent(motionEvent)
                sheet.touchListener.invoke(motionEvent)
                return Unit
            }
            else -> throw IllegalArgumentException("SwitchLambda mode $mode")
        }
    }
}

// The names the moved modes read: a live value is set on the main thread and posted from others (the player's
// ticker); the current track of the V2 sheet is its browser's selected track; an editor sheet's frame hands
// touches on to its activity (any sheet that sets the motion listener, not only the colour picker).
private fun <T> MutableLiveData<T>.update(value: T?) {
    if (Looper.myLooper() == Looper.getMainLooper()) this.value = value else postValue(value)
}

private fun <T> MutableLiveData<T>.publish(value: T?) = update(value)

private val TrackState.trackData: AudioSource get() = source

private val AudioSource.duration: Long get() = durationMs

private fun Fragment.L0() = requireActivity()
