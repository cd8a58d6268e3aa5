/*
 * Produces one value or side effect of the owning fragment per id. Id 0 gives a context. Id 1
 * launches FinishLambda on the IO dispatcher, with id 3 (pop back stack) as its completion. Id 2
 * prepares captions and shows the captions sheet. Ids 4 to 6 read fragment arguments. Any other id
 * builds the action button adapter.
 */
package app.di8

import android.os.Parcelable
import androidx.lifecycle.viewModelScope
import editor.effects.TimelineEffectEditorAction
import app.context.ContextProvider
import app.editor.ActionButtonAdapter
import app.effects.model.ObjectEffect
import app.effects.model.StickerEffect
import app.effects.model.TextEffect
import app.license.License
import editor.effects.TimelineEffectEditorActionButton
import app.params.EffectActionsParams
import app.track.VideoRangeList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Lazy values and callbacks of [TimelineEditorFragment], picked by [id].
 */
class FragmentLazyProvider(private val owner: TimelineEditorFragment, private val id: Int) : Function0<Any?> {
	
	override fun invoke(): Any? = with(owner) {
		when (this@FragmentLazyProvider.id) {
			0 -> ContextProvider.provide(requireContext())
			1 -> {
				val model = viewModel
				val onFinish = FragmentLazyProvider(this, 3)
				model.viewModelScope.launch(Dispatchers.IO, block = FinishLambda(model, onFinish))
				Unit
			}
			2 -> {
				val model = viewModel
				if (model.isCaptionsAvailable()) {
					model.viewModelScope.launch(block = PrepareCaptionsLambda(model, true))
				}
				showCaptionsSheet()
				Unit
			}
			3 -> {
				parentFragmentManager.popBackStack()
				Unit
			}
			4 -> {
				val bundle = requireArguments()
				// A missing EXTRA_VIDEO_RANGES throws IllegalArgumentException, and a parcelable
				// of another type throws ClassCastException at the cast.
				val parcelable = bundle.getParcelable<Parcelable>("EXTRA_VIDEO_RANGES")
					?: throw IllegalArgumentException("'parcelable' data must be set!")
				parcelable as VideoRangeList
			}
			5 -> {
				@Suppress("UNCHECKED_CAST")
				requireArguments().getSerializable("EXTRA_EFFECT_TYPE") as Class<out ObjectEffect>
			}
			// An absent flag counts as false.
			6 -> requireArguments().getBoolean("EXTRA_IS_CAPTIONS", false)
			else -> {
				val model = viewModel
				val type = effectType
				val captionsEnabled = model.isCaptionsAvailable()
				val params = EffectActionsParams(captionsEnabled)
				val config = model.editorConfig
				// The button order is fixed by the order of the adds below. A text effect with
				// every feature on gets Split, Captions, Move, Edit, Delete. A sticker gets Trim,
				// Delete. Any other type gets only Delete.
				val actions = ArrayList<TimelineEffectEditorAction>()
				val isText = type == TextEffect::class.java
				if (isText && config.supportsJallaLio) {
					actions.add(TimelineEffectEditorAction.Split())
				}
				if (type == TextEffect::class.java && captionsEnabled) {
					if (License.currentInfo().supportsClosedCaptions) {
						actions.add(TimelineEffectEditorAction.Captions())
					}
				}
				if (type == StickerEffect::class.java) {
					actions.add(TimelineEffectEditorAction.Trim())
				}
				if (isText) {
					if (config.supportsTextStyles) {
						actions.add(TimelineEffectEditorAction.Move())
					}
					actions.add(TimelineEffectEditorAction.Edit())
				}
				actions.add(TimelineEffectEditorAction.Delete())
				val items = actions.map { TimelineEffectEditorActionButton(it, true) }
				// Every button starts enabled, and each tap goes to EditorEventHandler id 1.
				ActionButtonAdapter(items, EditorEventHandler(this, 1))
			}
		}
	}
	
}
