package captions

import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import captions2.CaptionsAdapter
import com.fenriro.sdk.veui.databinding.CaptionsEditingBottomSheetBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import dialogs.BaseEditorDialog
import app.di8.EffectEditorViewModel
import app.utils.LogConfig
import app.util4.SdkLog
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.captions.ui.CaptionSelection
import app.media3.CheckableData

class CaptionsEditingSheet : BaseEditorDialog(2131558438) {

    companion object

    private val binding by com.bumptech.glide.e_2.V(this, CaptionsEditingBottomSheetBinding::bind)
    val processor: EffectEditorViewModel by viewModel(ownerProducer = { requireParentFragment() })

    /** The editor's view model, under the name the sheet's buttons read it by. */
    val viewModel: EffectEditorViewModel get() = processor
    val adapterLazy = lazy(LazyThreadSafetyMode.NONE) {
        CaptionsAdapter(
            {
                val processor = processor
                // When no position has been delivered, -1 is used, which falls before any caption
                // starting at zero or later, so the tap seeks to the caption start.
                val position = processor.playbackPosition.value ?: -1
                val caption = processor.selectedCaption
                // Without a selected caption the tap does nothing.
                if (caption != null) {
                    val positionMs = position.toLong()
                    val start = caption.start
                    // Inside the editing caption playback is toggled, outside it restarts from the caption start
                    if (positionMs >= start && positionMs < caption.end) {
                        // A null playing state is not equal to false, so the tap sets playback to
                        // paused rather than starting it.
                        val resume = processor.isPlaying.value == false
                        processor.setPlaying(resume)
                        // Starting playback seeks the player to the index (or 0 within 100 ms of it): it plays on from here.
                        if (resume) processor.currentIndex.value = position
                    } else {
                        // Through the index (its observer seeks the player), which starting playback sends again.
                        processor.currentIndex.value = start.toInt()
                        processor.setPlaying(true)
                    }
                }
            },
            { selected ->
                val processor = processor
                val caption = selected.caption
                val message = "Seek to editing caption = $caption"
                Log.d("CaptionsProcessor", message)
                if (LogConfig.INSTANCE != null) {
                    SdkLog.log("CaptionsProcessor", message)
                }
                // Preview stays off while a caption is edited; onDestroyView turns it back on and clears the
                // selection.
                processor.setCaptionsPreviewEnabled(false)
                processor.selectedCaption = caption
                processor.setPlaying(false)
                processor.seekTo(caption.start.toInt())
                this.processor.editCaption(selected.caption)
            }
        )
    }
    private val adapter by adapterLazy
    private var scrollPending: Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        dialog?.window?.clearFlags(2)
        val dialog = dialog
        if (dialog != null) {
            val bottomSheet = dialog.findViewById<View>(2131362145) as FrameLayout
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.setPeekHeight(Resources.getSystem().displayMetrics.heightPixels - resources.getDimension(2131165304).toInt())
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            behavior.isHideable = false
        }
        val viewBinding = binding
        val root = viewBinding.root
        val layoutParams = root.layoutParams as ViewGroup.LayoutParams
        // Same height as the peek set above, so sheet and content match: a 2400 px screen minus a
        // 300 px dimension gives 2100 px.
        layoutParams.height = Resources.getSystem().displayMetrics.heightPixels -
                resources.getDimension(2131165304).toInt()
        root.layoutParams = layoutParams
        viewBinding.list.adapter = adapter
        viewBinding.iconA.setOnClickListener(CaptionsActionListener(this, 0))
        viewBinding.iconB.setOnClickListener(CaptionsActionListener(this, 1))
        processor.captionItems.observe(viewLifecycleOwner) { list ->
            adapter.submitList(list.map { CheckableData(CaptionSelection(it.item.caption, it.item.isHighlighted), it.isSelected) })
            // Scroll to the selected caption only on the first delivered list
            if (scrollPending) {
                // Cleared before scrolling so later list updates never move the scroll position.
                scrollPending = false
                val selection = processor.selectedCaptionIndex.value
                if (selection != null) {
                    binding.list.scrollToPosition(selection.position)
                }
            }
        }
    }

    /** Back (or a tap outside) closes the sheet as its close icon does: caption editing ends. */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        processor.stopCaptionEditing()
    }

    /**
     * Undoes the selection and preview change made by the seek callback when the sheet goes away.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        val processor = processor
        Log.d("CaptionsProcessor", "Clear editing caption")
        if (LogConfig.INSTANCE != null) {
            SdkLog.log("CaptionsProcessor", "Clear editing caption")
        }
        processor.selectedCaption = null
        processor.setCaptionsPreviewEnabled(true)
    }
}
