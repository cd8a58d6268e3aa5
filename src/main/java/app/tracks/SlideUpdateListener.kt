/*
 * On each animation frame, shifts a track row's content and action panel together by the animated
 * value. When mirrored, the value is negated so the slide runs the opposite way.
 */
package app.tracks

import android.animation.ValueAnimator

class SlideUpdateListener(private val holder: TrackViewHolder, private val mirrored: Boolean) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        holder.binding.content.translationX =
            (if (mirrored) -1f else 1f) * valueAnimator.animatedValue as Float
        holder.binding.actionPanel.translationX =
            (if (mirrored) -1f else 1f) * valueAnimator.animatedValue as Float
    }
}
