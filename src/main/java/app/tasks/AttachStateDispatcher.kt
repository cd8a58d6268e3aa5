/*
 * Routes view attach and detach callbacks to one of several targets, with `mode` choosing the
 * behaviour. `target` is cast to the type that mode expects, so a mismatched pair fails with a
 * ClassCastException on the first callback that uses it. Modes 0 and 1 act on attach. Mode 0,
 * modes 2 and 3, and any value above 3 act on detach. Modes 1, 2 and 3 unregister this listener
 * from their view, so each of them runs once.
 */
package app.tasks

import accessibility.TouchExplorationListener
import android.view.View
import androidx.core.view.ViewCompat
import app.util4.DebouncedTextWatcher
import popup.DropdownLayoutObserver
import popup.PopupLayoutObserver

class AttachStateDispatcher(
    val mode: Int,
    val target: Any,
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
        when (mode) {
            0 -> {
                val textView = target as CameraMessageTarget
                val accessibilityManager = textView.accessibilityManager
                val listener = textView.touchCallback
                if (listener != null && accessibilityManager != null) {
                    // Registration happens only when the callback and the accessibility manager
                    // are both non-null and the target view is attached; otherwise nothing is
                    // added.
                    if (textView.isAttachedToWindow) {
                        accessibilityManager.addTouchExplorationStateChangeListener(
                            TouchExplorationListener(listener)
                        )
                    }
                }
            }
            1 -> {
                val target = target as View
                // The listener removes itself before requesting insets, so the insets pass runs
                // once, and later reattachments no longer trigger it.
                target.removeOnAttachStateChangeListener(this)
                ViewCompat.requestApplyInsets(target)
            }
            2 -> Unit
            3 -> Unit
        }
    }

    override fun onViewDetachedFromWindow(v: View) {
        val view = v
        when (mode) {
            0 -> {
                val textView = target as CameraMessageTarget
                val listener = textView.touchCallback
                if (listener != null) {
                    textView.accessibilityManager?.removeTouchExplorationStateChangeListener(
                        TouchExplorationListener(listener)
                    )
                }
            }
            1 -> Unit
            2 -> {
                val target = target as PopupLayoutObserver
                target.viewTreeObserver?.let { observer ->
                    val alive = observer.isAlive
                    // Calls on a dead ViewTreeObserver throw IllegalStateException, so a dead
                    // stored observer is replaced with the view's current one before the layout
                    // listener is removed.
                    if (!alive) {
                        target.viewTreeObserver = view.viewTreeObserver
                    }
                    target.viewTreeObserver?.removeGlobalOnLayoutListener(target.listener)
                }
                view.removeOnAttachStateChangeListener(this)
            }
            3 -> {
                val target = target as DropdownLayoutObserver
                target.viewTreeObserver?.let { observer ->
                    val alive = observer.isAlive
                    if (!alive) {
                        target.viewTreeObserver = view.viewTreeObserver
                    }
                    target.viewTreeObserver?.removeGlobalOnLayoutListener(target.listener)
                }
                view.removeOnAttachStateChangeListener(this)
            }
            else -> {
                // Any mode other than 0 to 3 treats `target` as a DebouncedTextWatcher. Its
                // pending delayed runnable is cancelled, and the watcher's own attach listener is
                // taken off its text view.
                val textWatcher = target as DebouncedTextWatcher
                val removeCallbacks = textWatcher.textView
                removeCallbacks.removeCallbacks(textWatcher.pendingRunnable)
                removeCallbacks.removeOnAttachStateChangeListener(textWatcher.attachListener)
            }
        }
    }
}
