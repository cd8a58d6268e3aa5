/*
 * Animates quiz answer rows as they are added. Each row starts transparent and shifted up by
 * default_gap_32dp. It then slides back down by that distance while fading in over 250 ms, and the
 * add is reported finished when the animation ends.
 */
package editor.overlay

import com.fenriro.sdk.veui.R
import app.dispatch2.createAlphaAnimator
import app.dispatch2.createTranslationByAnimator
import app.dispatch2.playAnimatorsTogether
import app.ui.BaseItemAnimator
import app.ui.RecyclerViewHolder
import com.fenriro.sdk.veui.ui.widget.QuizView

/**
 * Appearing animation of the quiz answers
 */
class QuizItemAnimator(private val quizView: QuizView) : BaseItemAnimator() {

    override fun onAnimationFinished(holder: RecyclerViewHolder) {
        if (holder.itemViewType == 2 && quizView.i) {
            QuizView.h(quizView)
        }
    }

    override fun animateAdd(holder: RecyclerViewHolder): Boolean {
        val translation = holder.itemView.resources.getDimension(R.dimen.default_gap_32dp)
        holder.itemView.apply {
            alpha = 0f
            translationY = -translation
        }

        playAnimatorsTogether(
            arrayOf(
                createTranslationByAnimator(holder.itemView, translation),
                holder.itemView.createAlphaAnimator(1f)
            ),
            250L,
            null,
            onEnded = { dispatchAddFinished(holder) }
        )
        // Returns false although an animation was started; its end is signalled only through
        // dispatchAddFinished in onEnded.
        return false
    }
}
