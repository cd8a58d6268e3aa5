/*
 * Timer task that advances a CountdownView by one tick per run. Each tick updates the view's size,
 * alpha and digit and posts to the UI thread. Once elapsedTicks reaches the duration, the task
 * stops and clears the timer.
 */
package app.gallery.host

import android.animation.ValueAnimator
import android.view.View
import java.util.TimerTask

class CountdownTask(private val owner: CountdownView, private val duration: Long) : TimerTask() {
    override fun run() {
        with(owner) {
            if (elapsedTicks < duration) {
                if (millisInSecond >= 1000) {
                    millisInSecond = 0
                    textSize = baseTextSize
                    listener?.onAnimationUpdate(ValueAnimator())
                }

                val currentWidth = when {
                    // Within each 1000-tick second the text grows over the first 250 ticks (tick
                    // 100 gives 400, so 40% size). It then holds full size, and after tick 900 it
                    // shrinks to 802 at tick 999.
                    millisInSecond < 250 -> millisInSecond * 4
                    millisInSecond > 900 -> 1000 - (millisInSecond - 900) * 2
                    else -> 1000
                }

                textSize = (currentWidth / 1000f) * baseTextSize

                val alphaValue = when {
                    millisInSecond < 200 -> 0
                    else -> 1000
                }
                textAlpha = ((alphaValue / 1000f) * 255).toInt()

                // With duration 3000, the first tick shows 4 while still hidden, ticks 1 to 1000
                // show 3, and tick 1001 shows 2.
                val countdownValue = (this@CountdownTask.duration + 1000L - elapsedTicks) / 1000L
                text = if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                    format.format(countdownValue)
                } else {
                    countdownValue.toString()
                }
                post(ViewRunnable(this, 0))
                millisInSecond++
                elapsedTicks++
            } else {
                isAnimating = false
                timer?.cancel()
                timer = null
                post(ViewRunnable(this, 1))
            }
        }
    }
}
