package app.camera.ui2

import android.animation.ValueAnimator

/**
 * Grows a recording's timeline segment with its animator, whose value is the recorded ms. [kind]
 * 1 (the only one made) is the recording progress.
 */
class SegmentAnimationListener(private val segment: TimelineSegmentView, private val kind: Int) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        segment.setDuration((animation.animatedValue as Int).toLong())
    }
}
