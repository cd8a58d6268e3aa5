/*
 * Shows the caption editor in a dialog. When the view is created it subscribes handlers to the
 * view model's LiveData and a flow collector, attaches adapters and click listeners, and sizes the
 * sheet. Most collaborators, the view model included, are built lazily on first access. The back
 * action depends on the screen state. In style editing it reverts to the initial style and resets
 * the controls. In caption editing it asks to confirm discarding. While loading it starts
 * processing. Otherwise it closes the sheet. readCaptionsStyle gathers the current controls into a
 * CaptionsStyle that is used both for saving and for comparing against the initial style.
 */
package captions

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import app.garnerex.ActionDialog
import app.garnerex.SheetDragListener
import app.garnerex.SheetShowListener
import dialogs.BaseEditorDialog
import app.callback.StyleActionCallback
import app.captions2.CaptionColorAdapter
import app.captionstate.CaptionsEditingState
import app.captionstate.CaptionsLoadingState
import app.captionstate.CaptionsStyle
import app.captionstate.StyleEditingState
import app.databinding.CaptionsBottomSheetBinding
import app.dialogs.ConfirmationType
import app.editor.CaptionsProcessingTask
import app.di8.EffectEditorViewModel
import app.gallery.host.OptionsAdapter
import app.gallery.host.TextAlignment
import app.media.helper.MediaHelper
import app.text.CaptionTypeface
import app.touch.TouchInterceptor
import app.ui.observers.ActionObserver
import app.util.ViewExtensions
import app.util4.SdkLog
import app.utils.LogConfig
import captions2.FontAdapter
import captions2.TypefaceAdapter
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * Bottom sheet for editing captions and their text style.
 */
class CaptionsBottomSheet : BaseEditorDialog(2131558436) {

    /**
     * The binding is obtained through a delegate given CaptionsBottomSheetBinding::bind.
     */
    val binding: CaptionsBottomSheetBinding by com.bumptech.glide.e_2.V(this, CaptionsBottomSheetBinding::bind)

    /**
     * LazyThreadSafetyMode.NONE does no locking, so the first read of viewModel must happen on a
     * single thread; the initializer runs on that first read.
     */
    private val viewModelLazy = lazy(
        LazyThreadSafetyMode.NONE,
        CaptionsViewModelInitializer(this, CaptionsDependencyProvider(0, this), 0)
    )

