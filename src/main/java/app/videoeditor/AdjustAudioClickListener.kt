package app.videoeditor

import android.view.View

/**
 * The music adjusting screen's buttons: kind 0 discards the adjustment, any other kind keeps it and leaves: the song,
 * added off the timeline (attachToTimeline false), is then applied to it, where its chip shows.
 */
class AdjustAudioClickListener(private val fragment: AdjustAudioFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 0) fragment.discardAdjustedChanges() else {
            val manager = fragment.viewModel.effectsManager
            manager.musicEffects.firstOrNull { it.uuid == fragment.viewModel.durationState.value?.effect?.uuid }
                ?.let { manager.updateEffect(it.copy(attachToTimeline = true), select = false) }
            fragment.popBackStack()
        }
    }
}
