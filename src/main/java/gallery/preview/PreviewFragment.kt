/*
 * Shows one gallery item full size and reports whether the user pressed select. onViewCreated fits
 * the preview container inside the window margins, wires the select button and the backdrop tap,
 * loads the image and registers PreDrawListener, which animates the container in from the
 * thumbnail and leaves its transform in i_2.d. Every exit goes through animateOut, which reverses
 * that transform before popping the back stack; the button and backdrop paths post a PreviewResult
 * first. For videos, the ViewModel's player is attached once the image load settles, and it
 * follows the pause, resume and view-destroy callbacks.
 */
package gallery.preview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.DisplayMetrics
import android.util.Size
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import app.R
import app.gallery.host.BaseFragment
import by.kirich1409.viewbindingdelegate.viewBinding
import callbacks.TimelineHolder
import com.google.android.gms.internal.auth.i_2
import databinding.FragmentPreviewBinding
import dimens.dp
import app.effects.media.ImageLoader
import media.loadMedia
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import views.setOnSafeClickListener

class PreviewFragment : BaseFragment(R.layout.fragment_preview) {

    /**
     * Enabled from the start; a back press runs the exit animation and pops the back stack without
     * posting any result.
     */
    private val previewHandler = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            animateOut { requireActivity().supportFragmentManager.popBackStack() }
        }
    }
    private val binding by viewBinding(FragmentPreviewBinding::bind)
    /**
     * Set by animateOut so that only the first exit request animates and pops.
     */
    private var exiting = false
    private val viewModel: PreviewViewModel by viewModel()

    /**
     * Called from the image-load listeners; it makes the surface visible, which is what those
     * listeners check to avoid attaching the source twice.
     */
    private fun showVideoPreview(): Unit = with(binding) {
        previewVideoSurface.visibility = View.VISIBLE
        val player = viewModel.videoPlayer
        val videoPlayerListener = {
            previewVideoSurface.visibility = View.VISIBLE
        }
        player.listener = TimelineHolder { videoPlayerListener() }
        player.setSource(previewVideoSurface.holder, previewArgs.uri)
    }

    private val imageLoader: ImageLoader by inject { parametersOf(this) }
    /**
     * Read lazily without locking, so it belongs on the main thread; it throws
     * IllegalArgumentException if the argument is absent and ClassCastException for another
     * Parcelable type.
     */
    val previewArgs: PreviewArgs by lazy(LazyThreadSafetyMode.NONE) {
        val parcelable = requireArguments().getParcelable<Parcelable>("EXTRA_PREVIEW_ARGS")
            ?: throw IllegalArgumentException("'parcelable' data must be set!")
        parcelable as PreviewArgs
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Passing the fragment as lifecycle owner removes the callback when the fragment is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, previewHandler)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        with(binding) {
            previewVideoSurface.setZOrderMediaOverlay(true)
            val spacing20 = 20f.dp
            val spacing78 = 78f.dp
            // On API 30 and up, the size comes from the current window bounds; older versions use
            // the deprecated default-display metrics.
            val (screenWidth, screenHeight) = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val currentWindowMetrics = requireActivity().windowManager.currentWindowMetrics
                val displayWidth =
                    currentWindowMetrics.bounds.right - currentWindowMetrics.bounds.left
                val displayHeight =
                    currentWindowMetrics.bounds.bottom - currentWindowMetrics.bounds.top
                displayWidth to displayHeight
            } else {
                val displayMetrics = DisplayMetrics()
                @Suppress("DEPRECATION")
                requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
                val displayWidth = displayMetrics.widthPixels
                val displayHeight = displayMetrics.heightPixels
                displayWidth to displayHeight
            }
            // This is the area left after 20 dp on each side and 78 dp at the top and bottom; e.g.
            // a 1080x2340 px window at 3x density gives 960x1872.
            val maxMediaSize = Size(
                (screenWidth - 2 * spacing20).toInt(),
                (screenHeight - 2 * spacing78).toInt()
            )
            // Fit the media into the available area, keeping its aspect ratio
            val modifiedMediaSize = if (
                maxMediaSize.width == 0
                || maxMediaSize.height == 0
                || previewArgs.mediaSize.width == 0
                || previewArgs.mediaSize.height == 0
            ) {
                // Any zero dimension collapses the container to 0x0 instead of dividing by zero.
                Size(0, 0)
            } else if (previewArgs.mediaSize.width >= maxMediaSize.width) {
                val horizontalRatio =
                    previewArgs.mediaSize.width.toFloat() / maxMediaSize.width.toFloat()
                val newWidth = maxMediaSize.width
                val newHeight =
                    (previewArgs.mediaSize.height / horizontalRatio)
                if (newHeight >= maxMediaSize.height) {
                    val newHorizontalRatio = newHeight / maxMediaSize.height
                    val finalWidth = newWidth / newHorizontalRatio
                    val finalHeight = newHeight / newHorizontalRatio
                    finalWidth to finalHeight
                } else {
                    newWidth to newHeight
                }
            } else {
                // Narrower media is scaled up; e.g. 500x2000 into 960x1872 uses a ratio of 1.92,
                // giving a height of 3840, so both sides are divided by about 2.05, giving about
                // 468x1872.
                val horizontalRatio =
                    maxMediaSize.width.toFloat() / previewArgs.mediaSize.width.toFloat()
                val newWidth = maxMediaSize.width
                val newHeight =
                    (previewArgs.mediaSize.height * horizontalRatio)
                if (newHeight >= maxMediaSize.height) {
                    val newHorizontalRatio = newHeight / maxMediaSize.height
                    val finalWidth = newWidth / newHorizontalRatio
                    val finalHeight = newHeight / newHorizontalRatio
                    finalWidth to finalHeight
                } else {
                    newWidth to newHeight
                }
            }.let { (width, height) ->
                Size(width.toInt(), height.toInt())
            }
            // Sizes are in pixels and are set before the first layout, so PreDrawListener measures
            // the fitted container.
            previewContainer.layoutParams =
                (previewContainer.layoutParams as ConstraintLayout.LayoutParams).apply {
                    this.height = modifiedMediaSize.height
                    this.width = modifiedMediaSize.width
                }
            previewButton.apply {
                isSelected = previewArgs.isSelected
                // The label reflects the incoming state; a click does not flip isSelected here, it
                // only reports selectionChanged = true and exits.
                text = if (isSelected) getString(R.string.unselect) else getString(R.string.select)
                setOnSafeClickListener {
                    sendResult(selectionChanged = true)
                }
            }
            // Tapping the backdrop reports the item with selectionChanged false and exits.
            previewBlurView.setOnSafeClickListener {
                sendResult()
            }
            // Video playback is attached whether the image load succeeds or fails.
            imageLoader
                .loadMedia(
                    into = previewImageView,
                    mediaUri = previewArgs.uri,
                    initListener = null,
                    successListener = {
                        if (previewArgs.isVideo) {
                            val previewSurface = binding.previewVideoSurface
                            if (previewSurface.visibility != View.VISIBLE) {
                                showVideoPreview()
                            }
                        }
                    },
                    failureListener = {
                        if (previewArgs.isVideo) {
                            val previewSurface = binding.previewVideoSurface
                            if (previewSurface.visibility != View.VISIBLE) {
                                showVideoPreview()
                            }
                        }
                    }
                )
            binding.previewContainer.viewTreeObserver.addOnPreDrawListener(
                PreDrawListener(binding, this@PreviewFragment)
            )
        }
    }

    /**
     * Posts the result under the caller's request key on the activity's fragment manager, in a
     * Bundle under KEY_PREVIEW_RESULT, then pops the back stack after the exit animation.
     */
    private fun sendResult(selectionChanged: Boolean = false) {
        val previewResult = PreviewResult(
            uri = previewArgs.uri,
            selectionChanged = selectionChanged
        )
        val supportFragmentManager = requireActivity().supportFragmentManager
        supportFragmentManager.setFragmentResult(
            previewArgs.requestKey,
            bundleOf("KEY_PREVIEW_RESULT" to previewResult)
        )
        animateOut { supportFragmentManager.popBackStack() }
    }

    override fun getScreenName(): String? = null

    private fun animateOut(onEnd: () -> Any?): Unit = with(binding) {
        val myViewTransformation: GarneRexArgs
        previewContainer.apply {
            // Without a stored enter transform, the method returns here, before exiting is set,
            // with no animation and no onEnd call.
            myViewTransformation = i_2.d ?: return
            // A second back or tap while the exit runs would end two animations and pop twice.
            if (exiting) return
            exiting = true
            pivotX = 0f
            pivotY = 0f
            animate()
                .scaleX(myViewTransformation.scaleX)
                .scaleY(myViewTransformation.scaleY)
                .translationX(myViewTransformation.translationX)
                .translationY(myViewTransformation.translationY)
                .setInterpolator(DecelerateInterpolator())
                .duration = 150
            // animate() returns the same animator as above, so this listener runs onEnd when that
            // exit animation finishes.
            animate().setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    onEnd()
                }
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (previewArgs.isVideo) {
            with(viewModel.videoPlayer.player) {
                stop()
                release()
            }
        }
    }

    override fun onDestroy() {
        // Marks the ViewModel's PreviewClipSource inactive before the fragment is torn down.
        viewModel.previewHandler.isActive = false
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        if (previewArgs.isVideo) {
            // Pausing and resuming only toggle playWhenReady; the player and its source stay
            // attached.
            viewModel.videoPlayer.player.playWhenReady = false
        }
    }

    override fun onResume() {
        super.onResume()
        if (previewArgs.isVideo) {
            viewModel.videoPlayer.player.playWhenReady = true
        }
    }

    companion object
}
