package app.camera.ui

import io.ion.app.R

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import app.dispatch2.hasAllPermissions
import app.dispatch2.mediaPermissions
import app.editor2.CheckableSimpleGalleryResource
import app.effects.media.ActionPerIntervalHandlerImpl
import app.media3.DurationFormatter
import app.effects.media.GalleryMode
import app.util4.SdkLog
import app.utils.LogConfig
import by.kirich1409.viewbindingdelegate.viewBinding
import databinding.FragmentBackgroundEffectMediaPickerBinding
import dialogs.BaseEditorDialog
import extensions.setThrottledClickListener
import kotlin.LazyThreadSafetyMode.NONE
import kotlin.LazyThreadSafetyMode.SYNCHRONIZED
import kotlin.math.max
import kotlin.math.min
import org.koin.android.ext.android.get
import org.koin.core.qualifier.named

class BackgroundPickerFragment : BaseEditorDialog(R.layout.fragment_background_effect_media_picker) {

    companion object {
        //log tag
        private const val tag = "BgPickerDialog"

        //define max picker window `thumb count = PICKER_WINDOW_EXTRA x2 + 1`
        private const val PICKER_WINDOW_EXTRA = 8

        //default scroller range size
        private const val PICKER_SCROLLER_INIT_COUNT = (PICKER_WINDOW_EXTRA * 2) + 1

        /** The gallery mode the camera opens the picker with (green screen or weatherman). */
        const val EXTRA_PICTURE_PICKER_MODE = "EXTRA_GALLERY_MODE"
    }

    /* Callback */
    internal var callback: BackgroundEffectMediaPickerCallback? = null

    /* Whether the list scrolls to the checked item when positions are invalidated */
    private var scrollToChecked: Boolean = true

    /* Handler passed to the click listeners */
    private val permissionStatus by lazy(SYNCHRONIZED) {
        // Both clickable views are given this one handler instance.
        ActionPerIntervalHandlerImpl()
    }

    /* Picker mode argument */
    @get:JvmName("getModeProperty")
    private val mode by lazy(NONE) {
        requireArguments().getSerializable(EXTRA_PICTURE_PICKER_MODE) as GalleryMode
    }

    fun getMode(): GalleryMode = mode

    //shared viewmodel instance
    private val viewModel: CameraViewModel by lazy(SYNCHRONIZED) {
        // The view model is scoped to the activity, so the first access must happen while the
        // fragment is attached.
        activityViewModels<CameraViewModel>().value
    }

    /* Thumbnails duration format, inject from app scope */
    val durationFormatter by lazy(SYNCHRONIZED) {
        get<DurationFormatter>(named("galleryDurationFormatter"))
    }

    //binding to fragment lifecycle
    val binding by viewBinding(FragmentBackgroundEffectMediaPickerBinding::bind)

    /* Adapter to show thumbnails/checked status for current camera resources */
    internal val adapter by lazy(
        NONE
    ) { BackgroundAdapter((callback as CameraFragment?)?.imageLoader, durationFormatter, GreenScreenActionListener(this, 2)) }

    /* The camera screen's image loader, that the thumbnails load with */
    val imageLoader get() = (callback as CameraFragment?)?.imageLoader

    /* Whether no resources reached the picker yet (the camera's listener hands them on) */
    var isFirstLoad = true

    /* The first resources arrived: thumbnails around the checked one are requested and the list scrolls to it */
    fun onFirstResourcesLoaded(items: List<CheckableSimpleGalleryResource>) = invalidatePosition(items)

    //on recycler view scrolls
    private val scrollListener by lazy(NONE) { ScrollListener(this) }

