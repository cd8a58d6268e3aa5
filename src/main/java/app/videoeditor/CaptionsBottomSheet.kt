/*
 * Generates captions for the edited video in a bottom-sheet dialog, then lets the user preview
 * them, pick a language, restyle them and keep or discard them. onViewCreated binds the view
 * model's LiveData to the sheet's adapters and handlers and sizes the layout from lazily computed
 * heights. It then either loads existing caption effects into the preview or starts the captions
 * loader. Style edits are read back from the controls by getCurrentCaptionsStyle, pushed into the
 * view model and, when a V1 timeline editor is present, applied to its caption effects as well.
 * The host fragment is captured in onAttach and released in onDestroyView, which also stops
 * caption work and unregisters the player observer registered in onViewCreated.
 */
package app.videoeditor

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.j
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import com.fenriro.sdk.veui.databinding.CaptionsBottomSheetBinding
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch
import dialogs.BaseEditorDialog
import app.captions.model.Caption
import app.captions2.CaptionColorAdapter
import app.captions2.CaptionsViewModel
import app.captions2.StopCaptionsBlock
import app.captions.model.CaptionsLoading as CaptionsGenerating
import app.captions.model.CaptionsReady
import app.captions.model.CaptionsStyle
import app.captions.model.CaptionsStyleEditing as StyleEditing
import app.imaging.TouchDispatcher
import app.util4.SdkLog
import app.media3.CheckableData
import app.observers.FunctionObserver
import captions.CaptionsScrollListener
import app.sheet.ViewModelProducer
import app.ui.CaptionsStyleCallback
import app.garnerex.ActionDialog as CaptionsStyleSheetDialog
import app.garnerex.SheetShowListener
import app.ui.observers.ActionObserver
import app.utils.LogConfig
import app.videoeditor.EditorV2Fragment
import app.videoeditor.CaptionsLayoutProvider as CaptionsSheetProviders
import app.gallery.host.OptionsAdapter
import app.gallery.host.TextAlignment
import captions2.LabelAdapter
import captions2.TypefaceAdapter
import editor.effects.ConfirmationType

class CaptionsBottomSheet : BaseEditorDialog(2131558436) {

    /**
     * Set in onAttach only when the parent fragment is an EditorV2Fragment, and cleared in
     * onDestroyView; while it is null, close and handleBack skip disabling the host panel and
     * notifying the host view model.
     */
    var callback: EditorV2Fragment? = null

    val binding: CaptionsBottomSheetBinding by com.bumptech.glide.e_2.V(this, CaptionsBottomSheetBinding::bind)

