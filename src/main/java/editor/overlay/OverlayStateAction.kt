/*
 * Performs one overlay state change chosen by kind and returns Unit, or a fixed list of binding
 * views for kinds 7 to 9. Kinds 0 and 5 show or hide the color effects panel and switch gestures
 * and navigation with it. Kinds 1, 2, 4 and any unlisted value call updateViewsVisibility(false)
 * and disable navigation, and kind 3 only enables navigation. Kind 6 scrolls to the selected color
 * effect and matches the LUT intensity controls to it.
 */
package editor.overlay

import android.view.View
import com.fenriro.sdk.veui.ui.widget.EditorOverlayView

class OverlayStateAction(
    val view: EditorOverlayView,
    val kind: Int
) : () -> Any {

    override fun invoke(): Any {
        val e = view
        when (kind) {
            0 -> {
                val editorColorEffectsParentView = e.binding.editorColorEffectsParentView
                editorColorEffectsParentView.visibility = View.VISIBLE
                e.updateViewsVisibility(true)
                e.setEnableGestures(false)
                e.setNavigationButtonsClickable(false)
            }
            1 -> {
                e.updateViewsVisibility(false)
                e.setNavigationButtonsClickable(false)
            }
            2 -> {
                e.updateViewsVisibility(false)
                e.setNavigationButtonsClickable(false)
            }
            3 -> {
                e.setNavigationButtonsClickable(true)
            }
            4 -> {
                e.updateViewsVisibility(false)
                e.setNavigationButtonsClickable(false)
            }
            5 -> {
                e.binding.editorColorEffectsParentView.visibility = View.INVISIBLE
                e.setEnableGestures(true)
                e.setNavigationButtonsClickable(true)
            }
            6 -> {
                e.scrollToSelectedColorEffect(false)
                val binding = e.binding
                val lastSelectedEffectUri = e.effectsAdapter.getSelectedEffect()?.arEffect?.uri
                // A selected effect with a non-empty uri enables both intensity controls. No
                // selection, no uri or an empty uri disables them. Both branches set the seek bar
                // to its maximum.
                if (lastSelectedEffectUri.isNullOrEmpty().not()) {
                    binding.lutIntensityValue.isEnabled = true
                    binding.lutIntensitySeekBar.apply {
                        isEnabled = true
                        progress = max
                    }
                } else {
                    binding.lutIntensitySeekBar.apply {
                        progress = max
                    }
                    binding.lutIntensityValue.isEnabled = false
                    binding.lutIntensitySeekBar.isEnabled = false
                }
            }
            // Returns the same two views as kind 8, in the opposite order.
            7 -> return listOf(e.binding.editorActionsView, e.binding.editorBackView)
            8 -> return listOf(e.binding.editorBackView, e.binding.editorActionsView)
            // Returns thirteen views in this fixed order: the action bar's effect buttons, the
            // back view and the top music button.
            9 -> return listOf(
                e.binding.editorActionsView.binding.editorVisualEffectsBtn,
                e.binding.editorActionsView.binding.editorMusicBtn,
                e.binding.editorActionsView.binding.editorTextBtn,
                e.binding.editorActionsView.binding.editorStickersBtn,
                e.binding.editorActionsView.binding.editorAutoCutBtn,
                e.binding.editorActionsView.binding.editorInteractionsBtn,
                e.binding.editorActionsView.binding.editorTimeEffectsBtn,
                e.binding.editorActionsView.binding.editorCaptionsBtn,
                e.binding.editorActionsView.binding.editorLutsEffectsBtn,
                e.binding.editorBackView,
                e.binding.editorOverlayMusicTopBtn,
                e.binding.editorActionsView.binding.editorMaskEffectsBtn,
                e.binding.editorActionsView.binding.editorBlurEffectsBtn
            )
            else -> {
                e.updateViewsVisibility(false)
                e.setNavigationButtonsClickable(false)
            }
        }
        // Reached by all kinds except 7, 8 and 9, which return their lists directly.
        return Unit
    }
}
