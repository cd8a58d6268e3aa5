/*
 * Callback whose kind picks one action on an InteractionOnVideoFragment, so a single type serves
 * as the appearance, dismiss, interest-click, state, offset and insets handler. Kind 4 and the
 * default branch work as a pair. The default stores the WindowInsets that kind 4 checks before it
 * applies a bottom offset.
 */
package app.answers

import android.animation.Animator
import android.view.WindowInsets
import animation.AnimatorFactory
import app.garnerex.SwitchCallback
import app.dispatch2.createAlphaRangeAnimator
import app.dispatch2.playAnimatorsTogether
import editor.effects.InterestData
import editor.effects.InterestItem
import util.ViewUtils

class InteractionsListener(val fragment: InteractionOnVideoFragment, val kind: Int) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> fragment.interactionOnVideoCallback.setAppearanceParams(value as InteractionAppearanceParams)
            1 -> {
                // Setting isDismissed first turns repeated calls into no-ops, so the exit
                // animation starts once; InteractionsSupplier kind 1 checks the same flag.
                if (!fragment.isDismissed) {
                    fragment.isDismissed = true
                    val binding = fragment.binding
                    val animator = AnimatorFactory.createViewAnimator(binding.editorInteractionViewContainer, 0.0f)
                    // The AnimatorFactory animator, an alpha fade from 1 to 0 on the container and
                    // the fragment's extra animators run together for 250 ms, and
                    // AnimationEndAction runs when they finish.
                    playAnimatorsTogether(
                        arrayOf<Animator>(
                            animator,
                            createAlphaRangeAnimator(binding.editorInteractionViewContainer, 1.0f, 0.0f)
                        ) + fragment.extraAnimators(),
                        250L,
                        null,
                        AnimationEndAction(0, binding, fragment),
                        null,
                        null
                    )
                }
            }
            2 -> fragment.interactionOnVideoCallback.setParams(InterestItem(value as InterestData))
            3 -> {
                val state = value as InterestsState
                // The adapter receives the items of each new state as they arrive.
                fragment.interestsAdapter.submitItems(state.items)
            }
            4 -> {
                val offset = value as Int
                // Null insets mean the default branch has not stored any yet.
                if (fragment.windowInsets == null) {
                    // Insets are not known yet, apply once the view is laid out
                    ViewUtils.runWhenLaidOut(fragment.requireView(), SwitchCallback(offset, 2, fragment))
                } else {
                    fragment.updateBottomOffset(offset)
                }
            }
            else -> fragment.windowInsets = value as WindowInsets
        }
    }
}