    /**
     * The color, text style group and text style adapters are built eagerly with the fragment,
     * unlike the lazy fields, which are built on first use.
     */
    private val colorAdapter = OptionsAdapter(
        1,
        CaptionsStateHandler(0, this@CaptionsBottomSheet)
    )
    private val fontAdapter = lazy(LazyThreadSafetyMode.NONE, CaptionsSheetProvider(15, this@CaptionsBottomSheet))
    private val textStyleGroupAdapter = OptionsAdapter(
        5,
        CaptionsStateHandler(15, this@CaptionsBottomSheet)
    )
    private val textStyleAdapter = OptionsAdapter(
        4,
        CaptionsStateHandler(1, this@CaptionsBottomSheet)
    )
    private val styleAction = StyleActionCallback(1, this@CaptionsBottomSheet)
    private val sheetHeight = lazy(LazyThreadSafetyMode.NONE, CaptionsSheetProvider(0, this@CaptionsBottomSheet))
    private val backgroundHeight = lazy(LazyThreadSafetyMode.NONE, CaptionsSheetProvider(1, this@CaptionsBottomSheet))
    private val typefaceAdapter = lazy(LazyThreadSafetyMode.NONE, CaptionsSheetProvider(2, this@CaptionsBottomSheet))
    /**
     * This is the only explicitly synchronized lazy among these fields.
     */
    private val dependencyLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED, CaptionsDependencyProvider(1, this@CaptionsBottomSheet))
    private val colorPickerAdapter = lazy(LazyThreadSafetyMode.NONE, CaptionsSheetProvider(3, this@CaptionsBottomSheet))
    private val viewModelListener = CaptionsScrollListener(this@CaptionsBottomSheet, 0)
    private val marginLazy = lazy(LazyThreadSafetyMode.NONE, CaptionsSheetProvider(4, this@CaptionsBottomSheet))
    private val visibilityLazy = lazy(LazyThreadSafetyMode.NONE, CaptionsSheetProvider(5, this@CaptionsBottomSheet))
    /**
     * Kotlin's lazy with no mode argument uses SYNCHRONIZED, so this field and those down to
     * shadowLazy lock on first access.
     */
    private val allCaptionViews = lazy(CaptionsSheetProvider(6, this@CaptionsBottomSheet))
    private val strokeLazy = lazy(CaptionsSheetProvider(7, this@CaptionsBottomSheet))
    private val outlineLazy = lazy(CaptionsSheetProvider(8, this@CaptionsBottomSheet))
    private val alignmentLazy = lazy(CaptionsSheetProvider(11, this@CaptionsBottomSheet))
    private val opacityLazy = lazy(CaptionsSheetProvider(12, this@CaptionsBottomSheet))
    private val alphaLazy = lazy(CaptionsSheetProvider(13, this@CaptionsBottomSheet))
    private val shadowLazy = lazy(CaptionsSheetProvider(14, this@CaptionsBottomSheet))

    /**
     * Each read goes through viewModelLazy, and the cast throws ClassCastException if the
     * initializer yields a different type.
     */
    val viewModel: EffectEditorViewModel
        get() = viewModelLazy.value as EffectEditorViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        dialog?.window?.clearFlags(2)
        viewModel.trackScreen("editor", MediaHelper.CAPTIONS)
        val editorViewModel = viewModel
        // Every observer is bound to viewLifecycleOwner, so it stops receiving updates when the
        // view is destroyed, even though the fragment may still exist.
        editorViewModel.captionsStatus.observe(viewLifecycleOwner, ObserverAdapter(10, CaptionsStateHandler(2, this)))
        editorViewModel.progress.observe(viewLifecycleOwner, ObserverAdapter(10, CaptionsStateHandler(4, this)))
        editorViewModel.errorMessage.observe(viewLifecycleOwner, ObserverAdapter(10, CaptionsStateHandler(5, this)))
        editorViewModel.editingCaption.observe(viewLifecycleOwner, ObserverAdapter(10, CaptionsStateHandler(6, this)))
        editorViewModel.captions.observe(viewLifecycleOwner, ObserverAdapter(10, CaptionsStateHandler(7, this)))
        editorViewModel.selectedCaption.observe(viewLifecycleOwner, ObserverAdapter(10, CaptionsStateHandler(8, this)))
        editorViewModel.playbackPosition.observe(viewLifecycleOwner, ObserverAdapter(10, CaptionsStateHandler(9, this)))
        editorViewModel.screenState.observe(viewLifecycleOwner, ObserverAdapter(10, CaptionsStateHandler(10, this)))
        editorViewModel.typefaces.observe(viewLifecycleOwner, ObserverAdapter(10, CaptionsStateHandler(11, this)))
        // The collector runs only while the fragment's lifecycle is at least STARTED and is
        // suspended otherwise.
        lifecycleScope.launchWhenStarted(CaptionsFlowCollector(this, null))
        editorViewModel.textStyles.observe(viewLifecycleOwner, ObserverAdapter(10, CaptionsStateHandler(12, this)))
        editorViewModel.currentStyle.observe(viewLifecycleOwner, ObserverAdapter(10, CaptionsStateHandler(3, this)))

        val sheetBinding = binding
        // The lazy height is read as a Number and truncated to Int before the layout sizes are
        // applied.
        applySheetHeight(binding, (sheetHeight.value as Number).toInt())
        val typefaceRecyclerView = sheetBinding.captionsTextTypefaceRecyclerView
        sheetBinding.captionsColorRecyclerView.adapter = colorAdapter
        sheetBinding.captionsFontRecyclerView.adapter = fontAdapter.value as FontAdapter
        sheetBinding.textStyleGroupList.adapter = textStyleGroupAdapter
        val textStyleList = sheetBinding.textStyleList
        textStyleList.adapter = textStyleAdapter
        // The text style list and the typeface list both use three-column grids.
        textStyleList.layoutManager = GridLayoutManager(requireContext(), 3)
        // Each button gets its own CaptionsClickListener selector from 0 to 6, and the top area
        // gets 7 below.
        sheetBinding.resetButton.setOnClickListener(CaptionsClickListener(0, this))
        sheetBinding.editButton.setOnClickListener(CaptionsClickListener(1, this))
        sheetBinding.saveButton.setOnClickListener(CaptionsClickListener(2, this))
        sheetBinding.deleteButton.setOnClickListener(CaptionsClickListener(3, this))
        sheetBinding.confirmButton.setOnClickListener(CaptionsClickListener(4, this))
        sheetBinding.doneButton.setOnClickListener(CaptionsClickListener(5, this))
        sheetBinding.closeButton.setOnClickListener(CaptionsClickListener(6, this))
        val styleActionView = sheetBinding.textStyleActionView
        styleActionView.actionCallback = styleAction
        // Only the text style button is hidden when text styles are disabled in the config, and
        // the other style actions stay visible.
        if (!viewModel.config.isTextStyleEnabled) {
            val textStyleButton = styleActionView.binding.editorTextStyleBtn
            textStyleButton.visibility = View.GONE
        }
        typefaceRecyclerView.layoutManager = GridLayoutManager(requireContext(), 3)
        typefaceRecyclerView.adapter = typefaceAdapter.value as TypefaceAdapter
        sheetBinding.captionsTextColorRecyclerView.adapter = getColorPickerAdapter()
        val dragThreshold = ViewExtensions.getDragThreshold(this)
        sheetBinding.background.setMotionEventListener(SheetDragListener(dragThreshold, this))
        sheetBinding.topAreaView.setOnClickListener(CaptionsClickListener(7, this))
        sheetBinding.container.setOnTouchListener(TouchInterceptor(1))
        // The action events are observed only after every view and listener has been set up.
        viewModel.actionEvent.observe(viewLifecycleOwner, ActionObserver(2, this))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        // The show listener is attached before the dialog is returned, so it is in place for the
        // first show.
        val dialog: Dialog = ActionDialog(this, context, theme, 1)
        dialog.setOnShowListener(SheetShowListener(dialog, this, 2))
        return dialog
    }

    /**
     * The color list uses INVISIBLE, which keeps its layout space, while the text style lists
     * below use GONE and collapse.
     */
    fun updateTextColorVisibility(isVisible: Boolean) {
        val sheetBinding = binding
        sheetBinding.captionsTextColorRecyclerView.visibility = if (!isVisible) View.INVISIBLE else View.VISIBLE
        sheetBinding.textStyleActionView.binding.editorTextColorBtn.isActivated = isVisible
    }

    fun updateTextStyleVisibility(isVisible: Boolean) {
        val sheetBinding = binding
        sheetBinding.textStyleActionView.binding.editorTextStyleBtn.isActivated = isVisible
        sheetBinding.textStyleGroupList.visibility = if (isVisible) View.VISIBLE else View.GONE
        sheetBinding.textStyleList.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun updateTypefaceVisibility(isVisible: Boolean) {
        val sheetBinding = binding
        sheetBinding.captionsTextTypefaceRecyclerView.visibility = if (!isVisible) View.INVISIBLE else View.VISIBLE
        sheetBinding.textStyleActionView.binding.editorTypefaceBtn.isActivated = isVisible
    }

    /**
     * Pops the back stack when opened inside a stack of at least two entries,
     * otherwise just dismisses the dialog.
     */
    fun closeSheet() {
        // If opened from the stack with fewer than two back stack entries, the dialog is just
        // dismissed.
        if (viewModel.isOpenedFromStack) {
            val fragmentManager = parentFragmentManager
            // With two or more back stack entries the dialog is dismissed and then the back stack
            // is popped, so a count of 2 pops one entry.
            if (fragmentManager.backStackEntryCount >= 2) {
                dialog?.dismiss()
                fragmentManager.popBackStack()
                return
            }
            dialog?.dismiss()
        } else {
            dialog?.dismiss()
        }
    }

    fun handleBackAction() {
        // The first matching state branch returns, so closeSheet runs only for other states or a
        // null state.
        val state = viewModel.screenState.value
        if (state is StyleEditingState) {
            val editorViewModel = viewModel
            val currentCaptionsStyle = readCaptionsStyle()
            // The comparison uses equals, so the initial style is reapplied only when the current
            // controls differ from it.
            if (currentCaptionsStyle != editorViewModel.initialCaptionStyle) {
                editorViewModel.applyCaptionsStyle(editorViewModel.initialCaptionStyle)
            }
            viewModel.setScreenState(CaptionsEditingState)
            binding.textStyleActionView.currentTextAlignment = TextAlignment.DEFAULT
            val resetViewModel = viewModel
            // The typeface resets to the first entry, and this throws if the typefaces value is
            // null or empty.
            resetViewModel.selectTypeface(resetViewModel.typefaces.value!!.first().item as CaptionTypeface)
            binding.textStyleActionView.textFillBackground = false
            getColorPickerAdapter().resetSelection()
            // The offset returns to 0 along with the alignment, fill and color resets above.
            viewModel.setStyleOffset(0L)
            return
        }
        if (state is CaptionsEditingState) {
            // Caption editing does not close directly here; it shows a DISCARD_CAPTIONS
            // confirmation through dialogHelper, and the method returns without dismissing.
            com.bumptech.glide.c_2.w(
                viewModel.dialogHelper,
                WeakReference(requireContext()),
                childFragmentManager,
                ConfirmationType.DISCARD_CAPTIONS,
                CaptionsSheetProvider(9, this),
                null,
                null,
                104
            )
            return
        }
        if (state is CaptionsLoadingState) {
            val editorViewModel = viewModel
            // Processing is started before the task is launched in viewModelScope, so the task is
            // tied to the view model's lifetime rather than the sheet's view.
            editorViewModel.startProcessing()
            editorViewModel.viewModelScope.launch(block = CaptionsProcessingTask(editorViewModel, null))
            return
        }
        closeSheet()
    }

    fun getColorPickerAdapter(): CaptionColorAdapter {
        return colorPickerAdapter.value as CaptionColorAdapter
    }

    /**
     * Builds the style currently chosen in the sheet: alignment, selected (or first) typeface,
     * background fill, selected color and the view model's offset.
     */
    fun readCaptionsStyle(): CaptionsStyle {
        val currentTextAlignment = binding.textStyleActionView.currentTextAlignment
        val typefaces = viewModel.typefaces
        // With no selected typeface the first one is used, and this throws if the list is null or
        // empty.
        val selectedTypeface = typefaces.value?.firstOrNull { it.isSelected } ?: typefaces.value!!.first()
        val typefaceName = (selectedTypeface.item as CaptionTypeface).name
        val textFillBackground = binding.textStyleActionView.textFillBackground
        val colorAdapter = getColorPickerAdapter()
        val selectedPosition = colorAdapter.selectedPosition
        // A negative selected position maps to index 0, so a selection of -1 reads the first
        // color.
        val color: Int = colorAdapter.getColorAt(if (selectedPosition < 0) 0 else selectedPosition)
        val styleOffset = viewModel.styleOffset.current()
        return CaptionsStyle(currentTextAlignment, typefaceName, textFillBackground, color, styleOffset)
    }

    /**
     * The background height always comes from the lazy backgroundHeight, and only the container
     * uses the height argument.
     */
    fun applySheetHeight(sheetBinding: CaptionsBottomSheetBinding, height: Int) {
        val background = sheetBinding.background
        val backgroundParams = background.layoutParams as ViewGroup.LayoutParams
        backgroundParams.height = (backgroundHeight.value as Number).toInt()
        background.layoutParams = backgroundParams
        val container = sheetBinding.container
        val containerParams = container.layoutParams as ViewGroup.LayoutParams
        containerParams.height = height
        container.layoutParams = containerParams
        val captionProgress = sheetBinding.captionProgress
        val progressParams = captionProgress.layoutParams as ViewGroup.MarginLayoutParams
        // Only the dimension is halved before the subtraction, so a height of 800 and a dimension
        // of 40 give (800 - 20) / 2 = 390 in integer math.
        progressParams.topMargin = (height - resources.getDimension(2131165306).toInt() / 2) / 2
        captionProgress.layoutParams = progressParams
    }

    /**
     * Shows the given views and hides every other caption view.
     */
    fun updateVisibleViews(views: Set<View>) {
        // Views in the argument that are not in allCaptionViews are still made visible, and only
        // members of allCaptionViews are ever hidden.
        @Suppress("UNCHECKED_CAST")
        val hiddenViews = (allCaptionViews.value as Set<View>).toMutableSet()
        hiddenViews.removeAll(views)
        for (view in hiddenViews) {
            view.visibility = View.INVISIBLE
        }
        for (view in views) {
            view.visibility = View.VISIBLE
        }
    }

    fun saveCaptionsStyle() {
        // The saved style is whatever the controls show at the moment of the call.
        viewModel.applyCaptionsStyle(readCaptionsStyle())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.d("CaptionsBottomSheet", "onDestroyView")
        if (LogConfig.remoteLogger != null) {
            SdkLog.log("CaptionsBottomSheet", "onDestroyView")
        }
        // The view model is notified after the base cleanup and the logging.
        viewModel.onSheetDestroyed()
    }
}
