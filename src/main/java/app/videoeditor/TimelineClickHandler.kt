/*
 * Click listener: kind 0 calls onCloseRequested on b0, other kinds call onRangeSelected(null);
 * nothing happens while b0 is null.
 */
package app.videoeditor

import android.view.View
import com.fenriro.sdk.veui.ui.editor.v2.TimelineContainerV2View

class TimelineClickHandler(
    val view: TimelineContainerV2View,
    val kind: Int
) : (View) -> Unit {
    override fun invoke(v: View) {
        when (kind) {
            0 -> view.b0?.onCloseRequested()
            else -> view.b0?.onRangeSelected(null)
        }
    }
}
