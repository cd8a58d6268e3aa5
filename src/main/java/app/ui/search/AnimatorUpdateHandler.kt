/*
 * Applies each animator tick to a view, chosen by kind. Kind 0 sets a ThrobberView's three values
 * by phase, kind 1 sets a FrameLayout's bottom spacing, kind 2 passes an alpha to setAlpha, and
 * any other kind sets a BoardView's background colour. The view is cast on every tick, so it must
 * match its kind.
 */
package app.ui.search

import android.animation.ValueAnimator
import android.view.View
import android.widget.FrameLayout
import app.util.ViewUtils
import com.fenriro.sdk.core.ui.widget.ThrobberView
import com.fenriro.sdk.veui.ui.widget.BoardView

class AnimatorUpdateHandler(val kind: Int, val view: Any) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            0 -> {
                val throbber = view as ThrobberView
                val value = animation.animatedValue as Int
                // The animated value runs through three phases of 180 steps each.
                when (value / 180) {
                    // For example, value 100 gives longPressTask 0, getTouchAction 101 and
                    // selectorTask 100.
                    0 -> {
                        throbber.longPressTask = 0
                        throbber.getTouchAction = value + 1
                        throbber.selectorTask = value
                    }

                    // For example, value 300 gives longPressTask 120, getTouchAction 181 (held
                    // fixed) and selectorTask 300.
                    1 -> {
                        throbber.longPressTask = value - 180
                        throbber.getTouchAction = 181
                        throbber.selectorTask = value
                    }

                    // For example, value 450 gives longPressTask 270, getTouchAction 91 and
                    // selectorTask 360. Values of 540 and above match no phase and change no
                    // field.
                    2 -> {
                        throbber.longPressTask = value - 180
                        throbber.getTouchAction = 541 - value
                        throbber.selectorTask = 360
                    }
                }
                // The throbber is redrawn on every tick, even when no phase matched.
                throbber.invalidate()
            }

            1 -> {
                val layout = view as FrameLayout
                ViewUtils.updateSpacing(layout, bottom = animation.animatedValue as Int)
            }

            2 -> {
                val delegate: Va.o_2 = view as Va.j_2
                val alpha = animation.animatedValue as Float
                delegate.d.setAlpha(alpha)
            }

            else -> {
                val board: View = view as BoardView
                board.setBackgroundColor(animation.animatedValue as Int)
            }
        }
    }
}