    override fun onResume() {
        super.onResume()
        val msg = "onResume"
        Log.d(tag, msg)
        if (LogConfig.logger != null) {
            SdkLog.log(Companion.tag, msg)
        }
        //request thumbnails around the checked item
        adapter.currentList.also { invalidatePosition(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val msg = "onViewCreated"
        Log.d(tag, msg)
        if (LogConfig.logger != null) {
            SdkLog.log(Companion.tag, msg)
        }
        binding.apply {
            title.text = if (mode == GalleryMode.WEATHERMAN_REQUEST) getString(R.string.dialog_bgpicker_title_greenscreen) else getString(R.string.dialog_bgpicker_title)
            selectFromGalleryView.setThrottledClickListener(this@BackgroundPickerFragment.permissionStatus) {
                this@BackgroundPickerFragment.callback?.also { c ->
                    c.showMediaPickerOverlay()
                    c.viewModel.onGalleryRequested()
                }
            }
            permissionButton.setThrottledClickListener(
                permissionStatus) { callback?.showMediaPermissionsRequest() }
            recyclerView.apply {
                adapter = this@BackgroundPickerFragment.adapter
                // The listener is added to each newly created RecyclerView.
                addOnScrollListener(scrollListener)
                // A null animator turns off item animations, so checked-state changes redraw
                // without animation.
                itemAnimator = null
            }
        }
        // This runs after the binding is set up because it toggles views in the binding.
        updatePermissionState()
    }

    /* Requests thumbnails in a window around the checked item and optionally scrolls to it */
    private fun invalidatePosition(
        thumbsList: List<CheckableSimpleGalleryResource>
    ) {
        //init scroller
        val currentPosition = thumbsList.indexOfFirst { it.checked }
        // Branches are tried in order, so a one-item list with item 0 checked takes the first
        // branch. With a window of 8 on each side: checked 0 requests 0..16. Checked 29 of 30
        // requests 21..29. Checked 10 requests 2..18.
        val range = when (currentPosition) {
            0 -> 0 until PICKER_SCROLLER_INIT_COUNT
            // An empty list gives currentPosition -1, which equals size - 1, so the range is 0..-1
            // and requests nothing.
            thumbsList.size - 1 -> max(0, currentPosition - PICKER_WINDOW_EXTRA)..currentPosition
            else -> max(0, currentPosition - PICKER_WINDOW_EXTRA)..min(thumbsList.size - 1, currentPosition + PICKER_WINDOW_EXTRA)
        }
        val msg = "Invalidate position: checked position = $currentPosition, scroll = $scrollToChecked, range = $range"
        Log.d(tag, msg)
        if (LogConfig.logger != null) {
            SdkLog.log(Companion.tag, msg)
        }
        callback?.prepareThumbnails(range)
        if (scrollToChecked) {
            binding.recyclerView.scrollToPosition(currentPosition)
        }
    }

    /* Media permissions were answered: the gallery entry or the permission button shows again */
    fun onPermissionsGranted() = updatePermissionState()

    //recheck permissions
    private fun updatePermissionState() {
        val msg = "onPermissionChanged, granted = ${requireContext().hasAllPermissions(mediaPermissions)}"
        Log.d(tag, msg)
        if (LogConfig.logger != null) {
            SdkLog.log(Companion.tag, msg)
        }
        //refresh view
        val granted = requireContext().hasAllPermissions(mediaPermissions)
        // Exactly one of these two views is visible: gallery selection when all media permissions
        // are granted, the permission button otherwise.
        binding.apply {
            selectFromGalleryView.isVisible = granted
            permissionButton.isVisible = !granted
        }
        //let the camera screen react to the permission change
        (callback as CameraFragment?)?.apply {
            // Only modes that use the gallery forward the permission change.
            if (this@BackgroundPickerFragment.mode.usesGallery) {
                viewModel.onPermissionChanged()
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (callback as CameraFragment?)?.apply {
            // Only the WEATHERMAN_REQUEST mode restores the overlay and reports the dismissal.
            // Overlay visibility is read from the view model before onPickerDismissed runs.
            if (this@BackgroundPickerFragment.mode == GalleryMode.WEATHERMAN_REQUEST) {
                setWeathermanOverlayVisible(viewModel.isWeathermanOverlayVisible())
                viewModel.onPickerDismissed()
            }
        }
    }

    //get callback from parent
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment takes priority over the host context. When neither implements the
        // callback, it stays null and every callback?. call does nothing.
        callback = when {
            parentFragment is BackgroundEffectMediaPickerCallback -> parentFragment as BackgroundEffectMediaPickerCallback
            this.context is BackgroundEffectMediaPickerCallback -> this.context as BackgroundEffectMediaPickerCallback
            else -> {
                if (this.context == null) {
                    val tag = BackgroundPickerFragment::class.java.simpleName
                    val msg = "Fragment not attached to host"
                    Log.e(tag, msg, null)
                    if (LogConfig.logger != null) {
                        SdkLog.log(tag, msg)
                    }
                } else {
                    val c = BackgroundPickerFragment::class.java.simpleName
                    val msg = "Can not get " + BackgroundEffectMediaPickerCallback::class.java.simpleName + " callback"
                    Log.e(c, msg, null)
                    if (LogConfig.logger != null) {
                        SdkLog.log(c, msg)
                    }
                }
                null
            }
        }
    }
}
