/*
 * Runs a dialog for editing the selected music effect, driven by the activity-scoped
 * MusicEditorViewModel and its editMusicPlayer. onCreateView inflates a themed layout, then
 * onViewCreated wires the trimmer, the buttons, the fade and volume seek bars and the view model
 * observers. While the dialog is started, the player plays and a position poll runs through
 * TimerUtils.startTicking; onStop pauses the player and cancels that poll. Dismissing the dialog
 * ends the session: the player is released and the view model's lastJob is cancelled.
 */
package app.music.editor

import by.kirich1409.viewbindingdelegate.viewBinding
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import app.databinding.DialogEditTrackBinding
import app.dispatch2.EventObserver
import app.dispatch2.resolveThemeResourceId
import app.music.editor.BottomSheetShowListener as DialogShowListener
import app.music.editor.TrimmerPositionLambda as EditTrackAction
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import dialogs.BaseEditorDialog
import dialogs.DialogWindow
import themes.ThemedContext
import trimmer.TrimmerChangeHandler
import views.setOnSafeClickListener

class EditTrackDialogFragment : BaseEditorDialog() {

    companion object : tracks.EditTrackDialogCompanion

    var effect: EditorMusicEffect? = null

    /**
     * activityViewModel scopes the view model to the host activity, so this dialog shares its
     * state with other screens of that activity.
     */
    val viewModel by activityViewModel<MusicEditorViewModel>()

    val binding by viewBinding(DialogEditTrackBinding::bind)

    /**
     * Both trimmer callbacks use the same handler type with this fragment, told apart only by the
     * integer passed to it.
     */
    val trimmerChangeListener = TrimmerChangeHandler(22, this)

    val trimmerCursorListener = TrimmerChangeHandler(1, this)

    val effectObserver = EventObserver(9, this)

    override fun onStart() {
        super.onStart()

        viewModel.editMusicPlayer.play()

        // The polling job is stored on the player. onStop cancels it, so every start here needs that
        // matching cancel, or an IO coroutine keeps running.
        TimerUtils.startTicking(viewModel.editMusicPlayer, EditTrackAction(this, 0))
    }

    override fun onStop() {
        super.onStop()

        viewModel.editMusicPlayer.pause()
        // job is nullable, so if no poll was ever stored, nothing is cancelled.
        viewModel.editMusicPlayer.job?.cancel(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(binding) {
            // The fade group starts hidden, but setupFadesView still fills its seek bars below.
            groupOfFades.isGone = true

            // Only the Done action is given the binding. The same TrimmerPositionLambda class
            // serves as the close click handler (code 1) and as the tick callback in onStart (code
            // 0).
            editTrackDoneBtn.setOnSafeClickListener(TrimmerUpdateLambda(this, this@EditTrackDialogFragment, 0))

            editTrackCloseBtn.setOnSafeClickListener(EditTrackAction(this@EditTrackDialogFragment, 1))

            editTrackTrimmer.onTrimmerChangeListener = trimmerChangeListener
            editTrackTrimmer.onTrimmerCursorChangeListener = trimmerCursorListener
        }

        setupFadesView(binding)

        // All observers are tied to viewLifecycleOwner, so they are dropped when the view is
        // destroyed, not when the dialog is dismissed. Each of the three event streams gets its
        // own TrimmerUpdateLambda code: 1, 2 or 3.
        viewModel.selectedEffect.observe(viewLifecycleOwner, effectObserver)
        io.sentry.config.a_2.C(viewModel.effectRemovedEvent)
            .observeEvents(viewLifecycleOwner, TrimmerUpdateLambda(binding, this, 1))
        io.sentry.config.a_2.C(viewModel.timelineRangeState)
            .observeEvents(viewLifecycleOwner, TrimmerUpdateLambda(binding, this, 2))
        io.sentry.config.a_2.C(viewModel.alignedDataEvent)
            .observeEvents(viewLifecycleOwner, TrimmerUpdateLambda(binding, this, 3))
    }

    /**
     * If the selected effect is missing or not an EditorMusicEffect, the bars keep their layout
     * defaults but still get listeners. Example: volume 0.75 gives progress 75, and
     * effectDurationMs 10000 caps each fade bar at 5000. A 1500 ms fade-out is shown from 1.5
     * seconds. Volume is truncated, so 0.759 becomes 75.
     */
    private fun setupFadesView(binding: DialogEditTrackBinding) = with(binding) {
        val playerEffect = viewModel.selectedEffect.value as? EditorMusicEffect
        if (playerEffect != null) {
            editTrackVolumeProgress.max = 100
            editTrackVolumeProgress.progress = (playerEffect.volume * 100).toInt()

            editTrackFadeOutProgress.max = (playerEffect.effectDurationMs / 2).toInt()
            editTrackFadeOutProgress.progress = playerEffect.fadeEffect.fadeOutDurationMs.toInt()

            editTrackFadeInProgress.max = (playerEffect.effectDurationMs / 2).toInt()
            editTrackFadeInProgress.progress = playerEffect.fadeEffect.fadeInDurationMs.toInt()

            // Fade durations are shown in seconds
            editTrackFadeOutValue.text = getString(2131951925, (playerEffect.fadeEffect.fadeOutDurationMs / 1000.0).toFloat())
            editTrackFadeInValue.text = getString(2131951925, (playerEffect.fadeEffect.fadeInDurationMs / 1000.0).toFloat())
        }

        // Each bar gets the same listener type with its own code: 1 for fade-out, 0 for fade-in, 2
        // for volume.
        editTrackFadeOutProgress.setOnSeekBarChangeListener(FadeSeekBarListener(this@EditTrackDialogFragment, 1))
        editTrackFadeInProgress.setOnSeekBarChangeListener(FadeSeekBarListener(this@EditTrackDialogFragment, 0))
        editTrackVolumeProgress.setOnSeekBarChangeListener(FadeSeekBarListener(this@EditTrackDialogFragment, 2))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Outside taps no longer dismiss the dialog, so it closes through its buttons or a cancel
        // such as back.
        dialog.setCanceledOnTouchOutside(false)
        // The cast throws ClassCastException if the base class builds any other dialog type.
        dialog.setOnShowListener(DialogShowListener(dialog as DialogWindow, 1))

        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        viewModel.editMusicPlayer.release()
        viewModel.lastJob?.cancel(null)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val activity = requireActivity()
        val context = requireContext()
        // The theme is resolved from an attribute of the current context, so it follows whatever
        // theme the host applies.
        val theme = context.resolveThemeResourceId(2130969889)

        // Inflate the layout using a context with the custom theme from the attributes
        val contextThemeWrapper = ThemedContext(activity, theme)
        // Views inflated by the cloned inflater take the wrapper's theme. attachToRoot is false
        // because the fragment attaches the returned view itself.
        val themedInflater = inflater.cloneInContext(contextThemeWrapper)

        // Return the inflated layout
        return themedInflater.inflate(2131558462, container, false)
    }
}
