package app.camera.ui2

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/** The camera overlay's row of AR effects; the selected one is scrolled into view. */
class EffectsPickerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    /** Scrolls to the effect at [position]; -1 (none checked) leaves the row where it is. */
    fun selectPosition(position: Int) {
        if (position >= 0) scrollToPosition(position)
    }
}
