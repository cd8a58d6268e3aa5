/*
 * Dispatches one click or timeline action, chosen by the integer id, on the two captured objects,
 * which each branch casts to the types it expects. The actions cover opening a gallery item after
 * a file-status check, enforcing a timeline duration limit, reporting a selected item with its
 * index, and forwarding a thumb click. Every branch returns Unit, and an unknown id does nothing.
 */
package app.camera.ui

import io.ion.app.R

import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import android.os.ParcelUuid
import android.view.View
import android.view.Window
import android.widget.ImageView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import androidx.core.view.children
import com.fenriro.sdk.cameraui.ui.widget.CameraOverlayView
import com.fenriro.sdk.cameraui.ui.widget.TimeLineRecorderView
import com.fenriro.sdk.cameraui.ui.widget.VideoDurationTimeline
import com.fenriro.sdk.core.ui.widget.AutoSizeEditText
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2TextActionsView
import databinding.VideoTimelineBinding
import app.databinding.FragmentTemplateEditorBinding
import app.di8.EffectEditorViewModel
import app.di.EditorCategory
import app.di.ListUiData
import app.util3.EffectUtils
import effectspanel.EffectsPanelBinding
import app.editor2.CheckableSimpleGalleryResource
import app.editor2.PremiumFeature
import app.ui.effects.ImageEffectAdapter
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import kotlin.text.isBlank
import kotlinx.coroutines.flow.update
import app.photoeditor.LayoutChangeAction
import listutils.sortByOrder
import app.utils.LogConfig
import app.gallery.DefaultGalleryItem
import ui.prirenix.MediaListAdapter
import gallery.resources.GalleryResource
import app.ui.loading.ProgressIconController
import app.camera.effects.RecordButtonState
import app.fragment.Success
import gallery2.SelectedItemViewHolder
import app.ui.RecyclerViewHolder
import template.editor.TemplateEditorFragment
import editor.effects.EffectTimeRange
import templates.TemplateEditorState
import app.trimmer.ThumbViewHolder
import app.trimmer.ThumbsAdapter
import app.camera.ui2.TimelineSegmentView
import app.media3.FileStatus
import app.dispatch2.showSnackbarAnchored
import viewutils.showToastWithOffset

// Runs one of several view and observer actions, picked by [id], on the two captured objects.
class ViewActionHandler(val id: Int, val receiver: Any, val argument: Any) : Function1<Any?, Any?> {

    /**
     * The passed value is ignored, so only id, receiver and argument decide what happens. A
     * mismatch between the id and the captured types throws ClassCastException.
     */
    override fun invoke(value: Any?): Any? {
        return when (id) {
            0 -> {
                val holder = receiver as ItemViewHolder
                val callback = argument as ItemCallback
                // A holder whose tag is not a CheckableSimpleGalleryResource does nothing.
                val resource = holder.itemView.tag as? CheckableSimpleGalleryResource
                if (resource != null) {
                    val item = resource.data
                    // A DefaultGalleryItem skips the file check and goes straight to the click
                    // callback.
                    if (item !is DefaultGalleryItem) {
                        // A null status stops the click. Any other status that is not VALID_FILE
                        // shows a toast but still reaches onItemClick.
                        if (item.isAvailable() == null) return Unit
                        if (item.isAvailable() != FileStatus.VALID_FILE) {
                            showToastWithOffset(holder.itemView, R.string.error_file_unavailable)
                        }
                    }
                    callback.onItemClick(resource)
                }
                Unit
            }
            3 -> {
                val fragment = receiver as BoardFragmentHost
                val binding = argument as VideoTimelineBinding
                val duration = fragment.timelineViewModel.segments.duration()
                val timeline: VideoDurationTimeline = binding.timeline
                // The limit is the timeline's span, max minus min. For example, a max of 60000 and
                // a min of 3000 allow up to 57000 ms, and anything longer shows the snackbar and
                // commits nothing.
                if (duration > timeline.maxDurationMs - timeline.minDurationMs) {
                    // The snackbar needs the dialog window's decor view, so nothing is shown
                    // without a dialog or window.
                    val window: Window? = fragment.dialog?.window
                    val decorView: View? = window?.decorView
                    if (decorView != null) {
                        val snackbarAnchor = binding.snackbarAnchor
                        // The maximum is truncated to whole seconds before it becomes a float, so
                        // 59999 ms reads as 59.0.
                        val text = fragment.getString(
                            R.string.limit_exceeded,
                            TimeUnit.MILLISECONDS.toSeconds(fragment.timelineViewModel.maxDuration()).toFloat()
                        )
                        showSnackbarAnchored(decorView, snackbarAnchor, text)
                    }
                } else {
                    fragment.commitDuration()
                    val requested = timeline.getRequestedDurationMs()
                    // The ResultCallback is posted to the fragment's handler, so it runs on a
                    // later pass of the message loop, after this click returns.
                    fragment.handler.post(ResultCallback(fragment, requested, 0))
                }
                Unit
            }
            9 -> {
                val holder = receiver as SelectedItemViewHolder
                val resource = argument as GalleryResource
                val callback = holder.onItemClicked
                // An adapter value of -1 falls back to the holder's position; otherwise that value
                // is the index.
                val index = if (holder.adapter == -1) holder.position else holder.adapter
                callback.invoke(resource, index)
                Unit
            }
            10 -> {
                val adapter = receiver as ThumbsAdapter
                val holder = argument as ThumbViewHolder
                adapter.onThumbClicked.invoke(holder.item())
                Unit
            }
            else -> Unit
        }
    }
}
