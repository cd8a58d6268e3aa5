package recordbutton

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

/**
 * The camera's record button: an inner view that shrinks while recording and an icon that is
 * animated in on each recording state (ProgressIconController drives it).
 */
class RecordButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    val innerView = View(context)
    val iconView = ImageView(context)
    var iconAnimator: Animator? = null

    init {
        addView(innerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(iconView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun setInnerViewState(active: Boolean) {
        innerView.isActivated = active
        val scale = if (active) 0.6f else 1f
        innerView.animate().scaleX(scale).scaleY(scale).setDuration(animationDuration).start()
    }

    companion object {
        val animationDuration: Long = 300L

        /** Animates [icon] in at once; [onStart] and [onEnd] run when the animation starts and ends. */
        fun setIconAnimation(icon: ImageView, onStart: (() -> Any?)?, onEnd: (() -> Any?)?): Animator {
            val animator = ObjectAnimator.ofPropertyValuesHolder(
                icon,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f),
                PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f)
            ).setDuration(animationDuration)
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    onStart?.invoke()
                }

                override fun onAnimationEnd(animation: Animator) {
                    onEnd?.invoke()
                }
            })
            animator.start()
            return animator
        }

        /**
         * Replaces the icon animation of [view]. A [mode] with bit 4 set pulses the icon until the
         * next state (the recording icon).
         */
        fun setIconAnimationAndStart(view: RecordButtonView, icon: ImageView, onEnd: (() -> Any?)?, mode: Int) {
            view.iconAnimator?.cancel()
            val animator = setIconAnimation(icon, null, onEnd) as ValueAnimator
            if (mode and 4 != 0) {
                animator.repeatCount = ValueAnimator.INFINITE
                animator.repeatMode = ValueAnimator.REVERSE
            }
            view.iconAnimator = animator
        }
    }
}
