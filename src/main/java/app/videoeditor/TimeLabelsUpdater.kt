/*
 * Rebuilds the row of time labels under the timeline, run as a Runnable posted to the label
 * container. It clears the container, adds one TextView per step of timeline.w0 across durationMs,
 * with text from timeline.b0 and a start margin for each, and finally sets the container width to
 * the summed margins and measured text widths.
 */
package app.videoeditor

import android.text.TextPaint
import android.widget.LinearLayout
import android.widget.TextView
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.ui.editor.v2.TimelineContainerV2View
import kotlin.math.roundToInt

class TimeLabelsUpdater(
    val container: LinearLayout,
    val durationMs: Long,
    val timeline: TimelineContainerV2View,
    val msPerPixel: Double
) : Runnable {
    override fun run() {
        container.removeAllViews()
        // The loop below is inclusive, so 10000 ms with w0 2000 gives 5 and six labels, at 0
        // through 10000.
        val thumbsCount = (durationMs.toFloat() / timeline.w0).roundToInt()
        val thumbWidthPx = timeline.w0 * msPerPixel
        var previousLabelWidth = 0
        var labelX = 0

        val textPaint = TextPaint().apply {
            textSize = container.resources.getDimension(R.dimen.ve_audio_caption_v3_label_size)
        }

        for (i in 0..thumbsCount) {
            // With no b0 the label is empty and measures 0 wide.
            val labelText = timeline.b0?.formatTimeLabel(i * timeline.w0) ?: ""
            val textWidth = textPaint.measureText(labelText).toInt()
            val context = container.context
            val color = container.context.resources.getColor(R.color.fenriro_color_third_accent)
            val label = TextView(context).apply {
                textSize = 11f
                setTextColor(color)
                text = labelText
                maxLines = 1
            }
            // The first label is centred on the screen: width 1080 and text 60 px give a 510 px
            // margin.
            val offset = if (i == 0) {
                container.resources.displayMetrics.widthPixels / 2 - textWidth / 2
            } else {
                (thumbWidthPx - previousLabelWidth / 2 - textWidth).toInt()
            }
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                marginStart = offset
            }
            previousLabelWidth = label.width
            labelX += textWidth + offset
            container.addView(label, params)
        }
        container.layoutParams.width = labelX
    }
}
