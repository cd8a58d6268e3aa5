/*
 * Shows the sticker search as a bottom-sheet dialog. A fragment-scoped StickerSearchViewModel
 * loads pages of stickers, and this fragment observes its results list and error state to fill the
 * grid and to show or hide the toolbar, message and retry button. Scrolling down to the last row
 * asks the view model for the next page. Layout height changes and detaching are reported to the
 * listener found in onAttach. Back presses first undo a filter in the activity-wide editor view
 * model before closing. The layout, insets and back-press hooks added in onViewCreated are removed
 * in onDestroyView or tied to the view's lifecycle.
 */
package app.fragment

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isGone
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.R
import app.garnerex.SheetShowListener
import app.databinding.FragmentEditorStickersBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import dialogs.BaseEditorDialog
import app.editor.OnStickerEffectChangeHandler
import app.editor5.EmptyLoadError
import app.editor5.NetworkError
import app.sticker.giphy.GiphyConfigurations
import app.util4.SdkLog
import app.utils.LogConfig
import com.bumptech.glide.e_2
import io.sentry.config.a_2
import app.editor5.StickerLoader
import app.effects.media.ImageLoader
import app.media3.CodecUtils
import org.koin.android.ext.android.get
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

/**
 * Dialog used to search for stickers
 */
class StickerEditorFragment : BaseEditorDialog(R.layout.fragment_editor_stickers) {

    /** The class's companion under the merged class's name, as the Java callers read it (nothing is called on it). */
    companion object {
        @JvmField
        val INSTANCE = CodecUtils(0)
    }

