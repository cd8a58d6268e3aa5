/*
 * Shows one page of a media gallery grid inside a pager: its GalleryArgs set the mode, media type
 * and page id, onViewCreated builds the grid, and the same method starts observing the view
 * model's results and requests. onAttach finds the pager host and onDetach clears it. onResume
 * makes this page the pager's listener, so the pager's loadMedia and onUpdateSelections calls
 * reach it. loadMedia cancels any running query job and starts a new one in the view model.
 * onUpdateSelections compares the new selection with the adapter's set and rebinds only the
 * affected cells, while taps go through checkResource, which passes only available resources on to
 * the view model.
 */
package gallery2

import by.kirich1409.viewbindingdelegate.viewBinding
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.graphics.Rect
import android.util.Log
import android.util.Size
import androidx.core.os.bundleOf
import com.google.android.gms.internal.measurement.Z1_2
import gallery.preview.PreviewArgs
import gallery.preview.PreviewFragment
import gallery.resources.VideoGalleryResource
import android.view.View
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.gallery.host.BaseFragment
import app.effects.media.GalleryMode
import app.effects.media.ImageLoader
import app.utils.LogConfig
import databinding.GalleryBinding
import kotlinx.coroutines.launch
import app.util4.SdkLog
import app.media3.DurationFormatter
import app.dispatch2.makeTintedSnackbar
import app.media7.MediaType
import com.fenriro.sdk.gallery.R
import gallery.resources.ResourceState
import gallery.resources.Album
import gallery.resources.GalleryResource
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import java.lang.ref.WeakReference
import kotlin.coroutines.EmptyCoroutineContext

class GalleryFragment : BaseFragment(R.layout.gallery_fragment), ActionCallback {

    /**
     * Set in onAttach from the parent fragment or the context, whichever implements
     * GalleryPagerCallback, with the parent checked first; null when neither does, and again after
     * onDetach.
     */
    internal var pagerCallback: GalleryPagerCallback? = null
    /** The pager that hosts this page, once attached. */
    internal val galleryHost get() = pagerCallback
    internal val params get() = galleryParams

    internal val viewModel: GalleryViewModel2 by viewModel()

    /**
     * Resolved through Koin with this fragment passed as the injection parameter.
     */
    private val dataProvider: ImageLoader by inject { parametersOf(this) }

    private val durationFormatter: DurationFormatter by inject(named("galleryDurationFormatter"))

