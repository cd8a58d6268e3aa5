package ui.prirenix

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import app.databinding.VideoScreenBinding
import app.effects.media.ImageLoader
import app.image.loadImage

/**
 * The AI clipping screen's view holder: its binding, which panels are open, the time a loading
 * period started and the running preview animation. The state collector draws the screen's
 * states through it.
 */
class PrireNixPresenter(@JvmField val binding: VideoScreenBinding) {

    /** Told when the screen asks to load its themes again after an error. */
    var onRetry: () -> Unit = {}

    /** Told when an action on the screen finished, so playback can go on. */
    var onActionFinished: () -> Unit = {}

    /** When the current loading period started (elapsed realtime), -1 while none is timed. */
    var startTime = -1L

    @set:JvmName("setIsRecommendedSoundShownProperty")
    var isRecommendedSoundShown = false
    @set:JvmName("setIsRecommendedSoundExpandedProperty")
    var isRecommendedSoundExpanded = false
    @set:JvmName("setIsVolumeExpandedProperty")
    var isVolumeExpanded = false

    /** The preview animation shown while themes load. */
    val animationHolder = PreviewAnimationHolder()
    val previewAnimator get() = animationHolder

    /** Hears every frame of the panels' animations: the screen is drawn again as they move. */
    val animationUpdateListener = ValueAnimator.AnimatorUpdateListener { binding.root.invalidate() }
    val animationListener get() = animationUpdateListener
    val switchLambda get() = animationUpdateListener

    fun setRecommendedSoundShown(shown: Boolean) {
        isRecommendedSoundShown = shown
    }

    fun setRecommendedSoundExpanded(expanded: Boolean) {
        isRecommendedSoundExpanded = expanded
    }

    fun setVolumeExpanded(expanded: Boolean) {
        isVolumeExpanded = expanded
    }

    /** Shows or hides the play button and the duration. */
    fun setControlsVisible(visible: Boolean) {
        binding.closeButton.isVisible = visible
        binding.subtitleText.isVisible = visible
    }

    fun setSurfaceVisible(visible: Boolean) {
        binding.videoSurface.isVisible = visible
    }

    /** The recommended sound panel is open once its animation ended. */
    fun onExpandAnimationEnd(binding: VideoScreenBinding) {
        binding.sidePanel.root.isVisible = true
        setRecommendedSoundShown(true)
    }

    /** Crossfades the first two clips of the session in the loading row until it is cancelled. */
    class PreviewAnimationHolder {
        var animatorSet: AnimatorSet? = null

        fun startPreviewAnimation(first: Any?, second: Any?, imageView: ImageView, imageLoader: ImageLoader) {
            loadImage(imageLoader, imageView, first)
            var showsFirst = true
            val fade = ObjectAnimator.ofFloat(imageView, View.ALPHA, 1f, 0f).apply {
                duration = 1000L
                repeatMode = ValueAnimator.REVERSE
                repeatCount = ValueAnimator.INFINITE
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationRepeat(animation: Animator) {
                        // Faded out: the other clip takes the view before it fades in again.
                        if (imageView.alpha < 0.5f) {
                            showsFirst = !showsFirst
                            loadImage(imageLoader, imageView, if (showsFirst) first else second)
                        }
                    }
                })
            }
            animatorSet = AnimatorSet().apply {
                play(fade)
                start()
            }
        }
    }

    companion object {
        /** A volume bar's value as the text beside it while it is dragged, in the form it has on opening. */
        @JvmStatic
        fun setProgressText(view: TextView, progress: Int) = setVolumeText(view, progress)

        /** A volume in percent as the text beside its seek bar. */
        @JvmStatic
        fun setVolumeText(view: TextView, volume: Int) {
            view.text = "$volume%"
        }
    }
}
