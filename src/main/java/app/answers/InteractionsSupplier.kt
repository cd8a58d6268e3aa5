/*
 * Producer whose kind selects what it builds for an InteractionOnVideoFragment: the edited effect,
 * type checks on the interaction callback, appearance presets, pager and list adapters, text views
 * and an alpha value. Kind 4 builds the preset list that kind 5 reads back through
 * fragment.appearanceParams. Kinds 5 and 6 attach InteractionsListener instances as their click
 * handlers.
 */
package app.answers

import android.os.ParcelUuid
import android.widget.TextView
import app.editor.ItemAdapter
import app.editor.ItemDiffCallback
import app.effects.model.InteractionEffect
import app.tasks.DispatchTask
import com.fenriro.sdk.veui.ui.widget.InterestView
import com.fenriro.sdk.veui.ui.widget.PollView
import com.fenriro.sdk.veui.ui.widget.QuestionView
import com.fenriro.sdk.veui.ui.widget.QuizView
import editor.effects.AppearanceStyle

class InteractionsSupplier(val fragment: InteractionOnVideoFragment, val kind: Int) : Function0<Any?> {

    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                // With no uuid argument, or when the effect found is not an InteractionEffect, the
                // result is null.
                val uuid = fragment.requireArguments().getParcelable<ParcelUuid>("EXTRA_EFFECT_UUID")
                val effect = if (uuid != null) fragment.editorViewModel.findEffectByUuid(uuid) else null
                effect as? InteractionEffect
            }
            1 -> {
                // Shares the isDismissed guard with InteractionsListener kind 1, so only the first
                // dismissal path notifies the callback.
                if (!fragment.isDismissed) {
                    fragment.isDismissed = true
                    fragment.interactionOnVideoCallback.onDismiss()
                    // Posting to the root view defers the task until the current message has been
                    // handled.
                    fragment.binding.interactionRootView.post(DispatchTask(9, fragment))
                }
                Unit
            }
            2 -> {
                val callback = fragment.interactionOnVideoCallback
                callback is QuizView || callback is QuestionView
            }
            3 -> fragment.interactionOnVideoCallback is InterestView
            4 -> {
                // Reading the provider initializes it before the params are built
                fragment.appearanceProvider
                val styles = AppearanceStyle.values()
                // Capacity equals the style count because exactly one preset is added per style,
                // in enum order.
                val list = ArrayList<InteractionAppearanceParams>(styles.size)
                for (style in styles) {
                    val params = when (style) {
                        // Only SOLID gets a solid background; every other style builds a gradient
                        // from its own start and end colors and uses its own set of text and
                        // answer colors.
                        AppearanceStyle.SOLID ->
                            InteractionAppearanceParams(SolidParams(2131100702), 2131099866, 2131099696, 2131099860)
                        else ->
                            InteractionAppearanceParams(
                                GradientParams(style.startColorResId, style.endColorResId),
                                2131099865, 2131100702, 2131099859
                            )
                    }
                    list.add(params)
                }
                list
            }
            5 -> {
                // Columns = (width − 2·A) / (2·B + C), where A, B and C are the three dimension
                // resources in the order read, using integer division: a 1080 px width with A=16,
                // B=8 and C=40 gives 1048 / 56 = 18.
                val columns = (fragment.resources.displayMetrics.widthPixels -
                        fragment.resources.getDimensionPixelSize(2131165403) * 2) /
                        (fragment.resources.getDimensionPixelSize(2131165399) * 2 +
                                fragment.resources.getDimensionPixelSize(2131165398))
                val adapter = AppearancePagerAdapter(columns, fragment.appearanceParams)
                adapter.onAppearanceChanged = InteractionsListener(fragment, 0)
                adapter
            }
            6 -> {
                val adapter = ItemAdapter(ItemDiffCallback)
                adapter.onItemClick = InteractionsListener(fragment, 2)
                adapter
            }
            7 -> listOf<TextView>(fragment.binding.actionText, fragment.binding.hintText)
            else -> {
                // Alpha of the interaction view
                if (fragment.interactionEffect == null) {
                    // With no existing effect, non-poll callbacks start at half alpha and polls
                    // stay fully opaque; an existing effect is always fully opaque.
                    if (fragment.interactionOnVideoCallback !is PollView) 0.5f else 1.0f
                } else {
                    1.0f
                }
            }
        }
    }
}