    /**
     * Throws if the arguments hold no GalleryArgs under ARG_PARAMS, because the result of
     * getParcelable is forced with !!.
     */
    internal val galleryParams by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getParcelable<GalleryArgs>(ARG_PARAMS)!!
    }

    private val mediaType by lazy(LazyThreadSafetyMode.NONE) {
        galleryParams.galleryMediaType
    }

    /**
     * Bound to the fragment's view, so it can be read only while that view exists.
     */
    internal val binding by viewBinding(GalleryBinding::bind)

    /**
     * Kept as one lazy instance so that onDestroyView removes the same listener object that
     * onViewCreated added.
     */
    private val scrollListener by lazy(LazyThreadSafetyMode.NONE) {
        GalleryScrollListener(this)
    }

    /**
     * Valid only between onViewCreated, which installs the adapter, and onDestroyView, which sets
     * it to null; outside that window the cast fails.
     */
    internal val galleryAdapter get() = binding.galleryRecyclerView.adapter as GalleryAdapter


    override fun onAttach(context: Context) {
        super.onAttach(context)
        pagerCallback = when {
            parentFragment is GalleryPagerCallback -> {
                parentFragment as GalleryPagerCallback
            }

            this.context is GalleryPagerCallback -> {
                this.context as GalleryPagerCallback
            }

            else -> {
                // When no host is found, the logged message depends on whether the fragment has a
                // context, and in both cases the callback stays null.
                if (this.context == null) {
                    val tag = GalleryFragment::class.java.simpleName
                    Log.e(tag, "Fragment not attached to host", null)
                    if (LogConfig.sink != null) {
                        SdkLog.log(tag, "Fragment not attached to host")
                    }
                } else {
                    val tag = GalleryFragment::class.java.simpleName
                    val message = "Can not get " + GalleryPagerCallback::class.java.simpleName + " callback"
                    Log.e(tag, message, null)
                    if (LogConfig.sink != null) {
                        SdkLog.log(tag, message)
                    }
                }
                null
            }
        }

    }

    override fun onResume() {
        super.onResume()
        val callback = pagerCallback
        if (callback != null) {
            // Registers this page as the current one and replays the pager's album and selection state
            val pagerFragment = callback as GalleryPagerFragment
            pagerFragment.listenerReference = WeakReference(this)
            // loadMedia is replayed only when the pager has a selected album, and
            // onUpdateSelections only when it has selection data.
            val album = pagerFragment.viewModel.selectedItemView.value
            if (album != null) {
                pagerFragment.getListener()?.loadMedia(album, pagerFragment.viewModel.selectedMediaList())
            }
            val selections = pagerFragment.viewModel.selectedItemsData.value
            if (selections != null) {
                pagerFragment.getListener()?.onUpdateSelections(selections)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val message = "onViewCreated = " + galleryParams.mode
        Log.d("GalleryFragment", message)
        if (LogConfig.sink != null) {
            SdkLog.log("GalleryFragment", message)
        }
        val requireActivity = requireActivity()
        // Span count comes from a theme attribute, falling back to one column per 120dp of screen width
        val obtainStyledAttributes = requireActivity.obtainStyledAttributes(intArrayOf(2130969440))
        val int = obtainStyledAttributes.getInt(0, -1)
        obtainStyledAttributes.recycle()
        // Example: when the attribute is absent (-1) and the screen is 360dp wide, 360 / 120 gives
        // 3 columns.
        val initialSpanCount = if (int == -1) requireActivity.resources.configuration.screenWidthDp / 120 else int
        val recyclerView = binding.galleryRecyclerView
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, initialSpanCount)
        // The third argument is true only in TEMPLATE mode; both click and preview go through
        // checkResource, so the view model never receives an unavailable resource.
        recyclerView.adapter = GalleryAdapter(
            dataProvider,
            durationFormatter,
            galleryParams.mode == GalleryMode.TEMPLATE,
            { resource -> checkResource(resource) { viewModel.onResourceClick(it) } },
            { resource -> checkResource(resource) { viewModel.onResourcePreview(it) } }
        )
        recyclerView.addOnScrollListener(scrollListener)
        // One page holds twice the square of the span count, so 3 columns give 3 * 3 * 2 = 18
        // items per page.
        viewModel.pageSize = initialSpanCount * initialSpanCount * 2
        // The same GalleryResultHandler type handles query results with code 0 and select requests
        // with code 1.
        viewModel.galleryResult.observe(viewLifecycleOwner) { result ->
            GalleryResultHandler(this, 0).invoke(result)
        }
        val supportFragmentManager = requireActivity().supportFragmentManager
        // The page id in the key means each gallery page receives only its own preview results;
        // openPreview hands this same key to PreviewArgs.
        val requestKey = "PREVIEW_REQUEST_" + galleryParams.pageId
        supportFragmentManager.setFragmentResultListener(requestKey, viewLifecycleOwner) { _, result ->
            viewModel.onPreviewResult(result)
        }
        collectWhenStarted { viewModel.selectRequest.collect { GalleryResultHandler(this@GalleryFragment, 1).invoke(it) } }
        // Each preview request carries a resource and a size, and both are passed straight to
        // openPreview.
        collectWhenStarted { viewModel.previewRequest.collect { (resource, size) -> openPreview(requestKey, resource, size) } }
    }

    /** Opens the preview of [resource] over the gallery; its result comes back under [requestKey]. */
    private fun openPreview(requestKey: String, resource: GalleryResource, size: Size) {
        // In TEMPLATE mode the preview always opens as unselected; otherwise it counts as selected
        // when the adapter's selection holds this resource.
        val isSelected = galleryAdapter.selectedItems.any { it.resource == resource } && galleryParams.mode != GalleryMode.TEMPLATE
        val args = PreviewArgs(requestKey, isSelected, resource.sourceUri, size, resource is VideoGalleryResource, Rect())
        val previewFragment = PreviewFragment()
        previewFragment.arguments = bundleOf("EXTRA_PREVIEW_ARGS" to args)
        Z1_2.b(requireActivity().supportFragmentManager, previewFragment, "PreviewFragment", 2131363137, true)
    }


    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        galleryAdapter.showSerialNumbers = !com.bumptech.glide.c_2.o(galleryParams.mode)
        // The cast holds because onViewCreated installs a GridLayoutManager, which extends
        // LinearLayoutManager.
        val manager = binding.galleryRecyclerView.layoutManager as LinearLayoutManager
        val recyclerView = binding.galleryRecyclerView
        val childCount = recyclerView.childCount
        for (i in 0 until childCount) {
            val childAt = recyclerView.getChildAt(i) ?: continue
            val childViewHolder = recyclerView.getChildViewHolder(childAt)
            // Items outside the visible range are updated without animation
            (childViewHolder as? GalleryItemViewHolder)?.animateSelection(
                true,
                manager.getPosition(childAt).run { this !in manager.findFirstVisibleItemPosition()..manager.findLastVisibleItemPosition() }
            )
        }
    }

    override fun onDestroyView() {
        // Runs before super.onDestroyView, while the binding can still be read, so the
        // RecyclerView stops holding this fragment's listener and adapter.
        binding.galleryRecyclerView.removeOnScrollListener(scrollListener)
        binding.galleryRecyclerView.adapter = null
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        pagerCallback = null
    }

    /**
     * Routes a tapped resource by its state: AVAILABLE goes to handler, UNSUPPORTED and NOT_FOUND
     * show a tinted snackbar with a matching message, PLACEHOLDER is sent to the pager's result
     * handler, and any other state is ignored.
     */
    fun checkResource(galleryResource: GalleryResource, handler: (GalleryResource) -> Unit) {
        when (galleryResource.state) {
            ResourceState.AVAILABLE -> handler(galleryResource)
            ResourceState.UNSUPPORTED -> makeTintedSnackbar(binding.galleryParentView, getString(R.string.gallery_file_unsupported))
            ResourceState.NOT_FOUND -> makeTintedSnackbar(binding.galleryParentView, getString(R.string.gallery_file_not_found))
            ResourceState.PLACEHOLDER -> {
                val callback = pagerCallback
                if (callback != null) {
                    val pagerFragment = callback as GalleryPagerFragment
                    val host = pagerFragment.resultHandler
                    if (host != null) {
                        val mode = pagerFragment.args.mode
                        // Sends an empty bundle and a one-item list holding Uri.EMPTY with the
                        // pager's mode; nothing happens when there is no pager or no
                        // resultHandler.
                        host.handleSelectedMedia(Bundle.EMPTY, listOf(Uri.EMPTY), mode)
                    }
                }
            }
            else -> Unit
        }
    }

    override fun loadMedia(selectedAlbum: Album, selectedMedias: ArrayList<SelectedResource>) {
        val viewModel = viewModel
        val mode = galleryParams.mode
        val galleryMediaType = mediaType
        val templateDurations = galleryParams.templateDurations
        // One slot per template duration, or 0 when no durations are given.
        viewModel.templateSlotsCount = templateDurations?.size ?: 0
        // Cancels the previous query so that an earlier album load doesn't keep running alongside
        // the new one.
        viewModel.loadJob?.cancel(null)
        viewModel.mode = mode
        // The job runs in viewModelScope, so it ends when it is cancelled here or when the view
        // model is cleared, not when the view is destroyed.
        viewModel.loadJob = viewModel.viewModelScope.launch(EmptyCoroutineContext) {
            viewModel.queryMedia(selectedAlbum, mode, templateDurations, selectedMedias, galleryMediaType)
        }
    }

    override fun onUpdateSelections(selectedItems: List<SelectedResource>) {
        // The count is updated first so that isCompleted reflects the new list before the
        // back-stack check reads it.
        viewModel.selectionState.selectedCount = selectedItems.size
        if (com.bumptech.glide.c_2.o(galleryParams.mode) && viewModel.selectionState.isCompleted) {
            requireActivity().supportFragmentManager.popBackStack()
        }
        val adapter = galleryAdapter
        val oldItems = adapter.selectedItems
        val deselectedItems = ArrayList<SelectedResource>()
        // Items that were selected before but are missing from the new list are collected before
        // the adapter's set is replaced in place.
        for (item in oldItems) {
            if (!selectedItems.contains(item)) {
                deselectedItems.add(item)
            }
        }
        oldItems.clear()
        oldItems.addAll(selectedItems)
        // Maps each source URI string to its adapter position; if a URI appears twice, toMap keeps
        // the later index.
        val positions = adapter.currentList
            .mapIndexed { index, resource -> resource.sourceUri.toString() to index }
            .toMap()
        // Rebinds both the deselected and the currently selected items
        for (item in deselectedItems + selectedItems) {
            val position = positions[item.resource.sourceUri.toString()]
            if (position != null) {
                // The payload 1 asks the adapter for a partial rebind; items absent from the
                // current list are skipped.
                adapter.notifyItemChanged(position, 1)
            }
        }
    }

    /**
     * Always null.
     */
    override fun getScreenName(): String? = null

    override val views: Sequence<View>
        get() {
            // The parent view is returned for inset handling only when addInsets is set; otherwise
            // the sequence is empty.
            return if (galleryParams.addInsets) {
                sequenceOf(binding.galleryParentView)
            } else {
                sequenceOf<View>()
            }
        }

    companion object {
        /**
         * The argument key under which the args bundle holds GalleryArgs.
         */
        private const val ARG_PARAMS = "GALLERY_ARGS"
        private const val ARG_MEDIA_TYPE = "ARG_MEDIA_TYPE"
    }

}
