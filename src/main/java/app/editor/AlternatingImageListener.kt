/*
 * Loads an image into the view only on animation repeats, and only on every other one: repeats 1,
 * 3 and 5 load the first URI, then the second, then the first again. Start, end and cancel do
 * nothing, so both counters carry over if the animation restarts.
 */
package app.editor

import android.animation.Animator
import android.net.Uri
import app.effects.media.ImageLoader
import app.utils.loadImage
import com.google.android.material.imageview.ShapeableImageView

/**
 * Swaps the image shown in imageView between two URIs on every second
 * repeat of an animation.
 */
class AlternatingImageListener(
    private val firstUri: Uri,
    private val secondUri: Uri,
    private val imageView: ShapeableImageView,
    private val imageLoader: ImageLoader
) : Animator.AnimatorListener {

    private var repeatCount = 0
    private var showingFirst = true

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {
        // repeatCount counts the repeats before this one, so it is even on the 1st, 3rd and 5th
        // repeat.
        if (repeatCount % 2 == 0) {
            if (showingFirst) {
                imageLoader.loadImage(imageView, firstUri)
                showingFirst = false
            } else {
                imageLoader.loadImage(imageView, secondUri)
                showingFirst = true
            }
        }
        repeatCount++
    }

    override fun onAnimationStart(animation: Animator) {}
}
