package app.widgets

import android.util.TypedValue
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources

/** Shows [drawableResId] at the start of this text, [spSize] sp square. */
fun TextView.setStartDrawable(drawableResId: Int, spSize: Int) {
    val drawable = AppCompatResources.getDrawable(context, drawableResId) ?: return
    val sizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spSize.toFloat(), resources.displayMetrics).toInt()
    drawable.setBounds(0, 0, sizePx, sizePx)
    setCompoundDrawablesRelative(drawable, null, null, null)
}
