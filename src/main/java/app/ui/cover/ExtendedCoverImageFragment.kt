/*
 * Runs the cover-picking screen: a surface preview driven by CoverViewModel, a thumbnail picker,
 * and Done, Cancel, gallery and delete buttons. Their clicks go through the view model's
 * actionHandler to CoverUiHandler and CoverNavHandler. The player is prepared on resume and
 * released on pause or when the preview is hidden; updateCoverState can release it and prepare it
 * again. Cover data and thumbnail events are observed for the view's lifetime, and thumbnails are
 * collected in the view lifecycle scope. The gallery option needs read-storage permission plus the
 * editor config flag, and a granted permission result opens an image picker.
 */
package app.ui.cover

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import app.editor.CoverEditorHost
import app.gallery.host.BaseFragment
import app.gallery.host.BooleanCallback
import app.util4.SdkLog
import app.thumbnails.CoverThumbnailCallback
import app.ui.clicks.setOnSingleClickListener
import androidx.core.view.updatePadding
import app.utils.LogConfig
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.data.CoverActionCallback
import com.fenriro.sdk.veui.databinding.FragmentExtendedCoverImageBinding
import com.bumptech.glide.e_2
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class ExtendedCoverImageFragment : BaseFragment(R.layout.fragment_extended_cover_image), CoverEditorHost,
    BooleanCallback {

    val binding: FragmentExtendedCoverImageBinding by e_2.V(this, FragmentExtendedCoverImageBinding::bind)

    /**
     * Scoped to this fragment, while sharedViewModel is the activity's instance of the same class,
     * so the two are separate objects.
     */
    val viewModel: CoverViewModel by viewModel()

    /**
     * Checked once, on first read, and then cached for the fragment's lifetime.
     */
    private val galleryEnabled: Boolean by lazy(LazyThreadSafetyMode.NONE) {
        requireContext().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }

    val sharedViewModel: CoverViewModel by activityViewModel()

    /**
     * Registered while the fragment is being constructed, as registerForActivityResult requires;
     * the picked image goes to GalleryPhotoCallback.
     */
    val galleryLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.GetContent(), GalleryPhotoCallback(this))

    /**
     * Made on each read, so it holds the binding of the current view. It is first used in
     * onViewCreated.
     */
    private val stateHolder get() = CoverStateCollector(this, binding)

    /**
     * Starts disabled. Each press pops one child back-stack entry, and the callback turns itself
     * off once that stack is empty, so the next press goes to the next handler.
     */
    private val backPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            if (childFragmentManager.backStackEntryCount > 0) {
                childFragmentManager.popBackStack()
                if (childFragmentManager.backStackEntryCount == 0) {
                    isEnabled = false
                }
            } else {
                isEnabled = false
            }
        }
    }

    private val thumbnailActionCallback = CoverThumbnailCallback(this)

    /**
     * Null when neither the parent fragment nor the host context implements CoverActionCallback.
     */
    var actionCallback: CoverActionCallback? = null

    /**
     * The cover's progress after Done (EventObserver kind 4): the wait dialog shows while a frame is
     * grabbed; the saved cover goes into the export's parameters and the export goes on; with no
     * frame to grab (idle) a message shows, and an error hides the dialog, so Done can be tried again.
     */
    val coverEventsObserver = app.dispatch2.EventObserver(4, this)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment comes first: when both it and the context implement the interface,
        // the parent is used.
        val callback = when {
            parentFragment is CoverActionCallback -> {
                parentFragment as CoverActionCallback
            }

            this.context is CoverActionCallback -> {
                this.context as CoverActionCallback
            }

            else -> {
                val tag = ExtendedCoverImageFragment::class.java.simpleName
                // The message depends on whether a context exists, and each is sent remotely only
                // when LogConfig.remoteLogger is set.
                if (this.context == null) {
                    Log.e(tag, "Fragment not attached to host", null)
                    if (LogConfig.remoteLogger != null) {
                        SdkLog.log(tag, "Fragment not attached to host")
                    }
                } else {
                    val message = "Can not get ${CoverActionCallback::class.java.simpleName} callback"
                    Log.e(tag, message, null)
                    if (LogConfig.remoteLogger != null) {
                        SdkLog.log(tag, message)
                    }
                }
                null
            }
        }

        actionCallback = callback
        // Bound to this fragment's lifecycle, so the dispatcher drops the callback when the
        // fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onResume() {
        super.onResume()
        binding.extendedCoverImageSurfaceView.also {
            // Paired with onPause: each resume prepares the player on the surface holder, and each
            // pause releases it.
            viewModel.preparePlayer(it.holder)
            it.isVisible = true
        }

    }

    override fun onPause() {
        super.onPause()
        binding.extendedCoverImageSurfaceView.also {
            viewModel.releasePlayer(it.holder)
        }
    }

    /**
     * Hides the preview and frees the player without waiting for pause. Done stays disabled until
     * enableDoneButton or updateCoverState turns it back on.
     */
    override fun hideCoverPreview() {
        with(binding) {
            extendedCoverImageSurfaceView.isVisible = false
            viewModel.releasePlayer(extendedCoverImageSurfaceView.holder)
            extendedCoverImageDoneButton.isEnabled = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        with(binding) {
            val actionHandler = viewModel.actionHandler

            // The gallery button shows only when the editor config allows it and read permission
            // was granted; when it is hidden, the picker gets bottom padding in its place.
            val isGalleryStatesSupported = viewModel.editorConfig.supportsGalleryOnCover && galleryEnabled

            // Each button uses a single-click listener with the shared actionHandler;
            // CoverNavHandler kinds 0, 1 and 2 are attached to cancel, gallery and delete.
            extendedCoverImageDoneButton.setOnSingleClickListener(actionHandler, CoverUiHandler(this, this@ExtendedCoverImageFragment, 0))
            extendedCoverImageCancelButton.setOnSingleClickListener(actionHandler, CoverNavHandler(this@ExtendedCoverImageFragment, 0))
            extendedCoverImageChooseGalleryButton.isGone = isGalleryStatesSupported.not()
            extendedCoverImageChooseGalleryButton.setOnSingleClickListener(actionHandler, CoverNavHandler(this@ExtendedCoverImageFragment, 1))
            extendedCoverImageDeleteCoverButton.setOnSingleClickListener(actionHandler, CoverNavHandler(this@ExtendedCoverImageFragment, 2))
            extendedCoverImageThumbnailPicker.actionCallback = thumbnailActionCallback

            if (isGalleryStatesSupported.not()) {
                extendedCoverImageThumbnailPicker.updatePadding(
                    bottom = resources.getDimension(R.dimen.bottom_sheet_padding).toInt()
                )
            }

        }

        viewModel.setScreenInfo(getScreenInfo())

        io.sentry.config.a_2.C(viewModel.coverData).onEvent(viewLifecycleOwner) { coverData ->
            CoverUiHandler(binding, this, 1)(coverData)
        }

        io.sentry.config.a_2.C(viewModel.thumbsResult).onEvent(viewLifecycleOwner) { thumbsResult ->
            binding.extendedCoverImageThumbnailPicker.setThumbsMeta(thumbsResult)
        }

        // Collection runs in the view's lifecycle scope, so it is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            stateHolder.collectThumbs()
        }

    }

    override fun enableDoneButton() {
        binding.extendedCoverImageDoneButton.isEnabled = true
    }

    /**
     * @param resetCover - true to release the player before preparing it again
     */
    override fun updateCoverState(resetCover: Boolean) {

        with(binding) {

            // Passing the current width and height as both the new and old size makes the picker
            // rerun its size logic without a real resize.
            extendedCoverImageThumbnailPicker.onSizeChanged(
                extendedCoverImageThumbnailPicker.width,
                extendedCoverImageThumbnailPicker.height,
                extendedCoverImageThumbnailPicker.width,
                extendedCoverImageThumbnailPicker.height
            )

            extendedCoverImageDoneButton.isEnabled = true
            // The picker is turned back on only when the cover is not a gallery photo.
            if (viewModel.isGalleryPhoto.not()) {
                extendedCoverImageThumbnailPicker.isEnabled = true
            }

            // With resetCover the player is released first. In both cases it is prepared before
            // the view model's resetCover runs, and only then is the surface shown.
            if (resetCover) {
                viewModel.releasePlayer(extendedCoverImageSurfaceView.holder)
            }

            viewModel.preparePlayer(extendedCoverImageSurfaceView.holder)

            viewModel.resetCover()

            extendedCoverImageSurfaceView.isVisible = true
        }

    }

    override fun getScreenName(): String? = "cover"

    override val views: Sequence<View?>
        get() = arrayOf<View?>(binding.root).asSequence()

    /** The gallery permission result, as the host hands it to a BooleanCallback. */
    override fun onUpdate(isUpdating: Boolean) = onGalleryPermissionResult(isUpdating)

    override fun onGalleryPermissionResult(isGranted: Boolean) {
        if (isGranted) {
            // Opens the system content picker, filtered to images; a denied result does nothing.
            galleryLauncher.launch("image/*")
        }
    }

    fun setWaitDialogVisible(isVisible: Boolean) {
        // The Done button mirrors the dialog: disabled while it shows, enabled when it hides.
        binding.extendedCoverImageDoneButton.isEnabled = !isVisible
        binding.extendedCoverImageWaitDialog.isVisible = isVisible
    }

    companion object
}
