package gallery2

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import app.effects.media.GalleryMode

/** Interpolators of the albums list sliding in and out. */
object AlbumsInterpolators {
    val show = DecelerateInterpolator()
    val hide = AccelerateInterpolator()
}

/** Slides the view down from above its own height into its place. */
fun View.showAnimator(): Animator = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, -measuredHeight.toFloat(), 0f)

/** Slides the view up out of sight by its own height. */
fun View.hideAnimator(): Animator = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, translationY, -measuredHeight.toFloat())

/** Runs [action] on each click of the view. */
fun View.clicks(action: () -> Unit) = setOnClickListener { action() }

/** Whether the gallery adds its picks to a video being edited, where the pick is taken at once and no bottom bar is shown. */
val GalleryMode.hasVideoEditing: Boolean get() = this == GalleryMode.ADD_TO_VIDEO_EDITING
