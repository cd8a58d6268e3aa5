/*
 * Routes each value from a LiveData or a plain callback to the editor fragment's UI, and the
 * branch is picked by the integer type fixed at construction. Types 0 to 4 expect a OnceValue and
 * read it with take(). They return early when it yields null, so a consumed event is not handled
 * twice. Any other type reads the value directly as DragDropData and refreshes the drag-drop
 * sheet's list. Snackbar-style messages are anchored to the fragment's videoEditingParentView.
 */
package app.videoeditor

import androidx.lifecycle.Observer
import app.action.CallbackAction
import app.action.DialogAction
import app.action.EditorAction
import app.action.NoneAction
import captions3.AvailabilityResult
import app.gallery.host.OnceValue
import app.dispatch2.makeTintedSnackbar as showMessage
import com.fenriro.sdk.ve.thumbs.ResultVideoThumbsMeta

/**
 * One instance serves as both an Observer and an (Any?) -> Unit, so the same handler can be
 * registered either way. A value whose runtime type does not match the branch for type fails with
 * ClassCastException.
 */
class ActionObserver(private val fragment: EditorV2Fragment, private val type: Int) : Observer<Any?>, (Any?) -> Unit {

    /**
     * Forwards to onChanged, so a call through the function type behaves exactly like a LiveData
     * delivery.
     */
    override fun invoke(value: Any?) = onChanged(value)

    override fun onChanged(value: Any?) {
        when (type) {
            0 -> {
                // A null value, or a null from take(), ends the branch with nothing shown.
                val content = (value as OnceValue<*>?)?.take() ?: return
                // Only ordinals 2 and 3 produce a message, each with its own string resource.
                // Every other ordinal is consumed without any visible effect.
                val ordinal = (content as AvailabilityResult).ordinal
                if (ordinal == 2) {
                    val layout = fragment.binding.videoEditingParentView
                    val message = fragment.getString(2131951801)
                    showMessage(layout, message)
                } else if (ordinal == 3) {
                    val layout = fragment.binding.videoEditingParentView
                    val message = fragment.getString(2131951802)
                    showMessage(layout, message)
                }
            }
            1 -> {
                val content = (value as OnceValue<*>?)?.take() ?: return
                fragment.binding.timelineView.setThumbsMeta(content as ResultVideoThumbsMeta)
            }
            2 -> {
                val content = (value as OnceValue<*>?)?.take() ?: return
                // DialogAction and CallbackAction are matched by type. NoneAction is matched by
                // equality and does nothing.
                when (val action = content as EditorAction) {
                    is DialogAction -> fragment.showConfirmationDialog(action.first, action.second, action.third)
                    is CallbackAction -> action.callback.invoke()
                    NoneAction -> Unit
                }
            }
            3 -> {
                val content = (value as OnceValue<*>?)?.take() ?: return
                val layout = fragment.binding.videoEditingParentView
                showMessage(layout, content as String)
            }
            // Same handling as type 3: the payload string is shown as-is.
            4 -> {
                val content = (value as OnceValue<*>?)?.take() ?: return
                val layout = fragment.binding.videoEditingParentView
                showMessage(layout, content as String)
            }
            else -> {
                // This value is not wrapped in OnceValue, so every delivery, including a repeated
                // one, reapplies the item list.
                val data = value as DragDropData
                // When no child fragment with this tag is a VideoDragDropSheet, the update is
                // dropped silently.
                val dragDropFragment = fragment.findChildFragment("VEV2DragDrop") as? VideoDragDropSheet
                if (dragDropFragment != null) {
                    dragDropFragment.adapter.setItems(data.items)
                    val position = data.position
                    // A null position only replaces the items. A non-null one also starts a smooth
                    // scroll to that index, and it only runs when the recycler view has a layout
                    // manager.
                    if (position != null) {
                        dragDropFragment.smoothScroller.targetPosition = position
                        dragDropFragment.binding.recyclerView.layoutManager
                            ?.startSmoothScroll(dragDropFragment.smoothScroller)
                    }
                }
            }
        }
    }
}
