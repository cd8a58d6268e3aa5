package app.videoeditor

import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import captions2.CaptionsAdapter
import com.fenriro.sdk.veui.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.fenriro.sdk.veui.databinding.CaptionsEditingBottomSheetBinding
import app.utils.LogConfig
import app.util4.Logger2
import app.videoeditor.BaseCaptionsSheet
import app.captions2.CaptionsViewModel

class CaptionsEditingBottomSheet : BaseCaptionsSheet(R.layout.bnb_bottom_sheet_editing_caption) {

    val binding by com.bumptech.glide.e_2.V(this) { CaptionsEditingBottomSheetBinding.bind(it) }
    override var fullHeight = true

    /**
     * Scoped to the parent fragment, so this sheet and its parent share one CaptionsViewModel and
     * its caption state.
     */
    val viewModel: CaptionsViewModel by viewModels(
        ownerProducer = { requireParentFragment() },
    )

    val adapter: CaptionsAdapter by lazy(LazyThreadSafetyMode.NONE) {
        CaptionsAdapter(
            requestListener = null,
            userEventListener = ::updateEditing,
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialog?.let { sheetDialog ->
            BottomSheetBehavior.from(sheetDialog.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout)
                .apply {
                    // Sheet height is screen height minus bnb_ab_height, e.g. a 2400 px screen and
                    // a 168 px dimension give 2232 px.
                    G(Resources.getSystem().displayMetrics.heightPixels - resources.getDimension(R.dimen.bnb_ab_height).toInt())
                    H(4)
                    K = false
                }
        }

        (binding.root.layoutParams as ViewGroup.LayoutParams).apply {
            // Matches the height given to the sheet behaviour above, so the root fills the same
            // area.
            height = Resources.getSystem().displayMetrics.heightPixels - resources.getDimension(R.dimen.bnb_ab_height).toInt()
            binding.root.layoutParams = this
        }

        binding.recyclerView.adapter = adapter
        binding.previous.setOnClickListener {
            switchItem(true)
        }

        binding.next.setOnClickListener {
            switchItem(false)
        }

        viewModel.combinedState.observe(viewLifecycleOwner, CaptionSelectionHandler())
    }

    inner class CaptionSelectionHandler : Observer<CaptionsViewModel.CombinedState> {

        override fun onChanged(value: CaptionsViewModel.CombinedState) {
            adapter.submitList(value.items)

            when (value.translationStatus) {
                is TranslationStatus.TranslationAvailable,
                is TranslationStatus.TranslationEmbedded,
                -> {
                    // The selected caption is re-applied on every state emission, so editing
                    // follows the selection after list updates.
                    if (value.selectedItem != null) updateEditing(value.selectedItem.id)
                    binding.group.visibility = View.VISIBLE
                }

                TranslationStatus.NoTranslations -> {
                    if (value.selectedItem != null) updateEditing(value.selectedItem.id)
                    binding.group.visibility = View.VISIBLE
                }

                is TranslationStatus.ContentError,
                is TranslationStatus.TooLongSpeech,
                is TranslationStatus.VolumeLimitExceed,
                is TranslationStatus.DownloadError,
                TranslationStatus.ProcessingError,
                TranslationStatus.ProcessingTranslation,
                is TranslationStatus.DownloadTranslation,
                -> {
                    // The group is hidden while a translation is processing, downloading or has
                    // failed.
                    binding.group.visibility = View.GONE
                }
            }
        }
    }

    private fun updateEditing(itemId: Long) {
        // first throws NoSuchElementException if no listed caption has itemId.
        with(adapter.getContentList<CaptionVO>().first { it.context.id == itemId }) {
            onItemClick(context)
        }
    }

    private fun switchItem(isNext: Boolean) {
        val offset = if (isNext) 1 else -1
        with(adapter.getContentList<CaptionVO>()) {
            // With nothing selected, indexOfFirst gives -1, so +1 selects index 0 and -1 gives -2.
            // Positions outside indices, including past either end, do nothing.
            val positionToSelect = indexOfFirst { it.isSelected } + offset
            if (positionToSelect in indices) this[positionToSelect].onItemClick(this[positionToSelect].context)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val captionsViewModel = viewModel
        Log.d("CaptionsVM", "Clear editing caption")
        if (LogConfig.current != null) {
            Logger2.log("CaptionsVM", "Clear editing caption")
        }
        // Clearing here matters because the view model belongs to the parent and outlives this
        // sheet.
        captionsViewModel.editingCaption = null
        captionsViewModel.refreshState(true)
    }

    companion object
}
