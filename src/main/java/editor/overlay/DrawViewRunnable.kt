/*
 * Does drawing work for a DrawView, with mode choosing the job. Mode 0 drains the view's queued
 * touch events into the drawing history's current path and posts mode 1 or mode 2 runnables on the
 * view's handler. Modes 1 and 2 only invalidate the view. Any other mode invalidates it and
 * reports whether redo and undo are available. Mode 0 clears drawScheduled only after the queue is
 * empty, so the view can schedule another drain.
 */
package editor.overlay

import android.graphics.Path
import android.view.MotionEvent
import com.fenriro.sdk.veui.ui.widget.DrawView
import java.util.Stack

class DrawViewRunnable(private val view: DrawView, private val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                val touchEvents = view.touchEvents
                while (true) {
                    val handler = view.mainHandler
                    val history = view.history
                    // The loop ends only on an empty queue; a polled null is skipped by continue.
                    if (touchEvents.isEmpty()) {
                        break
                    }
                    val event = touchEvents.poll() as MotionEvent? ?: continue
                    // These are MotionEvent action codes: 0 (down) starts a new path at the touch
                    // point with the line paint, 1 (up) goes to handleActionUp, and 2 (move)
                    // extends the current path.
                    when (event.action) {
                        0 -> {
                            history.currentPaint =
                                view.linePaint
                            history.currentPath = Path().apply {
                                moveTo(
                                    event.x,
                                    event.y
                                )
                            }
                            handler.post(
                                DrawViewRunnable(
                                    view,
                                    1
                                )
                            )
                        }

                        1 -> {
                            view.handleActionUp()
                        }

                        2 -> {
                            (history.currentPath as Path?)?.lineTo(
                                event.x,
                                event.y
                            )
                            handler.post(
                                DrawViewRunnable(
                                    view,
                                    2
                                )
                            )
                        }
                    }
                    // Each polled event is recycled, whatever its action, so it must not be used
                    // again once it has been queued.
                    event.recycle()
                }
                view.drawScheduled = false
                return
            }

            1 -> {
                view.invalidate()
                return
            }

            2 -> {
                view.invalidate()
                return
            }

            else -> {
                view.invalidate()
                val history2 = view.history
                // Redo is available when undone lines remain, and undo when drawn lines remain.
                view.onRedoUndoChanged(
                    !(history2.undone as Stack<*>).isEmpty(),
                    !(history2.lines as ArrayList<*>).isEmpty()
                )
            }
        }
    }
}
