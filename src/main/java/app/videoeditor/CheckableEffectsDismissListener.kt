/*
 * Restores the editor after the checkable-effects dialog closes. It turns off audio edit mode and
 * the effects panel, and it turns timeline gestures back on. It then clears the checked effect,
 * resets the player to the applied effects and picks the editor state to return to. Playback is
 * refreshed last.
 */
package app.videoeditor

import android.content.DialogInterface
import android.util.Log
import app.databinding.EditorV2Binding
import app.utils.LogConfig
import app.util4.SdkLog
import timeline.EffectParams

class CheckableEffectsDismissListener(
    private val fragment: EditorV2Fragment, private val params: EffectParams,
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        dialog.dismiss()

        // panelBinding can be null once the fragment view is gone; then the panel steps are
        // skipped, but every view model step below still runs.
        fragment.panelBinding?.run {
            setAudioEditMode(false)
            setEffectsPanelShown(false)
            (binding as EditorV2Binding).timelineEffectsBoardView.setGesturesEnabled(true)
        }

        val viewModel = fragment.viewModel
        // replace is used only in the log line.
        val replace = params.replacedEffect != null
        // postValue hands null to observers later on the main thread, not before this method
        // returns.
        viewModel.checkableEffect.i(null)
        val state = viewModel.currentState()
        val message = "onCloseCheckableEffects state = $state, replace = $replace"
        Log.d("VEV2VM", message)
        if (LogConfig.current != null) {
            SdkLog.log("VEV2VM", message)
        }
        val effectsManager = viewModel.effectsManager
        // The player's effects are overwritten with appliedEffects, so what plays afterwards
        // matches the applied list.
        effectsManager.player.effects.update(effectsManager.appliedEffects)
        var nextState: EditorState? = null
        // Effects list, grid, category or preview states go to MainState.AFTER_EFFECTS. Object
        // edit, list or preview states are set again as they are. Any other state leaves nextState
        // null, and setState is not called.
        if (state !is EffectsListState && state !is EffectsGridState &&
            state !is EffectsCategoryState && state !is EffectsPreviewState
        ) {
            if (state is ObjectEditState || state is ObjectListState || state is ObjectPreviewState) {
                nextState = state
            }
        } else {
            nextState = MainState.AFTER_EFFECTS
        }
        if (nextState != null) {
            viewModel.setState(nextState, true)
        }
        viewModel.playback.update()
    }
}

/** Posts [value] (i: the shortened postValue). */
private fun <T> androidx.lifecycle.MutableLiveData<T>.i(value: T?) = postValue(value)
