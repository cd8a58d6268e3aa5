/*
 * Produces, by index, a value the blur editor fragment needs: its action button adapter, an
 * apply-and-close step, Koin parameters, the video ranges or the selected effect id, which is null
 * when unset.
 */
package app.prirenix.editor

import android.os.ParcelUuid
import android.os.Parcelable
import app.editor.ActionButtonAdapter
import app.track.VideoRangeList
import editor.actions.AddCircleAction
import editor.actions.AddSquareAction
import editor.effects.TimelineEffectEditorAction as EffectEditorAction
import editor.actions.RemoveEffectAction
import editor.effects.TimelineEffectEditorActionButton
import kotlinx.coroutines.runBlocking
import org.koin.core.parameter.parametersOf

class EditorSupplier(private val fragment: BlurEditorFragment, private val index: Int): () -> Any? {

    @Suppress("DEPRECATION")
    override fun invoke(): Any? = when(index) {

        0 -> {
            val buttons = listOf<EffectEditorAction>(
                AddCircleAction(),
                AddSquareAction(),
                RemoveEffectAction()
            ).map {
                TimelineEffectEditorActionButton(
                    action = it,
                    isEnabled = true
                )
            }

            ActionButtonAdapter(buttons, EffectClickHandler(fragment, 0))
        }

        1 -> {
            val model = fragment.editorModel
            // runBlocking blocks the calling thread until applyEffects returns, so the effects are
            // applied before the fragment is popped; this branch yields Unit.
            runBlocking { model.applyEffects() }
            fragment.parentFragmentManager.popBackStack()
        }

        2 -> parametersOf(fragment.requireContext())

        // Throws with that message when the extra is missing, and fails with a cast error when it
        // is not a VideoRangeList.
        3 -> requireNotNull(
            fragment.requireArguments().getParcelable<Parcelable>(
                "EXTRA_VIDEO_RANGES"
            )
        ) {"'parcelable' data must be set!"} as VideoRangeList

        else -> fragment.requireArguments()
            .getParcelable<ParcelUuid>("EXTRA_SELECTED_EFFECT_UUID")

    }

}
