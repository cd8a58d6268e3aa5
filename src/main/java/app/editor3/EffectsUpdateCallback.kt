package app.editor3

import effect.timeline.Effects

/**
 * Told of each change of the repository's effects: the view model keeps the visual effects now
 * applied.
 */
class EffectsUpdateCallback(private val viewModel: EditorViewModel) : (Effects) -> Unit {
    override fun invoke(effects: Effects) {
        viewModel.appliedEffects = effects.visualStack.toMutableList<Any>()
    }
}