    /**
     * Shared with the host activity and its other fragments; here only the back-press callback
     * uses it, to drop an applied filter.
     */
    private val editorViewModel: EditorCoreViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ViewModelProvider(requireActivity())[EditorCoreViewModel::class.java]
    }

    /**
     * Resolved from Koin on first use, then reused by the search view model's factory and by
     * stickerConfig.
     */
    private val gifPickerConfigurations: GiphyConfigurations by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<GiphyConfigurations>()
    }

    /**
     * The factory runs only when no StickerSearchViewModel exists yet for this fragment, so the
     * Koin lookups and the view model's initial search happen once per fragment scope; the
     * taskDelayMs value only delays error reporting.
     */
    private val stickersViewModel: StickerSearchViewModel by lazy(LazyThreadSafetyMode.NONE) {
        val factory = viewModelFactory {
            initializer {
                StickerSearchViewModel(
                    stickerLoader = get<StickerLoader>(),
                    debounceMillis = get<Long>(named("taskDelayMs")),
                    gifPickerConfigurations = gifPickerConfigurations,
                )
            }
        }

        ViewModelProvider(this, factory)[StickerSearchViewModel::class.java]
    }

    /**
     * Set in onAttach from the parent fragment or host context, null when neither implements the
     * handler, and cleared in onDetach; every call on it in this class is null-safe.
     */
    var listener: OnStickerEffectChangeHandler? = null

    /** The sticker search, as the search field's handler (StickerStateHandler) calls it. */
    val searchViewModel: StickerSearchViewModel get() = stickersViewModel

    /** The sticker search view model, as a lazy value (the retry button's search). */
    val viewModelDelegate: Lazy<StickerSearchViewModel> get() = lazyOf(stickersViewModel)

    /** The results grid's adapter and the picker's settings, as lazy values (the sheet's setup). */
    val stickerAdapter: Lazy<StickerAdapter> get() = lazyOf(searchAdapter)
    val stickerConfig: Lazy<GiphyConfigurations> get() = lazyOf(gifPickerConfigurations)

    /** The sticker images' loader, as a lazy value (DelegateAction kind 1 builds the results' adapter with it). */
    val imageLoaderDelegate: Lazy<ImageLoader> get() = lazy { get<ImageLoader> { parametersOf(this) } }

    /** Asks for the next page of stickers once the grid is scrolled to its last row (the sheet's setup adds it). */
    val listListener = object : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {
            // Only a LinearLayoutManager or a subclass of it is handled; any other layout manager
            // skips paging.
            val manager = recyclerView.layoutManager as? androidx.recyclerview.widget.LinearLayoutManager ?: return
            // Paging fires only on downward scrolls that reveal the last item: with 21 items, last
            // visible position 20 passes 20 >= 21 - 1. While a page loads, that last item is the
            // placeholder, and the view model ignores repeat calls until loading ends.
            if (dy > 0 && manager.findLastVisibleItemPosition() >= manager.itemCount - 1) {
                stickersViewModel.search(1, binding.editorStickersSearch.text?.toString().orEmpty())
            }
        }
    }

    /** The empty or failed state's panel is hidden before a new search. */
    fun dismissPanel() = hideViews()

    private val globalLayoutListener = object : OnGlobalLayoutListener {

        // Reports the bottom sheet's current height after each layout pass, or 0 when the window
        // or sheet view cannot be found.
        override fun onGlobalLayout() {
            listener?.onEditorHeightChanged(
                requireDialog().window?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.height ?: 0,
            )
        }
    }

    val binding by e_2.V(this, FragmentEditorStickersBinding::bind)

    var loading = false

    /**
     * Set on the activity's decor view in onViewCreated and cleared in onDestroyView, so it only
     * acts while this view exists.
     */
    private val insetsListener = EditorInsetsListener(this)

    /** A picked sticker goes to the listener, and the editor closes (DelegateAction kind 1 builds it so). */
    val searchAdapter by lazy(LazyThreadSafetyMode.NONE) {
        DelegateAction(this, 1)() as StickerAdapter
    }

    /**
     * Back first tries to remove an editor filter; the dialog closes only when removeFilter
     * reports that nothing was removed. The callback is added with viewLifecycleOwner, so it
     * unregisters with the view.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {

        override fun handleOnBackPressed() {
            val removedFilter = editorViewModel.removeFilter()

            if (!removedFilter) {
                dismiss()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
        activity?.window?.decorView?.setOnApplyWindowInsetsListener(insetsListener)
        (requireDialog() as BottomSheetDialog).onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)
        // Reading the lazy value here creates the view model if needed, which also starts its
        // initial empty-query search.
        val stickersViewModel = stickersViewModel
        // Posting defers the submit to the grid's message queue, and loading is cleared only after
        // the list has reached the adapter.
        a_2.C(stickersViewModel.stickersLiveData).observe(viewLifecycleOwner) { result ->
            binding.recyclerView.post {
                searchAdapter.submitList(result)
                loading = false
            }
        }
        // Any non-null state hides the toolbar. The message shows only for EmptyLoadError and the
        // retry button only for NetworkError, so NoLoadError hides all three.
        a_2.C(stickersViewModel.stateLiveData).observe(viewLifecycleOwner) { state ->
            binding.toolbar.root.isGone = state != null
            binding.emptyText.isGone = state != EmptyLoadError
            binding.emptyView.actionButton.isGone = state !is NetworkError

            when (state) {
                is NetworkError -> binding.emptyText.setText(R.string.bnb_stickers_network_error)
                EmptyLoadError -> binding.emptyText.setText(R.string.bnb_stickers_empty_result)
                else -> Unit
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // SheetShowListener is installed on the base dialog before it is returned, so it runs when
        // the sheet is first shown.
        val dialog = super.onCreateDialog(savedInstanceState).apply {
            setOnShowListener(
                SheetShowListener(this as BottomSheetDialog, this@StickerEditorFragment, 7),
            )
        }
        return dialog
    }

    /**
     * Resets the panel to the plain results state, with toolbar, message and retry button gone and
     * loading cleared; map is used only for its side effect.
     */
    fun hideViews() {
        val views = listOf(binding.toolbar.root, binding.emptyText)
        views.map { it.visibility = View.GONE }
        binding.emptyView.actionButton.visibility = View.GONE
        loading = false
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment takes precedence over the host context. When neither implements
        // OnStickerEffectChangeHandler, the listener stays null and the reason is logged, also to
        // SdkLog when an external logger is configured.
        listener = when {
            parentFragment is OnStickerEffectChangeHandler -> parentFragment as OnStickerEffectChangeHandler
            this.context is OnStickerEffectChangeHandler -> this.context as OnStickerEffectChangeHandler
            else -> {
                val tag = StickerEditorFragment::class.java.simpleName
                if (this.context == null) {
                    val message = "Fragment not attached to host"
                    Log.e(tag, message, null)
                    if (LogConfig.externalLogger != null) {
                        SdkLog.error(tag, message)
                    }
                } else {
                    val message = "Can not get ${OnStickerEffectChangeHandler::class.java.simpleName} callback"
                    Log.e(tag, message, null)
                    if (LogConfig.externalLogger != null) {
                        SdkLog.error(tag, message)
                    }
                }
                null
            }
        }
    }

    override fun onDestroyView() {
        // Runs before super.onDestroyView, while view still returns the tree that the layout
        // listener was added to.
        view?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
        activity?.window?.decorView?.setOnApplyWindowInsetsListener(null)
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        // The listener is told of the detach before the reference to it is dropped.
        listener?.onStickerEditorDetached()
        listener = null
    }
}