    /**
     * LazyThreadSafetyMode.NONE skips locking, so the first access must come from one thread; here
     * that is the lifecycle callbacks on the main thread.
     */
    val viewModel: CaptionsViewModel by lazy(
        LazyThreadSafetyMode.NONE,
        ViewModelProducer(this, CaptionsSheetDependencies(this, 0), 10)
    )
    /**
     * These option adapters are built eagerly with the fragment, unlike the lazy ones below;
     * onViewCreated attaches them to firstList, listE and listF.
     */
    val languagesAdapter = OptionsAdapter(1, CaptionsActionHandler(this, 4))
    val labelAdapter: LabelAdapter by lazy(LazyThreadSafetyMode.NONE, CaptionsSheetProviders(this, 15))
    val secondaryOptionsAdapter = OptionsAdapter(5, CaptionsActionHandler(this, 0))
    val primaryOptionsAdapter = OptionsAdapter(4, CaptionsActionHandler(this, 1))
    val styleActionCallback = CaptionsStyleCallback(this)
    val containerHeight: Int by lazy(LazyThreadSafetyMode.NONE, CaptionsSheetProviders(this, 0))
    val backgroundHeight: Int by lazy(LazyThreadSafetyMode.NONE, CaptionsSheetProviders(this, 1))
    val typefaceAdapter: TypefaceAdapter by lazy(LazyThreadSafetyMode.NONE, CaptionsSheetProviders(this, 2))
    /**
     * This is the only lazy in the sheet with locked initialization, so its first access may come
     * from any thread.
     */
    val captionsManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED, CaptionsSheetDependencies(this, 1))
    val colorAdapter: CaptionColorAdapter by lazy(LazyThreadSafetyMode.NONE, CaptionsSheetProviders(this, 3))
    val captionsScrollListener = CaptionsScrollListener(this, 1)
    val collapsedOffset: Int by lazy(LazyThreadSafetyMode.NONE, CaptionsSheetProviders(this, 4))
    internal val smoothScroller: TimelineSmoothScroller by lazy(LazyThreadSafetyMode.NONE, CaptionsSheetProviders(this, 5))
    /**
     * allViews is the full set that showViews hides from; each per-state set below is what one
     * state shows.
     */
    val allViews: Set<View> by lazy(CaptionsSheetProviders(this, 6))
    val startViews: Set<View> by lazy(CaptionsSheetProviders(this, 9))
    val processingViews: Set<View> by lazy(CaptionsSheetProviders(this, 10))
    val previewViews: Set<View> by lazy(CaptionsSheetProviders(this, 11))
    val noSpeechViews: Set<View> by lazy(CaptionsSheetProviders(this, 12))
    val failedViews: Set<View> by lazy(CaptionsSheetProviders(this, 13))
    val cancelledViews: Set<View> by lazy(CaptionsSheetProviders(this, 14))

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog's show listener is attached before the dialog is returned, so it is in place
        // before the first show.
        val dialog: Dialog = CaptionsStyleSheetDialog(this, requireContext(), theme, 1)
        dialog.setOnShowListener(SheetShowListener(dialog, this, 4))
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Clearing FLAG_DIM_BEHIND leaves whatever is behind the sheet at full brightness instead
        // of shaded.
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // Paired with unregister in onDestroyView, so the player observer lives only as long as
        // the sheet's view.
        viewModel.playerObserver.register()
        // The observer is bound to viewLifecycleOwner, so it stops receiving captions when the
        // view is destroyed.
        viewModel.editorSession.captions.distinctUntilChanged().observe(viewLifecycleOwner, viewModel.captionsObserver)
        viewModel.resetState()
        // The languages to choose from (the failed state's list), the saved one checked.
        viewModel.prepareCaptions()
        val effectsManager = viewModel.effectsManager
        // This decides the sheet's start: existing caption effects are restored into the preview,
        // otherwise generation starts.
        val containsCaptions = effectsManager.containsCaptions()
        val message = "onCreate: contains = $containsCaptions"
        Log.d(CAPTIONS_VM_TAG, message)
        // Mirror the message to the external logger when one is configured
        if (LogConfig.logger != null) {
            SdkLog.log(CAPTIONS_VM_TAG, message)
        }
        if (containsCaptions) {
            val effects = effectsManager.getCaptionEffects()
            viewModel.captionEffects = effects
            viewModel.setHasCaptions(true)
            // Only effects that pass the check become captions. Each caption spans its timeline
            // start plus its duration; for example, start 2000 ms and duration 1500 ms give 2000
            // to 3500 ms. Every caption is wrapped as unchecked.
            val captions = effects.mapNotNull { captionEffect ->
                if (com.google.android.gms.internal.measurement.x1_2.Z(captionEffect)) {
                    val startMs = captionEffect.startOnTimelineMs
                    Caption(captionEffect.effect.uuid, startMs,
                            startMs + captionEffect.effectDurationMs, captionEffect.appearanceParams.text)
                } else {
                    null
                }
            }.map { CheckableData(it, false) }
            viewModel.setCaptions(ArrayList(captions))
            // Over captions already made the sheet opens on their preview (a style kept left the sheet hidden).
            viewModel.onBottomSheetStateChanged(CaptionsReady)
        } else {
            // With no existing captions the effect list is emptied and the loader runs in
            // viewModelScope, so loading continues across view recreation.
            viewModel.captionEffects = emptyList()
            viewModel.captionsLoader.load(viewModel.viewModelScope)
        }

        // The sheet state and the V1 editor's sheet state feed the same handler kind, so whichever
        // emits last decides what the sheet shows.
        viewModel.bottomSheetState.observe(viewLifecycleOwner, FunctionObserver(CaptionsActionHandler(this, 2)))
        // Beside the V1 captions editor, the views also follow its captions' state (their progress, their preview, a failure).
        v1Editor()?.captionsSheetState?.observe(viewLifecycleOwner, FunctionObserver(CaptionsActionHandler(this, 2)))
        viewModel.languageItems.observe(viewLifecycleOwner, FunctionObserver(CaptionsActionHandler(this, 5)))
        viewModel.currentLanguage.observe(viewLifecycleOwner, FunctionObserver(CaptionsActionHandler(this, 6)))
        viewModel.previewCaptions.observe(viewLifecycleOwner, FunctionObserver(CaptionsActionHandler(this, 7)))
        // Beside the V1 captions editor the preview lists its captions.
        v1Editor()?.captionsList?.observe(viewLifecycleOwner, FunctionObserver(CaptionsActionHandler(this, 7)))
        viewModel.videoPlayerHelper.playingState.observe(viewLifecycleOwner, FunctionObserver(CaptionsActionHandler(this, 8)))
        viewModel.playableCaptionSegment.observe(viewLifecycleOwner, FunctionObserver(CaptionsActionHandler(this, 9)))
        viewModel.previewScrollerEnabled.observe(viewLifecycleOwner, FunctionObserver(CaptionsActionHandler(this, 10)))
        lifecycleScope.a(CaptionsSheetCollector(this))
        viewModel.textStyleModes.observe(viewLifecycleOwner, FunctionObserver(CaptionsActionHandler(this, 11)))
        viewModel.styleItems.observe(viewLifecycleOwner, FunctionObserver(CaptionsActionHandler(this, 12)))
        viewModel.fontPickerData.observe(viewLifecycleOwner, FunctionObserver(CaptionsActionHandler(this, 13)))
        viewModel.localCaptionsStyle.observe(viewLifecycleOwner, FunctionObserver(CaptionsActionHandler(this, 3)))
        // The no-speech retry with no captions to restart posts the close (EditorClickListener kind 7).
        viewModel.closeEvent.observe(viewLifecycleOwner) { event -> if (event?.take() != null) close() }

        // Heights are read once here from the lazy providers. The indicator's top margin is
        // (sheetHeight - dimension/2)/2 in integer steps; for example, sheetHeight 600 and
        // dimension 80 give (600 - 40)/2 = 280.
        val sheetHeight = containerHeight
        binding.background.updateLayoutParams<ViewGroup.LayoutParams> {
            height = backgroundHeight
        }
        binding.container.updateLayoutParams<ViewGroup.LayoutParams> {
            height = sheetHeight
        }
        binding.progressIndicator.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            topMargin = (sheetHeight - resources.getDimension(2131165306).toInt() / 2) / 2
        }

        binding.firstList.adapter = languagesAdapter
        binding.captionsPreviewList.adapter = labelAdapter
        binding.listE.adapter = secondaryOptionsAdapter
        binding.listF.adapter = primaryOptionsAdapter
        // listF lays out its options three per row; fourthList below does the same for typefaces.
        binding.listF.layoutManager = GridLayoutManager(requireContext(), 3)
        binding.iconE.setOnClickListener(EditorClickListener(this, 0))
        binding.textA.setOnClickListener(EditorClickListener(this, 1))
        binding.iconF.setOnClickListener(EditorClickListener(this, 2))
        binding.iconC.setOnClickListener(EditorClickListener(this, 3))
        binding.iconB.setOnClickListener(EditorClickListener(this, 4))
        binding.iconD.setOnClickListener(EditorClickListener(this, 5))
        binding.iconA.setOnClickListener(EditorClickListener(this, 6))

        binding.captionsStyleView.actionCallback = styleActionCallback
        // When text style is disabled in config, its button in the style view is removed from
        // layout entirely.
        if (!viewModel.config.isTextStyleEnabled) {
            binding.captionsStyleView.binding.style.visibility = View.GONE
        }

        binding.fourthList.layoutManager = GridLayoutManager(requireContext(), 3)
        binding.fourthList.adapter = typefaceAdapter

        binding.thirdList.adapter = colorAdapter

        binding.textC.setOnClickListener(EditorClickListener(this, 7))

        binding.container.setOnTouchListener(TouchDispatcher(4))
        viewModel.actionEvent.observe(viewLifecycleOwner, ActionObserver(6, this))
    }

    /**
     * INVISIBLE keeps the color list's space in the layout, whereas showTextStyles uses GONE. The
     * style view's matching button is activated to mark the open panel.
     */
    fun showColorPicker(visible: Boolean) {
        binding.thirdList.visibility = if (!visible) View.INVISIBLE else View.VISIBLE
        binding.captionsStyleView.binding.c.isActivated = visible
    }

    fun showTextStyles(visible: Boolean) {
        binding.captionsStyleView.binding.style.isActivated = visible
        binding.listE.visibility = if (visible) View.VISIBLE else View.GONE
        binding.listF.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun showTypefaces(visible: Boolean) {
        binding.fourthList.visibility = if (!visible) View.INVISIBLE else View.VISIBLE
        binding.captionsStyleView.binding.f.isActivated = visible
    }

    /**
     * The host is collapsed and told before the dialog is dismissed.
     */
    fun close() {
        val callback = callback
        if (callback != null) {
            val host = callback
            // The host panel is disabled and its view model told the panel closed before the
            // dialog goes away; with no host, only the dismiss happens.
            host.panelBinding?.setEnabled(false)
            host.viewModel.onCaptionsPanelClosed()
        }
        dialog?.dismiss()
    }

    /** A caption change's undo step goes to the editor's history, whose undo button it lights (beside the V1 editor, the repository's). */
    fun editor.effects.CaptionsEffectsRepository.applyChange(action: editor.effects.UndoRedoAction) =
        callback?.viewModel?.pushAction(action) ?: pushUndoState(action)

    /**
     * Back acts per sheet state. StyleEditing reverts and returns to the preview, CaptionsReady
     * asks for discard confirmation, and CaptionsGenerating cancels generation and notifies the
     * host without dismissing. Any other state closes the sheet.
     */
    fun handleBack() {
        val state = viewModel.bottomSheetState.value
        if (state is StyleEditing) {
            val currentCaptionsStyle = getCurrentCaptionsStyle()
            // Revert to the style the editing session started with
            if (currentCaptionsStyle != viewModel.initialCaptionsStyle) {
                viewModel.updateAllStyles(viewModel.initialCaptionsStyle)
                viewModel.initialCaptionsStyle?.let(::restyleV1Captions)
            }
            // After the revert, every style control is reset to its default: default alignment,
            // first typeface, no fill, first color, and playback at the first caption.
            viewModel.onBottomSheetStateChanged(CaptionsReady)
            binding.captionsStyleView.currentTextAlignment = TextAlignment.DEFAULT
            // This requires fontPickerData to hold a non-empty list; a null value or an empty list
            // throws here.
            val textStyles = viewModel.fontPickerData.value!!
            viewModel.selectTypeface(textStyles.first().data)
            binding.captionsStyleView.textFillBackground = false
            colorAdapter.selectFirst()
            viewModel.seekToCaption(0)
            return
        }
        // In the ready state, back never closes directly; the call below receives the
        // DISCARD_CAPTIONS confirmation type and a provider of kind 7, with the context held only
        // weakly.
        if (state is CaptionsReady) {
            val reference = WeakReference<Context>(requireContext())
            com.bumptech.glide.c_2.w(viewModel.alertController, reference, childFragmentManager,
                    ConfirmationType.DISCARD_CAPTIONS, CaptionsSheetProviders(this, 7), null, null, 104)
            return
        }
        if (state is CaptionsGenerating) {
            // Unlike close, this path leaves the dialog shown after cancelling; only the host is
            // disabled and notified.
            viewModel.cancelGeneration()
            val callback = callback
            if (callback != null) {
                val host = callback
                host.panelBinding?.setEnabled(false)
                host.viewModel.onCaptionsPanelClosed()
            }
            return
        }
        close()
    }

    /**
     * Builds a style snapshot from the live controls. The typeface is the checked picker item, or
     * the first item when none is checked. The color is taken at the adapter's selected position,
     * with a negative position mapped to index 0; for example, -1 yields the first color. The call
     * requires fontPickerData and the color list to be non-empty.
     */
    fun getCurrentCaptionsStyle(): CaptionsStyle {
        val currentTextAlignment = binding.captionsStyleView.currentTextAlignment
        val textStylesLive = viewModel.fontPickerData
        val selectedStyle = textStylesLive.value?.firstOrNull { it.checked }
                ?: textStylesLive.value!!.first()
        val typeface = selectedStyle.data.name
        val fillBackground = binding.captionsStyleView.textFillBackground
        val selectedPosition = colorAdapter.selectedPosition
        val color = colorAdapter.currentList[if (selectedPosition < 0) 0 else selectedPosition]
        val styleId = viewModel.selectedStyleId.id
        return CaptionsStyle(currentTextAlignment, typeface, fillBackground, color, styleId)
    }

    /** The V1 captions editor's view model, when the sheet stands beside it (none beside the V2 editor). */
    fun v1Editor() = (parentFragmentManager.findFragmentByTag("ObjEffEditorFragment") as? app.di8.TimelineEditorFragment)?.viewModel

    /** The V1 captions editor's own captions (none beside the V2 editor). */
    fun v1Captions() = v1Editor()?.getSelectedEffects().orEmpty().filterIsInstance<app.effects.model.TextEffect>().filter { it.isCaption }

    /**
     * Every view in allViews that is not in views becomes INVISIBLE, and each view in views
     * becomes VISIBLE, even one outside allViews. For example, allViews {a, b, c} with views {b}
     * hides a and c and shows b.
     */
    fun showViews(views: Set<View>) {
        val hiddenViews = allViews.toMutableSet()
        hiddenViews.removeAll(views)
        for (view in hiddenViews) {
            view.visibility = View.INVISIBLE
        }
        for (view in views) {
            view.visibility = View.VISIBLE
        }
    }

    /**
     * A single style snapshot goes to both the view model and the V1 captions, so the two stay in
     * step.
     */
    fun onStyleChanged() {
        val style = getCurrentCaptionsStyle()
        viewModel.updateAllStyles(style)
        restyleV1Captions(style)
    }

    /** Over the V1 captions editor (beside it on the activity), whose captions are its own, they take [style] too. */
    fun restyleV1Captions(style: CaptionsStyle) {
        // Without a V1 editor there is nothing to restyle, and only the view model's styles
        // change.
        val editor = v1Editor() ?: return
        // Each V1 caption effect is restyled first and its bitmap saved afterwards, so the saved
        // bitmap reflects the new style.
        v1Captions().forEach { editor.saveEffectBitmap(editor.applyStyleToEffect(it, style)) }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val parent = parentFragment
        // Only an EditorV2Fragment becomes the callback. Otherwise the callback is null and an
        // error is logged, with a message that depends on whether the fragment has a context.
        callback = if (parent is EditorV2Fragment) {
            parent
        } else if (this.context is EditorV2Fragment) {
            this.context as EditorV2Fragment
        } else {
            if (this.context == null) {
                val tag = CaptionsBottomSheet::class.java.simpleName
                val message = "Fragment not attached to host"
                Log.e(tag, message, null)
                if (LogConfig.logger != null) {
                    SdkLog.log(tag, message)
                }
            } else {
                val tag = CaptionsBottomSheet::class.java.simpleName
                val message = "Can not get ${EditorV2Fragment::class.java.simpleName} callback"
                Log.e(tag, message, null)
                if (LogConfig.logger != null) {
                    SdkLog.log(tag, message)
                }
            }
            null
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.d(TAG, "onDestroyView")
        if (LogConfig.logger != null) {
            SdkLog.log(TAG, "onDestroyView")
        }
        val viewModel = viewModel
        Log.d(CAPTIONS_VM_TAG, "Stop captions")
        if (LogConfig.logger != null) {
            SdkLog.log(CAPTIONS_VM_TAG, "Stop captions")
        }
        // Stopping runs in viewModelScope rather than the view's scope, so it still completes
        // after the view is gone.
        viewModel.viewModelScope.launch(block = StopCaptionsBlock(viewModel))
        viewModel.editorSession.captions.distinctUntilChanged().j(viewModel.captionsObserver)
        viewModel.playerObserver.unregister()
        // Clearing the callback means a close or back press arriving after this point no longer
        // reaches the host.
        callback = null
    }

    /**
     * Both constants serve only as log tags: TAG for lifecycle events and CAPTIONS_VM_TAG for
     * caption state.
     */
    companion object : EditorFactory() {
        private const val TAG = "CaptionsBottomSheet"
        private const val CAPTIONS_VM_TAG = "CaptionsVM"
    }
}
