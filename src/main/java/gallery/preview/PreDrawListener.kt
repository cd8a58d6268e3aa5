/*
 * Starts the enter animation just before the preview container's first draw. It computes the
 * offset and scale that place the container over the thumbnail rect from PreviewArgs, stores them
 * as a GarneRexArgs in i_2.d for PreviewFragment.animateOut to reverse, applies them, then
 * animates to identity over 150 ms.
 */
package gallery.preview

import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import com.google.android.gms.internal.auth.i_2
import databinding.FragmentPreviewBinding

internal class PreDrawListener(
    private val binding: FragmentPreviewBinding,
    private val thisRef: PreviewFragment
) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean = with(binding.previewContainer) {
        // Removed first so that later frames do not restart the animation.
        viewTreeObserver.removeOnPreDrawListener(this@PreDrawListener)
        val initialPosRect = thisRef.previewArgs.thumbPos
        val currentPosLocation = IntArray(2)
        getLocationOnScreen(currentPosLocation)
        val currentPosX = currentPosLocation[0]
        val currentPosY = currentPosLocation[1]

        // Start from the thumbnail's position and size, then animate to the full preview
        i_2.d = GarneRexArgs(
            translationX = initialPosRect.left.toFloat() - currentPosX,
            translationY = initialPosRect.top.toFloat() - currentPosY,
            scaleX = initialPosRect.right.toFloat() / width,
            scaleY = initialPosRect.bottom.toFloat() / height,
        )
        // A top-left pivot anchors scaling at the corner that the translation moves.
        pivotX = 0f
        pivotY = 0f
        scaleX = i_2.d!!.scaleX
        scaleY = i_2.d!!.scaleY
        translationX = i_2.d!!.translationX
        translationY = i_2.d!!.translationY
        animate()
            .scaleX(1f)
            .scaleY(1f)
            .translationX(0f)
            .translationY(0f)
            .setInterpolator(AccelerateInterpolator())
            .duration = 150
        true
    }
}
