package previewanim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.net.Uri
import android.view.View
import android.widget.ImageView
import app.effects.media.ImageLoader

/**
 * The template editor's loading preview: the two media of the pair are shown in turn in the image
 * view, each swap turning it a half turn about its vertical axis, until [animatorSet] is ended or the
 * view is hidden (the loading is over); [animatorSet] is the running animation, null when none runs.
 */
class RotatedVideoPreviewAnimator {
    var animatorSet: AnimatorSet? = null

    fun animate(first: Uri, second: Uri, imageView: ImageView, imageLoader: ImageLoader) {
        var showingFirst = true
        show(first, imageView, imageLoader)
        val turnOut = ObjectAnimator.ofFloat(imageView, View.ROTATION_Y, 0f, 90f).setDuration(HALF_TURN_MS)
        val turnIn = ObjectAnimator.ofFloat(imageView, View.ROTATION_Y, -90f, 0f).setDuration(HALF_TURN_MS)
        turnOut.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                showingFirst = !showingFirst
                show(if (showingFirst) first else second, imageView, imageLoader)
            }
        })
        val set = AnimatorSet()
        set.playSequentially(turnOut, turnIn)
        set.startDelay = PAUSE_MS
        set.addListener(object : AnimatorListenerAdapter() {
            private var cancelled = false
            override fun onAnimationCancel(animation: Animator) {
                cancelled = true
            }

            override fun onAnimationEnd(animation: Animator) {
                // Runs again until cancelled or dropped, or until the loading ends (its view hidden).
                if (!cancelled && animatorSet === set && imageView.isShown) set.start()
            }
        })
        animatorSet = set
        set.start()
    }

    private fun show(uri: Uri, imageView: ImageView, imageLoader: ImageLoader) {
        val isVideo = imageView.context.contentResolver.getType(uri)?.startsWith("video") ?: true
        imageLoader.loadImage(imageView, uri, isVideo, imageView.width, imageView.height)
    }

    private companion object {
        const val HALF_TURN_MS = 300L
        const val PAUSE_MS = 1200L
    }
}
