/*
 * Action 0 undoes the music edit session and leaves the screen. Any other action reads the video
 * ranges from the fragment arguments.
 */
package app.music.editor

import android.os.Parcelable
import app.track.VideoRangeList

class TimelineSyncAction public constructor(
    val fragment: MusicEditorFragment,
    val action: Int
) : Function0<Any> {

    override fun invoke(): Any {
        when (action) {
            0 -> {
                // Restores the effects and volumes saved when editing started and drops the effects added since
                val viewModel = fragment.viewModel
                val session = viewModel.effectsRepository
                // The saved effects are restored first. Effects whose uuid is not among them are
                // then removed. Example: saved ids a and b with timeline a, b, c removes only c.
                session.setMusicEffects(viewModel.previousMusicEffects)
                val videoVolume = viewModel.initialVideoVolume
                session.videoVolume = videoVolume
                session.audioVolume = viewModel.initialMusicVolume
                // The player view is nullable, so the volume is applied to it only when one
                // exists.
                viewModel.playerView?.setVolume(videoVolume)
                val initialIds = viewModel.previousMusicEffects.map { it.uuid }
                val addedEffects = viewModel.timelineEffects().filter { !initialIds.contains(it.uuid) }
                for (effect in addedEffects) {
                    viewModel.removeEffect(effect)
                }
                fragment.parentFragmentManager.popBackStack()
                return Unit
            }
            else -> {
                // requireArguments throws without arguments, a missing key throws
                // IllegalArgumentException, and the cast throws if another Parcelable is stored.
                val bundle = fragment.requireArguments()
                val parcelable = bundle.getParcelable<Parcelable>("EXTRA_VIDEO_RANGES")
                    ?: throw IllegalArgumentException("'parcelable' data must be set!")
                return parcelable as VideoRangeList
            }
        }
    }
}
