package editor.overlay

import android.view.View
import com.fenriro.sdk.veui.ui.widget.EditorOverlayView

/**
 * Runs one fixed overlay transition chosen by kind. Kinds 7, 8 and 9 return a list of views, and
 * every other kind returns Unit.
 */
class OverlayStateAction(
    val view: EditorOverlayView,
    val kind: Int
) : () -> Any {

    override fun invoke(): Any {
        val e = view
        when (kind) {
            // Opening the color effects panel disables board gestures and navigation. Kind 5 turns
            // both back on.
            0 -> {
                val editorColorEffectsParentView = e.binding.editorColorEffectsParentView
                editorColorEffectsParentView.visibility = View.VISIBLE
                e.animateActionViews(hide = false)
                e.setBoardGesturesEnabled(false)
                e.setNavigationButtonsClickable(false)
            }
            1 -> {
                e.animateActionViews(hide = true)
                e.setNavigationButtonsClickable(false)
            }
            2 -> {
                e.animateActionViews(hide = true)
                e.setNavigationButtonsClickable(false)
            }
            3 -> {
                e.setNavigationButtonsClickable(true)
            }
            4 -> {
                e.animateActionViews(hide = true)
                e.setNavigationButtonsClickable(false)
            }
            5 -> {
                e.setBoardGesturesEnabled(true)
                e.setNavigationButtonsClickable(true)
            }
            6 -> {
                e.scrollToSelectedEffect(smooth = false)
                val binding = e.binding
                val lastSelectedEffectUri = e.effectsAdapter.getSelectedEffect()?.arEffect?.uri
                // The speed controls are enabled only when the selected effect has a non-empty
                // URI. In both branches the bar is reset to max.
                if (lastSelectedEffectUri.isNullOrEmpty().not()) {
                    binding.speedText.isEnabled = true
                    binding.speedBar.apply {
                        isEnabled = true
                        progress = max
                    }
                } else {
                    binding.speedBar.apply {
                        progress = max
                    }
                    binding.speedText.isEnabled = false
                    binding.speedBar.isEnabled = false
                }
            }
            // Kinds 7 and 8 return the same two views in opposite order.
            7 -> return listOf(e.binding.actions, e.binding.closeIcon)
            8 -> return listOf(e.binding.closeIcon, e.binding.actions)
            9 -> return listOf(
                e.binding.actions.binding.effectsAction,
                e.binding.actions.binding.musicAction,
                e.binding.actions.binding.textAction,
                e.binding.actions.binding.stickerAction,
                e.binding.actions.binding.audioAction,
                e.binding.actions.binding.voiceAction,
                e.binding.actions.binding.trimAction,
                e.binding.actions.binding.captionsAction,
                e.binding.actions.binding.filterAction,
                e.binding.closeIcon,
                e.binding.titledImage,
                e.binding.actions.binding.aspectAction,
                e.binding.actions.binding.pipAction
            )
            else -> {
                // Kinds without their own branch behave like 1, 2 and 4: they hide the action
                // views and block navigation.
                e.animateActionViews(hide = true)
                e.setNavigationButtonsClickable(false)
            }
        }
        return Unit
    }
}
