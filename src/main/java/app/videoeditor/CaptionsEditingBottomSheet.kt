/*
 * Shows the caption list in a bottom sheet that sits below a top bar of height bnb_ab_height and
 * cannot be dragged out of view. The view model is resolved against the parent fragment, so the
 * sheet shares caption state with the screen that opened it. Preview captions observed from that
 * shared model go to a CaptionSelectionHandler of kind 0, and the two header icons go to
 * CaptionsClickHandler kinds 0 and 1. When the view is destroyed, the shared model's pendingValue
 * is set back to null.
 */
package app.videoeditor

import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import androidx.fragment.app.viewModels
import captions2.CaptionsAdapter
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.CaptionsEditingBottomSheetBinding
import app.utils.LogConfig
import app.util4.SdkLog
import dialogs.BaseEditorDialog
import app.captions2.CaptionsViewModel

class CaptionsEditingBottomSheet : BaseEditorDialog(R.layout.captions_editing_bottom_sheet) {

    val binding by com.bumptech.glide.e_2.V(this) { CaptionsEditingBottomSheetBinding.bind(it) }
    var fullHeight = true

    /**
     * requireParentFragment() throws when this sheet is not a child fragment, so the first access
     * to viewModel needs the sheet to be opened from inside a fragment.
     */
    val viewModel: CaptionsViewModel by viewModels(
        ownerProducer = { requireParentFragment() },
    )

    /** Built by [ConfigThunk] kind 0: its play tap is kind 1, its row selection [CaptionSelectionHandler] kind 1. */
    val adapter = lazy(LazyThreadSafetyMode.NONE) { ConfigThunk(this, 0)() as CaptionsAdapter }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Clearing FLAG_DIM_BEHIND leaves the editor underneath undimmed while the sheet is open.
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialog?.let { sheetDialog ->
            BottomSheetBehavior.from(sheetDialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) as FrameLayout)
                .apply {
                    // Peek height equals the layout height set below, so the collapsed state
                    // already shows the whole sheet; e.g. a 2400 px display and a 168 px dimension
                    // give 2232 px for both.
                    peekHeight = Resources.getSystem().displayMetrics.heightPixels - resources.getDimension(R.dimen.bnb_ab_height).toInt()
                    state = BottomSheetBehavior.STATE_COLLAPSED
                    // With hiding turned off, dragging down stops at the collapsed state.
                    isHideable = false
                }
        }
        (binding.root.layoutParams as ViewGroup.LayoutParams).apply {
            // The sheet is the screen height less bnb_ab_height, e.g. a 2400 px screen and a
            // 168 px dimension give 2232 px.
            height = Resources.getSystem().displayMetrics.heightPixels - resources.getDimension(R.dimen.bnb_ab_height).toInt()
            binding.root.layoutParams = this
        }
        // LazyThreadSafetyMode.NONE does no locking, so the first read of adapter must happen on
        // one thread; here that read is made in onViewCreated.
        binding.list.adapter = adapter.value
        // iconA closes without applying, iconB writes the edited texts back.
        binding.iconA.setOnClickListener(CaptionsClickHandler(this, 0))
        binding.iconB.setOnClickListener(CaptionsClickHandler(this, 1))
        // LiveData delivers previewCaptions only while the view lifecycle is at least started, and
        // the observer is removed with the view.
        viewModel.previewCaptions.observe(viewLifecycleOwner) { CaptionSelectionHandler(this, 0)(it) }
    }

    override fun onDestroyView() {
        // super runs first, and then the reset follows; the view model outlives this sheet, so
        // without the reset pendingValue would still be set when the sheet is opened again.
        super.onDestroyView()
        val captionsViewModel = viewModel
        Log.d("CaptionsVM", "Clear editing caption")
        // Logcat always gets the message; SdkLog gets it only when LogConfig.current is set.
        if (LogConfig.current != null) {
            SdkLog.log("CaptionsVM", "Clear editing caption")
        }
        captionsViewModel.pendingValue = null
    }

    companion object
}
