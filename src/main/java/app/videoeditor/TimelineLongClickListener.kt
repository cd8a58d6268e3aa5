/*
 * Long-press handler whose target depends on mode: 0 is a V2 video container, 1 a gallery item
 * holder, 2 an effects container and any other value an older video container. In the container
 * modes, a press on a tagged view sets its thumb mode and starts a drag by hand through the
 * container's gesture helper. A video range in EFFECT mode is forwarded to the editor's
 * onRangeLongClick instead. Only mode 1 reports the press as consumed.
 */
package app.videoeditor

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import gallery2.GalleryItemViewHolder
import app.timeline2.ThumbMode
import com.fenriro.sdk.veui.ui.editor.v2.TimelineContainerV2View
import com.fenriro.sdk.veui.ui.editor.v2.TimelineVideoContainerV2View
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineContainerView
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineEffectsContainerView
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineVideoContainerView
import com.google.android.gms.internal.auth.n_2

class TimelineLongClickListener(
    val mode: Int,
    val target: Any
) : View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        when(mode) {
            0 -> {
                val timeline = target as TimelineVideoContainerV2View
                // A null view throws NullPointerException here; views without a video range are
                // ignored.
                view!!
                TimelineVideoContainerV2View.getVideoRange(view)?.let {
                    // The value from n_2.j, or EFFECT when it is null, is written back with n_2.A,
                    // and the re-read value picks the branch.
                    val thumbMode = n_2.j(view) ?: ThumbMode.EFFECT
                    n_2.A(view, thumbMode)
                    if (n_2.j(view) != ThumbMode.EFFECT) {
                        // For any value other than EFFECT a drag begins: pendingCount is zeroed,
                        // the helper records this view, then its callback's onDragStart runs.
                        timeline.pendingCount = 0
                        val gestureHandler = timeline.touchHelper
                        gestureHandler.touchedView = view
                        gestureHandler.actionCallback.onDragStart(view)
                    } else {
                        val actionCallback = timeline.actionCallback
                        if (actionCallback != null) {
                            val videoEditor = ((actionCallback as TimeScaleListener).layout as TimelineContainerV2View).actionCallback
                            videoEditor?.onRangeLongClick(it)
                        }
                    }
                }
                // Returning false leaves the long press unconsumed, including when the view had no
                // range.
                return false
            }

            1 -> {
                val holder = target as GalleryItemViewHolder
                // A holder with no current item invokes nothing but still returns true.
                holder.currentItem?.let { res ->
                    holder.onItemLongClick.invoke(holder.binding.root as ConstraintLayout, res)
                }
                return true
            }

            2 -> {
                val timeline = target as TimelineEffectsContainerView
                view!!
                // Only views that carry an effect tag start a drag. Unlike the video modes,
                // there is no EFFECT check here.
                if (timeline.getEffectTag(view) != null) {
                    val thumbMode = n_2.j(view) ?: ThumbMode.EFFECT
                    n_2.A(view, thumbMode)
                    val gestureHandler = timeline.dragTouchListener
                    gestureHandler.touchedView = view
                    gestureHandler.actionCallback.onDragStart(view)
                }
                return false
            }

            else -> {
                val timeline = target as TimelineVideoContainerView
                view!!
                // Same flow as mode 0 on the older container, zeroing lastScrollX instead of
                // pendingCount.
                TimelineVideoContainerView.getRangeTag(view)?.let {
                    val thumbMode = n_2.j(view) ?: ThumbMode.EFFECT
                    n_2.A(view, thumbMode)
                    if (n_2.j(view) != ThumbMode.EFFECT) {
                        timeline.lastScrollX = 0
                        val gestureHandler = timeline.gestureHandler
                        gestureHandler.touchedView = view
                        gestureHandler.actionCallback.onDragStart(view)
                    } else {
                        val actionCallback = timeline.actionCallback
                        if (actionCallback != null) {
                            val videoEditor = ((actionCallback as TimeScaleListener).layout as TimelineContainerView).actionCallback
                            videoEditor?.onRangeLongClick(it)
                        }
                    }
                }
                return false
            }
        }
    }
}
