package app.videoeditor

import android.view.MotionEvent
import androidx.recyclerview.widget.LinearSmoothScroller
import app.databinding.CustomFrameBinding2
import app.media3.DurationFormatter
import app.trimmer.ListChangeListener
import app.trimmer.ThumbsAdapter
import com.fenriro.sdk.core.ui.widget.CustomFrameLayout
import org.koin.android.ext.android.get
import org.koin.core.parameter.parametersOf

// The clips' drag-drop sheet (VideoDragDropSheet) under the names its code gives its parts.

/** The sheet's header buttons: kind 0 and the other close it with opposite flags and tell the host. */
typealias SheetButtonClickListener = ToggleClickListener

/** The sheet frame's touches, handed on to the activity (DispatchingLambda kind 1). */
typealias DragAndDropTouchListener = DispatchingLambda

/** A touch callback that answers a value, as the motion listener of a frame. */
fun CustomFrameLayout.setMotionEventListener(listener: (MotionEvent) -> Any?) =
    setMotionEventListener { event: MotionEvent -> listener(event); Unit }

val CustomFrameBinding2.recyclerView get() = list

/** The sheet's clips, put in its list. */
fun Lazy<Any?>.setItems(items: List<*>) = (value as ThumbsAdapter).submitList(items)

/** The sheet's lazily made parts: kind 0 the editor fragment whose view model it shares, 1 its clips' adapter, else its list's scroller. */
class SheetValueProvider(private val sheet: VideoDragDropSheet, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> sheet.requireParentFragment()
        // A click on a clip does nothing here: clips are only dragged.
        1 -> ThumbsAdapter(sheet.get { parametersOf(sheet) }, sheet.timelineDurationFormatterState.value as DurationFormatter) { }
        else -> LinearSmoothScroller(sheet.requireContext())
    }
}

/**
 * Drag to reorder in the sheet ([kind] is the dispatch kind its caller gives): a move publishes the clips in their new
 * order to the editor's view model, whose observer puts them in the list and from which the host applies them.
 */
class ClipMoveCallback(val kind: Int, private val sheet: VideoDragDropSheet) : ListChangeListener {
    private val adapter get() = sheet.adapter.value as ThumbsAdapter

    override fun hasMultipleTracks() = adapter.itemCount > 1

    override fun onItemChecked(position: Int, checked: Boolean) {}

    override fun onItemMoved(from: Int, to: Int) {
        val items = adapter.currentList.toMutableList()
        items.add(to, items.removeAt(from))
        (sheet.requireParentFragment() as EditorV2Fragment).viewModel.reorderState.value = Data(items, null)
    }
}
