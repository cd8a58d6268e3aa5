/*
 * Hosts a tabbed media picker: a pager with one page per media type, a drop-down album list and a
 * strip of picked items, all driven by a GalleryViewModel scoped to the activity. onCreate hands
 * the arguments to the view model. onViewCreated builds the tabs and picks either the normal
 * bottom bar or the prireNix/template layout, then observes the view model's LiveData to refresh
 * the strip, the title, the albums and the template button. The submit and next handlers check the
 * selection (minimum count, template slot order, total duration) and pass the source URIs to
 * resultHandler, which onAttach resolves. The selection is saved in onPause and restored in
 * onResume, and back press closes an open album list first.
 */
package gallery2

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.core.view.doOnLayout
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.LinearLayoutManager
import app.album.AlbumAdapter
import app.dispatch2.hasAllPermissions
import app.dispatch2.makeTintedSnackbar
import app.dispatch2.mediaPermissionsExtended
import app.dispatch2.playAnimatorsTogether
import app.effects.media.GalleryMode
import app.effects.media.ImageLoader
import app.media3.FileStatus
import app.media7.MediaType
import app.util4.SdkLog
import by.kirich1409.viewbindingdelegate.viewBinding
import gallery.resources.GalleryResource
import gallery.resources.ImageGalleryResource
import gallery.resources.VideoGalleryResource
import media.MediaPickerHost as OnGalleryResultHandler
import app.gallery.host.BaseFragment
import app.media3.DurationFormatter
import com.fenriro.sdk.gallery.R
import com.fenriro.sdk.gallery.databinding.BnbGalleryIncludeAlbumListBinding
import com.fenriro.sdk.gallery.databinding.FragmentGalleryPagerBinding
import com.google.android.material.tabs.TabLayoutMediator
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.qualifier
import java.lang.ref.WeakReference
import kotlin.math.min

/**
 * Child pages reach the shared selection through the GalleryPagerCallback overrides, which forward
 * straight to viewModel.
 */
class GalleryPagerFragment : BaseFragment(R.layout.fragment_gallery_pager), GalleryPagerCallback {
    /**
     * Set in onAttach and cleared in onDetach; when it is null, submit and next run their checks
     * but deliver nothing.
     */
    var resultHandler: OnGalleryResultHandler? = null
        private set
    /**
     * Inflated in onViewCreated and nulled after super.onDestroyView; the !! uses in hideAlbums,
     * toggleAlbums and onDestroyView depend on it being set while the view exists.
     */
    var albumsBinding: BnbGalleryIncludeAlbumListBinding? = null
    /**
     * Held weakly, so getListener returns null once the listener has been collected, and every
     * call site uses ?. for that reason.
     */
    var listenerReference: WeakReference<ActionCallback>? = null

    /**
     * Scoped with requireActivity() as owner, so the selection and album state outlive a recreated
     * view of this fragment and are shared with anything else using the activity's store.
     */
    val viewModel: GalleryViewModel by viewModel(ownerProducer = { requireActivity() })
    /** The picks shared by the pages. */
    val selectionViewModel get() = viewModel
    private val imageLoader: ImageLoader by inject { parametersOf(this) }

