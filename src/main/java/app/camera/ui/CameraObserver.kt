/*
 * Forwards live data events to the camera fragment, one observer per event kind chosen by index:
 * beautification toggles, recorded videos and photos, screen-on requests, gallery button
 * thumbnails, session restores and alerts. Each branch first unwraps a OnceValue with take() and
 * does nothing when data or the taken value is null. The branches then drive the fragment's view
 * model, view binding and host window; any index outside 0 to 7 shows the mask-required
 * confirmation dialog.
 */
package app.camera.ui

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.Observer
import com.fenriro.sdk.cameraui.session.CameraSessionType as SessionType
import app.editor2.PremiumFeature
import app.effects.media.SourceType
import app.gallery.host.OnceValue
import app.session.Session
import app.utils.loadImage
import app.media7.MediaInfo as VideoInfo
import com.fenriro.sdk.cameraui.R
import com.fenriro.sdk.ve.flow.WelveFenActivity
import java.lang.ref.WeakReference

/**
 * This class processes live data events for [CameraFragment]; [index] selects the event.
 */
class CameraObserver(
    private val cameraFragment: CameraFragment,
    private val index: Int
) : Observer<Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun onChanged(data: Any?) {
        // The casts check only the OnceValue class, so a payload of the wrong type fails where it
        // is used, not at the cast.
        when (index) {
            0 -> with(cameraFragment) {
                (data as OnceValue<Boolean>?)?.take()?.let { isBeautificationEnabled ->
                    setBeautificationEnabled(isBeautificationEnabled)
                }
            }
            1 -> with(cameraFragment) {
                (data as OnceValue<Unit>?)?.take()?.let {
                    // Without recording enabled the screen moves straight on through onNextClicked
                    // instead of staying for more clips.
                    if (!viewModel.cameraConfig.isRecordingAvailable) {
                        onNextClicked()
                    }
                }
            }
            2 -> with(cameraFragment) {
                (data as OnceValue<VideoInfo>?)?.take()?.let { video ->
                    addRecordedVideo(video)
                    // Durations and thumbnails are refreshed after the clip is added so they
                    // include it; the wait dialog is hidden only when the screen stays on the
                    // camera.
                    updateVideoDurations()
                    prepareThumbnails()
                    if (!viewModel.cameraConfig.isRecordingAvailable) {
                        onNextClicked()
                    } else {
                        binding.cameraWaitDialog.visibility = View.GONE
                    }
                }
            }
            // A taken photo turns the flash off and fills the wait dialog with the picture over
            // its blur view while the result is handled.
            3 -> with(cameraFragment) {
                (data as OnceValue<Bitmap>?)?.take()?.let { picture ->
                    viewModel.setFlashEnabled(false)
                    val waitDialog = binding.cameraWaitDialog
                    waitDialog.visibility = View.VISIBLE
                    val dialogViews = waitDialog.viewBinding
                    dialogViews.waitDialogImageView.setImageBitmap(picture)
                    dialogViews.waitDialogBlurView.visibility = View.VISIBLE
                    dialogViews.waitDialogImageView.visibility = View.VISIBLE
                }
            }
            4 -> with(cameraFragment) {
                (data as OnceValue<Boolean>?)?.take()?.let { keepScreenOn ->
                    actionCallback?.let { callback ->
                        val window = (callback as WelveFenActivity).window
                        if (keepScreenOn) {
                            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                        } else {
                            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                        }
                    }
                }
            }
            5 -> with(cameraFragment) {
                (data as OnceValue<GalleryThumbnail>?)?.take()?.let { thumbnail ->
                    when (thumbnail) {
                        is DefaultGalleryThumbnail -> {
                            // The default thumbnail clears the button background and shows the
                            // overlay's placeholder, while a uri thumbnail loads the image with
                            // corners rounded by overlay.L0 truncated to an Int.
                            val overlay = binding.cameraOverlayView
                            val galleryButton = overlay.mainBinding.cameraOverlayGalleryBtn
                            galleryButton.background = null
                            galleryButton.setImageResource(overlay.galleryPlaceholderRes)
                            galleryButton.setContentDescription(R.string.fenriro_button_cancel)
                        }
                        is UriGalleryThumbnail -> {
                            val overlay = binding.cameraOverlayView
                            val sourceUri = thumbnail.uri
                            val galleryButton = overlay.mainBinding.cameraOverlayGalleryBtn
                            galleryButton.setImageBackgroundResource(overlay.K0)
                            overlay.imageLoader?.loadImage(
                                galleryButton.getImageView(),
                                sourceUri,
                                cornerRadius = overlay.L0.toInt()
                            )
                            galleryButton.setContentDescription(R.string.bb_cancel_panel_description)
                        }
                    }
                }
            }
            6 -> with(cameraFragment) {
                (data as OnceValue<Session>?)?.take()?.let {
                    var session = it
                    // Clearing the stack and the timeline views first keeps a restored session
                    // from stacking on clips already shown.
                    viewModel.recordsStack.items.clear()

                    binding.cameraOverlayView.mainBinding.cameraOverlayTimeline.removeAllViews()

                    if (!viewModel.cameraConfig.isRecordingAvailable) {
                        // With recording unavailable the session keeps no clips.
                        session = session.copy(videoRecords = emptyList())
                    }

                    if (sessionType != SessionType.GALLERY_SESSION) {
                        for (video in session.videoRecords as List<VideoInfo>) {
                            // Camera-made clips go back onto the timeline; gallery clips go to
                            // processResources instead.
                            if (video.type != SourceType.GALLERY) {
                                addRecordedVideo(video)
                                continue
                            }
                            viewModel.processResources(video)
                        }
                        updateVideoDurations()
                    }
                    // Beautification falls back to false when beautyState holds no value.
                    setBeautificationEnabled(viewModel.beautyState.value?.value ?: false)
                }
            }
            7 -> with(cameraFragment) {
                (data as OnceValue<Boolean>?)?.take()?.let { showHeadphonesAlert ->
                    if (showHeadphonesAlert) {
                        showAlert(PremiumFeature.PIP_USE_HEADPHONES)
                    }
                }
            }
            else -> with(cameraFragment) {
                (data as OnceValue<Unit>?)?.take()?.let {
                    // Only a weak reference to the context is passed, so the dialog provider does
                    // not keep the fragment's context alive.
                    viewModel.confirmationDialogProvider.showAlertDialog(
                        WeakReference<Context>(context),
                        childFragmentManager,
                        PremiumFeature.USE_MASK_TO_RECORD_VIDEO,
                        UnitSupplier.UNIT_ZERO,
                        UnitSupplier.UNIT_ONE,
                        UnitSupplier.UNIT_TWO
                    )
                }
            }
        }
    }

}
