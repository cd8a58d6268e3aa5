package animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.util.Size
import android.view.View
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import coordinates.CoordinatesFactory

/** The interaction panel's slide and the template texts' placement. */
object AnimatorFactory {

    /** Slides [view] vertically so that [shownFraction] of its height stays in place (0: fully moved out below). */
    fun createViewAnimator(view: View, shownFraction: Float): Animator =
        ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.translationY, view.height * (1f - shownFraction))

    /**
     * A template text of [width] x [height] placed on [containerSize]: its centre at ([x], [y]), fractions of the
     * container (the centre when null), moved by [offsetX] / [offsetY] and turned by [rotation] degrees. [defaults]
     * is the caller's mask of arguments left at their defaults, unused here.
     */
    fun createCoordinatesParams(
        offsetX: Float,
        offsetY: Float,
        width: Int,
        height: Int,
        containerSize: Size,
        rotation: Float,
        x: Float?,
        y: Float?,
        defaults: Int,
    ): ObjectEffectCoordinatesParams {
        val centred = CoordinatesFactory.createCoordinatesParams(
            offsetX + ((x ?: 0.5f) - 0.5f) * containerSize.width,
            offsetY + ((y ?: 0.5f) - 0.5f) * containerSize.height,
            width.toFloat(),
            height.toFloat(),
            containerSize,
            ObjectEffectCoordinatesParams.SCALE_FACTOR_DEFAULT,
        )
        return if (rotation == 0f) centred else centred.copy(rotation = rotation)
    }
}