    /**
     * requireArguments throws when the fragment has no arguments bundle; a missing
     * EXTRA_ARGUMENTS entry falls back to GalleryArgs2.EMPTY.
     */
    val args: GalleryArgs2 by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getParcelable<GalleryArgs2>("EXTRA_ARGUMENTS") ?: GalleryArgs2.EMPTY
    }
    /**
     * Per-slot durations for template mode; null or empty makes the template threshold fall back
     * to 4.
     */
    private val templates: List<Long>? by lazy(LazyThreadSafetyMode.NONE) { args.templateDurations }
    val binding: FragmentGalleryPagerBinding by viewBinding(FragmentGalleryPagerBinding::bind)
    private val pendingItems = linkedSetOf<GalleryResource>()

    private val secondsFormatter: DurationFormatter by inject(qualifier("secondsDurationFormatter"))
    private val galleryDurationFormatter: DurationFormatter by inject(qualifier("galleryDurationFormatter"))

    /**
     * One instance serves whichever strip the chosen layout uses; a click in it passes the item
     * and its index back to viewModel.updateSelection.
     */
    private val selectedItemsAdapter: GallerySelectedItemsAdapter by lazy {
        GallerySelectedItemsAdapter(imageLoader, galleryDurationFormatter) { item, index -> viewModel.updateSelection(item, index) }
    }

    /**
     * Created enabled. While the album list is visible, back only hides it; otherwise back goes on
     * to the dispatcher's other handlers.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (albumsBinding?.root?.isVisible == true) {
                hideAlbums()
            } else {
                // Disabled before re-dispatching, because onBackPressed would otherwise call this
                // same callback again and never leave the screen.
                isEnabled = false
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
        }
    }

    /**
     * True only for AI_CLIPPING, which switches the full-width button to the save style.
     */
    private val actionEnabled: Boolean by lazy(LazyThreadSafetyMode.NONE) { args.mode == GalleryMode.AI_CLIPPING }
    private val templateMode: Boolean by lazy(LazyThreadSafetyMode.NONE) { args.mode == GalleryMode.TEMPLATE }

    /**
     * The selection is saved before super.onPause, so it is stored on every pause and restored by
     * onResume.
     */
    override fun onPause() {
        viewModel.saveSelectedItems()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Permissions are checked on every resume; without them the activity's back stack is
        // popped instead of loading media, though restoreSelectedItems below still runs.
        if (requireActivity().hasAllPermissions(mediaPermissionsExtended)) {
            val actionName = resources.getString(R.string.bnb_gallery_initialization_name)
            viewModel.prepareMediaData(actionName)
        } else {
            requireActivity().supportFragmentManager.popBackStack()
        }

        viewModel.restoreSelectedItems()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        "onViewCreated mode = ${args.mode}".let {
            Log.d(TAG, it)
            SdkLog.log(TAG, it)
        }

        viewModel.attachScreen(getScreenInfo())

        // Tabs are built in a fixed order, All, Video, Image, each only when its flag is set; for
        // example, showAllTab with pickPhoto gives [All, Image].
        val mediaTypes =
            arrayListOf<MediaType>().apply {
                if (args.showAllTab) {
                    add(MediaType.All)
                }
                if (args.pickVideo) {
                    add(MediaType.Video)
                }
                if (args.pickPhoto) {
                    add(MediaType.Image)
                }
            }

        binding.galleryViewPager.adapter =
            GalleryPagerAdapter(
                galleryMode = args.mode,
                fragmentManager = childFragmentManager,
                lifecycle = viewLifecycleOwner.lifecycle,
                mediaType = mediaTypes.toList(),
                templates = templates,
            )
        // Each tab title is looked up from the adapter by position.
        TabLayoutMediator(binding.galleryTabs, binding.galleryViewPager) { tab, position ->
            tab.text = (binding.galleryViewPager.adapter as? GalleryPagerAdapter)?.getPageTitle(position)
        }.attach()
        // && binds tighter than ||, so tabs show when both videos and photos can be picked or an
        // All tab exists; pickVideo alone without an All tab gives one page and no tabs.
        binding.galleryTabs.isVisible = args.pickVideo && args.pickPhoto || args.showAllTab

        // Either prireNix availability or template mode selects the horizontal strip layout; the
        // else branch shows the normal container with its own strip and Next button.
        if (viewModel.isPrireNixAvailable() || isTemplateMode()) {
            binding.normalModeContainerView.visibility = View.GONE
            binding.prireNixButtonsContainer.visibility = View.VISIBLE

            binding.prireNixOrTemplatesRecyclerView.layoutManager = LinearLayoutManager(
                binding.prireNixOrTemplatesRecyclerView.context, LinearLayoutManager.HORIZONTAL, false
            )
            binding.prireNixOrTemplatesRecyclerView.adapter = selectedItemsAdapter
            // With the item animator removed, strip updates from submitList appear without change
            // animations.
            binding.prireNixOrTemplatesRecyclerView.itemAnimator = null

            if (actionEnabled) {
                binding.fullWidthActionImageView.visibility = View.VISIBLE
                binding.fullWidthActionButton.setBackgroundResource(R.drawable.bnb_background_gallery_action_button)
                binding.fullWidthActionTextView.text = getString(R.string.bnb_gallery_save)
                binding.fullWidthActionTextView.setTextColor(
                    resources.getColorStateList(R.color.bnb_orange)
                )
            } else if (isTemplateMode()) {
                binding.fullWidthActionImageView.visibility = View.GONE
                binding.fullWidthActionButton.setBackgroundResource(R.drawable.bnb_background_gallery_template_button)
                binding.fullWidthActionTextView.setTextColor(
                    resources.getColorStateList(R.color.bnb_gallery_template_action_text)
                )
            }
            // In template or AI_CLIPPING mode a single full-width button with a description
            // replaces the separate Next and prireNix buttons; in other modes only those two show.
            val showFullWidthAction = isTemplateMode() || actionEnabled
            binding.fullWidthActionButton.isVisible = showFullWidthAction
            binding.prireNixDescriptionView.isVisible = showFullWidthAction

            binding.prireNixNextButtonView.isVisible = !showFullWidthAction
            binding.prireNixButtonView.isVisible = !showFullWidthAction

            // Both the prireNix button and the full-width button submit through onSubmitClick,
            // while Next resolves the mode in onNextButtonClick.
            binding.prireNixButtonView.clicks { onSubmitClick() }
            binding.fullWidthActionButton.clicks { onSubmitClick() }
            binding.prireNixNextButtonView.clicks { onNextButtonClick() }

            // Sets the initial label and activation before the selection observer first fires.
            checkTemplateState()
        } else {
            binding.normalModeContainerView.visibility = View.VISIBLE
            binding.prireNixOrTemplatesRecyclerView.visibility = View.GONE
            binding.prireNixButtonsContainer.visibility = View.GONE
            binding.prireNixDescriptionView.visibility = View.GONE

            binding.galleryNextButtonView.clicks { onNextButtonClick() }
            binding.selectedItemsRecyclerView.adapter = selectedItemsAdapter
        }
        // The whole bottom bar is hidden for modes with video editing.
        binding.bottomContainer.isVisible = !args.mode.hasVideoEditing
        binding.galleryBackView.clicks { requireActivity().onBackPressed() }
        binding.galleryTitleViewContainer.clicks { toggleAlbums() }

        // Passing true attaches the album list to its container right away.
        val albums = BnbGalleryIncludeAlbumListBinding.inflate(
            layoutInflater,
            binding.galleryAlbumsListContainer,
            true
        )
        albumsBinding = albums
        val albumsParentView = albums.root
        // Albums list starts hidden above its container
        albumsParentView.doOnLayout {
            // A negative translation of its own height places the list above the container.
            it.translationY = it.measuredHeight.toFloat() * -1
        }
        albums.albumsRecycler.layoutManager =
            LinearLayoutManager(albums.albumsRecycler.context, LinearLayoutManager.VERTICAL, false)
        // A null album position skips loading, but the list is hidden either way.
        albums.albumsRecycler.adapter = AlbumAdapter(imageLoader) { albumPosition ->
            albumPosition?.let(viewModel::loadContent)
            hideAlbums()
        }

        // Each album change updates the title and, for a non-null album, asks the listener to load
        // that album's media with the current selection.
        viewModel.selectedItemView.observe(viewLifecycleOwner) { album ->
            binding.galleryTitleView.text = album?.title
            if (album != null) getListener()?.loadMedia(album, viewModel.selectedMediaList())
        }
        viewModel.galleryAlbums.observe(viewLifecycleOwner) { list ->
            (albumsBinding?.albumsRecycler?.adapter as? AlbumAdapter)?.submitList(list)
        }
        // Each selection change refreshes the strip, informs the listener, sets the back view's
        // activation against minCount and updates the template button.
        viewModel.selectedItemsData.observe(viewLifecycleOwner) { selected ->
            val items = selected.map { it.resource }
            selectedItemsAdapter.submitList(items)
            getListener()?.onUpdateSelections(selected)
            updateAlbumsButton(items.size >= args.minCount)
            checkTemplateState()
        }
        viewModel.messages.observe(viewLifecycleOwner) {
            makeTintedSnackbar(binding.galleryAlbumsListContainer, it)
        }
        viewModel.resultEvent.observe(viewLifecycleOwner) {
            checkTemplateState()
        }

        binding.galleryTitleView.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            rightMargin = resources.getDimensionPixelSize(R.dimen.spacing_10x)
        }
    }

    override fun getScreenName(): String {
        return "gallery"
    }

    override val views: Sequence<View> get() {
        return sequenceOf(binding.galleryTopContainer)
    }

    override fun updateSelection(item: GalleryResource, selectionIndex: Int) {
        viewModel.updateSelection(item, selectionIndex)
    }

    override fun clearSelections(messageList: List<GalleryResource>?) {
        viewModel.clearSelections(messageList)
    }

    fun getListener(): ActionCallback? {
        return listenerReference?.get()
    }

    /**
     * Only items whose validationResult is VALID_FILE count toward the template threshold.
     */
    private fun countValidSelected(): Int {
        return viewModel.selectedItems.count { it.validationResult == FileStatus.VALID_FILE }
    }

    private fun onSubmitClick() {
        // Taps are ignored while the view model reports work in progress.
        if (viewModel.processingState.inProgress) return

        val selectedItems = viewModel.selectedItems
        // minCount is compared with every entry in selectedItems, whatever its validation state.
        if (selectedItems.size < args.minCount) {
            showMinCountError()
            return
        }
        val selectedUris = selectedItems.map { it.sourceUri }
        if (isTemplateMode()) {
            val validSelectedCount = countValidSelected()
            val templatesSize = templates?.size ?: 0
            // The threshold is min(4, template count) when templates exist, else 4; for example, 2
            // templates need 2 valid items, 6 templates need 4, and none need 4.
            if (validSelectedCount >= if (templatesSize > 0) min(4, templatesSize) else 4) {
                val items = viewModel.selectedItems
                // Slots before the last real item must all be filled; for example, [A,
                // placeholder, B] gives index 2 with a leading size of 2 against 1 filled and is
                // rejected, while [A, B, placeholder] gives index 1 and passes.
                val lastSelectedIndex = items.indexOfLast { !GalleryViewModel.isPlaceholder(it) }
                if (lastSelectedIndex >= 0) {
                    val leadingItems = items.take(lastSelectedIndex)
                    val leadingSize = leadingItems.size
                    val leadingSelectedSize = leadingItems.filter { !GalleryViewModel.isPlaceholder(it) }.size
                    // Empty template slots before the last selected item are not allowed
                    if (leadingSize > 0 && leadingSize != leadingSelectedSize) {
                        makeTintedSnackbar(
                            binding.galleryAlbumsListContainer,
                            resources.getString(R.string.bnb_gallery_min_items_error)
                        )
                        return
                    }
                }

                // Posting to resultEvent makes its observer re-run checkTemplateState.
                viewModel.resultEvent.postValue(null)
                // For each non-placeholder video, the durations list takes the template slot
                // length at the item's index, else the item's own durationMs, as Int; with
                // templates [3000, 5000], a video at index 1 gives 5000. Images are skipped, and
                // indexOf returns the first equal item.
                resultHandler?.handleSelectedMedia(
                    bundleOf(
                        "template" to args.selectedTemplate,
                        "templateSelectedDurations" to viewModel.selectedItems.mapIndexedNotNull { _, item ->
                            if (item is VideoGalleryResource && !GalleryViewModel.isPlaceholder(item)) {
                                (templates?.getOrNull(viewModel.selectedItems.indexOf(item)) ?: item.durationMs).toInt()
                            } else {
                                null
                            }
                        }
                    ),
                    selectedUris,
                    GalleryMode.TEMPLATE
                )
            } else {
                makeTintedSnackbar(
                    binding.galleryAlbumsListContainer,
                    resources.getString(R.string.bnb_gallery_min_items_error)
                )
            }
        } else {
            // Photos count at a fixed length; for example, 2 photos at 3000 ms plus videos of 4000
            // and 6000 ms total 16000 ms, checked against maxDurationMs, and the limit in the
            // error is divided by 1000.
            val selectedVideoDurations = selectedItems.filterIsInstance<VideoGalleryResource>().map { it.durationMs }
            val selectedPhotoCount = selectedItems.count { it is ImageGalleryResource }
            val durationLimits = viewModel.durationValidator.limits
            val totalDurationMs = selectedPhotoCount * durationLimits.photoDurationMs + selectedVideoDurations.sum()

            if (durationLimits.maxDurationMs < totalDurationMs) {
                makeTintedSnackbar(
                    binding.galleryAlbumsListContainer,
                    resources.getString(
                        R.string.bnb_faces_min_duration_error,
                        viewModel.durationValidator.limits.maxDurationMs / 1000
                    )
                )
            } else
                resultHandler?.handleSelectedMedia(Bundle.EMPTY, selectedUris, GalleryMode.AI_CLIPPING)
        }
    }

    /**
     * Runs the same progress and minCount checks as submit, then delivers with an empty bundle.
     */
    private fun onNextButtonClick() {
        if (viewModel.processingState.inProgress) return

        val selectedItems = viewModel.selectedItems
        if (selectedItems.size < args.minCount) {
            showMinCountError()
            return
        }
        val selectedUris = selectedItems.map { it.sourceUri }

        // NORMAL is upgraded to AI_CLIPPING when prireNix is available; every other mode passes
        // through unchanged.
        val mode = when (args.mode) {
            GalleryMode.NORMAL -> if (viewModel.isPrireNixAvailable()) {
                GalleryMode.AI_CLIPPING
            } else {
                GalleryMode.NORMAL
            }
            else -> args.mode
        }
        resultHandler?.handleSelectedMedia(Bundle.EMPTY, selectedUris, mode)
    }

    /**
     * Restores the back view's activation, flips the arrow and animates the list out over 250 ms.
     * The title is disabled during the animation so a second tap can't start a competing one, and
     * the list is set invisible only at the end.
     */
    private fun hideAlbums() {
        updateAlbumsButton(viewModel.selectedItems.size >= args.minCount)
        binding.galleryAlbumsArrowView.setImageResource(R.drawable.bnb_ic_arrow_down_24_dp)
        val albumsParentView = albumsBinding!!.root
        arrayOf(albumsParentView.hideAnimator()).playAnimatorsTogether(
            250L,
            { binding.galleryTitleViewContainer.isEnabled = false },
            {
                albumsBinding?.root?.isVisible = false
                binding.galleryTitleViewContainer.isEnabled = true
            },
            animInterpolator = AlbumsInterpolators.hide
        )
    }

    /**
     * Does nothing outside template mode; the label shows the valid count over templatesSize,
     * which is 0 when no templates are given.
     */
    private fun checkTemplateState() {
        if (isTemplateMode()) {
            val templatesSize = templates?.size ?: 0
            val selectedItemsSize = countValidSelected()
            binding.fullWidthActionButton.isActivated = selectedItemsSize >=
                    if (templatesSize > 0) min(4, templatesSize) else 4
            binding.fullWidthActionTextView.text =
                getString(R.string.bnb_gallery_selected_items_count, selectedItemsSize, templatesSize)
        }
    }

    private fun isTemplateMode() = templateMode

    /**
     * The plural form is chosen by minCount and then filled in with the same number.
     */
    private fun showMinCountError() {
        val format = requireContext().resources
            .getQuantityText(R.plurals.bnb_gallery_min_items_error, args.minCount)
            .toString()
        makeTintedSnackbar(
            binding.galleryAlbumsListContainer,
            String.format(format, args.minCount)
        )
    }

    /**
     * In template mode the back view is never activated.
     */
    private fun updateAlbumsButton(isSaveEnabled: Boolean) {
        binding.galleryBackView.isActivated = isSaveEnabled && !isTemplateMode()
    }

    /**
     * Opening resets the back view's activation, asks the view model for albums and makes the list
     * visible at the start of its 250 ms show animation.
     */
    private fun toggleAlbums() {
        val albumsParentView = albumsBinding!!.root
        if (albumsParentView.visibility == View.VISIBLE) {
            hideAlbums()
            return
        }
        updateAlbumsButton(false)
        viewModel.prepareAlbums()
        binding.galleryAlbumsArrowView.setImageResource(R.drawable.bnb_ic_arrow_up_24_dp)
        arrayOf(albumsBinding!!.root.showAnimator()).playAnimatorsTogether(
            250L,
            {
                albumsBinding?.root?.isVisible = true
                binding.galleryTitleViewContainer.isEnabled = false
            },
            { binding.galleryTitleViewContainer.isEnabled = true },
            animInterpolator = AlbumsInterpolators.show
        )
    }

    /**
     * The handler is taken from the parent fragment first, then from the host context; otherwise
     * an error is logged and it stays null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val parent = parentFragment
        resultHandler = when {
            parent is OnGalleryResultHandler -> parent
            this.context is OnGalleryResultHandler -> this.context as OnGalleryResultHandler
            this.context == null -> {
                GalleryPagerFragment::class.java.simpleName.let { name ->
                    "Fragment not attached to host".let {
                        Log.e(name, it, null)
                        SdkLog.log(name, it)
                    }
                }
                null
            }
            else -> {
                GalleryPagerFragment::class.java.simpleName.let { name ->
                    "Can not get ${OnGalleryResultHandler::class.java.simpleName} callback".let {
                        Log.e(name, it, null)
                        SdkLog.log(name, it)
                    }
                }
                null
            }
        }

        // Registered with this fragment as lifecycle owner, so the dispatcher drops the callback
        // when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every creation; reading args here throws if the fragment has no arguments
        // bundle.
        viewModel.init(args)
    }

    /**
     * Adapters are detached before super.onDestroyView so the recyclers and pager release them;
     * albumsBinding must still be set at this point.
     */
    override fun onDestroyView() {
        binding.galleryViewPager.adapter = null
        albumsBinding!!.albumsRecycler.adapter = null
        binding.prireNixOrTemplatesRecyclerView.adapter = null
        binding.selectedItemsRecyclerView.adapter = null
        super.onDestroyView()
        albumsBinding = null
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the handler means no result can reach the old host after detach.
        resultHandler = null
        pendingItems.clear()
    }

    companion object {
        private const val TAG = "GalleryPagerFragment"
    }
}
