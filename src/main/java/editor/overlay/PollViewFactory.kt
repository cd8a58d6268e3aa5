/*
 * Builds one object for a PollView, chosen by type. Type 0 gives a question text watcher with its
 * own length cap, and types 1 and 2 give option watchers for the positive and negative fields. Any
 * other type gives a rounded card background. The result is typed Any, so each caller casts it to
 * what its type yields.
 */
package editor.overlay

import android.graphics.Rect
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.view.View
import app.editor.BaseTextWatcher
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.ui.widget.PollView

class PollViewFactory(private val pollView: PollView, private val type: Int) :
    () -> Any {
    override fun invoke(): Any {
        return when (type) {
            0 -> {
                BaseTextWatcher(
                    pollView.c0.pollQuestionView,
                    pollView.resources.getInteger(R.integer.editor_question_max_length)
                )
            }
            1 -> {
                PollOptionTextWatcher(pollView.c0.pollPositiveEditView)
            }
            2 -> {
                PollOptionTextWatcher(pollView.c0.pollNegativeEditView)
            }
            else -> {
                val view: View = pollView.c0.pollPositiveEditView
                val radius = view.context.resources.getDimensionPixelSize(R.dimen.poll_background_corner_radius).toFloat()
                val padding = view.context.resources.getDimensionPixelSize(R.dimen.poll_background_padding)
                val color = view.context.getColor(R.color.card_background)
                val shadowColor = view.context.getColor(R.color.shadow_color)
                // Eight values, an x and a y radius for each of the four corners, so all corners
                // share one radius.
                val radii = FloatArray(4 * 2) { radius }
                val rect = Rect()
                rect.left = padding
                rect.right = padding
                rect.top = padding
                rect.bottom = padding
                val background = ShapeDrawable().apply {
                    setPadding(rect)
                    paint.color = color
                    // A blur of a third of the radius with no offset spreads the shadow evenly
                    // around the card, e.g. a 12 px radius gives a 4 px blur.
                    paint.setShadowLayer(radius / 3, 0f, 0f, shadowColor)
                    shape = RoundRectShape(radii, null, null)
                }
                LayerDrawable(arrayOf(background)).apply {
                    // The card is inset within its layer by padding at the sides and by twice that
                    // at top and bottom.
                    setLayerInset(0, padding, padding * 2, padding, padding * 2)
                }
            }
        }
    }
}
