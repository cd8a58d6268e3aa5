/*
 * Shows a bottom sheet where the user picks an equalizer effect for the selected music track while
 * a preview plays. The view model, a presenter and the EffectAdapter come from lazy delegates. The
 * binding is bound lazily to the inflated view, so it can only be used after onCreateView.
 * onViewCreated wires the buttons and LiveData to EqualizerActionLambda instances with case ids 0,
 * 1, 3 and 4, which do the actual work. Playback follows the lifecycle: onStart plays and starts
 * ticking, onStop pauses and cancels the player's job, and onDismiss releases the player and
 * cancels the last transform job.
 */
package app.music.editor

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.veui.databinding.DialogEditEqualizerEffectsBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.observers.FunctionObserver
import captions.ViewModelLambda
import app.videoeditor.DispatchFunction0
import app.dispatch2.resolveThemeResourceId
import app.gallery.host.ViewBindingFactory
import util.ViewUtils

/**
 * Bottom-sheet dialog for selecting a voice-changer / equalizer audio effect.
 */
class EqualizerEditDialog : BottomSheetDialogFragment() {

    /**
     * Each access casts the lazily created value, and every call after the first returns the same
     * instance.
     */
    val viewModel: MusicEditorViewModel
        get() = viewModelDelegate.value as MusicEditorViewModel

    val viewModelDelegate: Lazy<*>

    @JvmField
    val presenterDelegate: Lazy<*>

    val adapterDelegate: Lazy<*>

    init {
        viewModelDelegate = lazy(
            LazyThreadSafetyMode.NONE,
            ViewModelLambda(this, DispatchFunction0(13, this), 24),
        )
        // Unlike the other two delegates, this one uses SYNCHRONIZED, so a first access from any
        // thread creates the value once. It is a JVM field so Java callers can read it.
        presenterDelegate = lazy(
            LazyThreadSafetyMode.SYNCHRONIZED,
            ViewModelLambda(this, AudioSender(this, 0), 25),
        )
        adapterDelegate = lazy(LazyThreadSafetyMode.NONE, AudioSender(this, 1))
    }

    val binding: DialogEditEqualizerEffectsBinding by lazy(LazyThreadSafetyMode.NONE) { DialogEditEqualizerEffectsBinding.bind(requireView()) }

    override fun onStart() {
        super.onStart()
        viewModel.editMusicPlayer.play()
        // The tick callback is empty, so only the ticking itself is started here.
        TimerUtils.startTicking(viewModel.editMusicPlayer) {}
    }

    override fun onStop() {
        super.onStop()
        viewModel.editMusicPlayer.pause()
        val job = viewModel.editMusicPlayer.job
        job?.cancel(null)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        val doneBtn: ImageView = binding.editTrackDoneBtn
        ViewUtils.setOnClickListener(doneBtn, EqualizerActionLambda(this, 0))

        val closeBtn: ImageView = binding.editTrackCloseBtn
        ViewUtils.setOnClickListener(closeBtn, EqualizerActionLambda(this, 1))

        val rv: RecyclerView = binding.editTrackEqualizerRecyclerView
        val layoutManager = LinearLayoutManager(rv.context, LinearLayoutManager.HORIZONTAL, false)
        rv.layoutManager = layoutManager
        rv.adapter = adapterDelegate.value as EffectAdapter
        // With no item animator, resubmitted lists swap items without change animations.
        rv.itemAnimator = null

        val musicEffect = viewModel.selectedEffect
        // Each newly selected effect reaches case 3, which reloads the preview player and the trim
        // range.
        musicEffect.observe(viewLifecycleOwner, FunctionObserver(EqualizerActionLambda(this, 3)))

        val equalizerFlow = io.sentry.config.a_2.C(viewModel.equalizerEffects)
        // Case id 4 falls into the list branch of EqualizerActionLambda.
        equalizerFlow.observe(viewLifecycleOwner, EqualizerActionLambda(this, 4))
    }

    override fun onCreateDialog(bundle: Bundle?): Dialog {
        val dialog = super.onCreateDialog(bundle)
        // Taps outside the sheet do not close it, so closing relies on other paths such as the
        // done and close buttons.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnShowListener(BottomSheetShowListener(dialog as BottomSheetDialog, 0))
        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The player is released and the pending transform cancelled, so no work continues after
        // the sheet is gone.
        viewModel.editMusicPlayer.release()
        viewModel.lastJob?.cancel(null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val activity = requireActivity()
        val context = requireContext()
        // The layout is inflated through an inflater cloned with a theme resolved from a context
        // attribute, so the sheet uses that theme instead of the host's.
        val themeResId = context.resolveThemeResourceId(2130969889)
        val themedInflater = ContextThemeWrapper(activity, themeResId).let {
            inflater.cloneInContext(it)
        }
        return themedInflater.inflate(
            2131558461,
            container,
            false,
        )
    }

    companion object : equalizer.EqualizerEditDialogCompanion {
        /** The companion under the name the Java listeners (BottomSheetShowListener, LazyProvider) read. */
        @JvmField
        val companion: equalizer.EqualizerEditDialogCompanion = this
    }
}
