package app.garnerex

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws [drawable] at the end of each row of the music browser's list, centred vertically and
 * [context]'s 16 dp from the row's end: the icon that tells what a tap on the row does.
 */
class DrawableItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    var drawable: Drawable? = null

    private val marginPx = (16 * context.resources.displayMetrics.density).toInt()

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val icon = drawable ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val right = child.right - marginPx
            val top = child.top + (child.height - icon.intrinsicHeight) / 2
            icon.setBounds(right - icon.intrinsicWidth, top, right, top + icon.intrinsicHeight)
            icon.draw(canvas)
        }
    }
}
