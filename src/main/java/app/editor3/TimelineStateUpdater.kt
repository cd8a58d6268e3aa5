/*
 * Applies timeline events to the overlay and its timeline, with the kind fixed at construction
 * picking the branch; the secondary constructor always picks kind 2. Kind 2 receives the id of the
 * effect being applied, and a non-null id sets the fragment's needsRestore flag. While that flag
 * is set, kind 1 stretches the current timeline entry to each new progress position. A null id
 * clears the flag, first pushing the timeline's effects list onto the history stack. Both timeline
 * edits run only in view states 102, 103 and 108.
 */
package app.editor3

import android.util.Log
import app.databinding.OverlayBinding
import editor.effects.TimelineEntryPosition
import app.gallery.host.OnceValue
import app.util4.SdkLog
import app.utils.LogConfig
import com.fenriro.sdk.ve.flow.WelveFenActivity
import com.fenriro.sdk.veui.ui.widget.TimelineEffectsView
import java.util.Stack
import java.util.UUID

class TimelineStateUpdater(
    private val overlayHolder: OverlayBinding,
    private val fragment: EditorFragment,
    private val kind: Int
) : (Any?) -> Any? {
    constructor(fragment: EditorFragment, overlayHolder: OverlayBinding) : this(overlayHolder, fragment, 2)

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val event = p1 as OnceValue<*>

                // The overlay state and the activity call run only when take() returns a value,
                // and a missing callback skips just the activity call.
                if (event.take() != null) {
                    overlayHolder.overlayView.setState(106)
                    val cb = fragment.actionCallback
                    if (cb != null) {
                        (cb as WelveFenActivity).g0(null)
                    }
                }

                return Unit
            }
            1 -> {
                val position = p1 as Int
                overlayHolder.overlayView.setProgressPosition(position)
                if (fragment.needsRestore) {
                    with(overlayHolder.overlayView) {
                        val rawViewState = d
                        // In any other view state the timeline is left untouched. The warning also
                        // goes to SdkLog only when LogConfig.instance exists.
                        if (rawViewState != 102 && rawViewState != 103 && rawViewState != 108) {
                            val message = "Wrong view state ($rawViewState) to apply timeline effect"
                            Log.w("EditorOverlayView", message, null)

                            if (LogConfig.instance != null) {
                                SdkLog.log("EditorOverlayView", message)
                            }
                        } else {
                            val timelineView = b0.timeline
                            // Dividing by the timeline's e puts the position on the same scale as
                            // the entry bounds it is compared with: 3000 over 6000 gives 0.5.
                            val rawPosition = position.toFloat() / timelineView.e
                            val timelineEffectsView = timelineView.binding.timelineEffectsView
                            val historyHolder = timelineView.v
                            val effectsList = timelineEffectsView.effectsList
                            val current = historyHolder.e as TimelineEntryPosition
                            // Entries only grow: a position at or before the current end changes
                            // nothing, though the list is still written back below.
                            if (rawPosition > current.endPosition) {
                                current.endPosition = rawPosition
                                val it = effectsList.iterator()
                                while (it.hasNext()) {
                                    val entry = it.next()
                                    // Worked case: current 0.1–0.3 grows to 0.5. An entry at
                                    // 0.4–0.7 is moved to start at 0.5, while one at 0.35–0.45
                                    // also gets start 0.5 and then counts as covered by the check
                                    // below.
                                    if (current.endPosition > entry.startPosition && current.startPosition <= entry.startPosition) {
                                        if (entry != current) {
                                            entry.startPosition = current.endPosition
                                        }
                                    }
                                    if (current.startPosition <= entry.startPosition && current.endPosition >= entry.endPosition) {
                                        if (entry != current) {
                                            // Only the first fully covered entry is dropped.
                                            effectsList.remove(entry)
                                            // Stopping right after remove also keeps the iterator
                                            // from advancing over a list that was just changed.
                                            break
                                        }
                                    }
                                }
                            }
                            timelineEffectsView.effectsList = effectsList
                        }
                    }
                }

                return Unit
            }
            else -> {
                val uuid = p1 as UUID?

                if (fragment.needsRestore && uuid == null) {
                    with(overlayHolder.overlayView) {
                        val rawViewState = d
                        if (rawViewState != 102 && rawViewState != 103 && rawViewState != 108) {
                            val message = "Wrong view state ($rawViewState) to apply timeline effect"
                            Log.w("EditorOverlayView", message, null)
                            if (LogConfig.instance != null) {
                                SdkLog.log("EditorOverlayView", message)
                            }
                        } else {
                            val historyHolder = b0.timeline.v
                            val effectsList = b0.timeline.binding.timelineEffectsView.effectsList
                            (historyHolder.i as Stack<Any?>)
                                .push(effectsList)
                        }
                    }
                }

                // This must stay after the check above, because setting it first would test the
                // new value and never take the snapshot.
                fragment.needsRestore = uuid != null
                overlayHolder.overlayView.setEffectApplying(uuid != null)

                return Unit
            }
        }
    }
}
