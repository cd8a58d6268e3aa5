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

// The kinds of ViewActionHandler that the tree's callers construct (1, 2, 7, 8, 12 as the default) and
// those that compile against the tree (4, 5, 6, 11), moved unchanged from ViewActionHandler.kt; that
// file keeps kinds 0, 3, 9 and 10 and is left out of the build (README "Files left out").
class ViewActionHandler(val id: Int, val receiver: Any, val argument: Any) : Function1<Any?, Any?> {

    /**
     * The casts assume each id was paired with the matching receiver and argument types; a
     * mismatch throws ClassCastException. Every branch but 5 returns Unit.
     */
    override fun invoke(value: Any?): Any? {
        return when (id) {
            1 -> {
                val fragment = receiver as CameraFragment
                val overlay = argument as CameraOverlayView
                // The delete confirmation opens only when something is selected; otherwise this
                // does nothing.
                if (!fragment.viewModel.recordsStack.items.isEmpty()) {
                    fragment.binding.cameraOverlayView.mainBinding.cameraOverlayTimeline.setLastEntryActive()
                    val dialogHelper = fragment.viewModel.confirmationDialogProvider
                    val context = WeakReference(overlay.context)
                    val fragmentManager = fragment.childFragmentManager
                    dialogHelper.showAlertDialog(
                        context,
                        fragmentManager,
                        PremiumFeature.DELETE_LAST_VIDEO,
                        { CameraFragmentSupplier<Unit>(7, fragment)() },
                        { CameraFragmentSupplier<Unit>(8, fragment)() },
                        { CameraFragmentSupplier<Unit>(8, fragment)() }
                    )
                }
                Unit
            }
            2 -> {
                val liveData = receiver as androidx.lifecycle.MutableLiveData<List<Any?>>
                val oldList = argument as List<Any?>
                val newList = value as List<Any?>
                // Items are matched between the new and old lists by hashCode, so equal hashes
                // count as the same item.
                liveData.value = sortByOrder(newList, oldList) { it.hashCode() }
                Unit
            }
            4 -> {
                val iconController = receiver as ProgressIconController
                val overlay = argument as CameraOverlayView
                // Only a true value resets the icon and settles the current segment.
                if (value as Boolean) {
                    iconController.applyState(RecordButtonState.IDLE)
                    val timeline: TimeLineRecorderView = overlay.mainBinding.cameraOverlayTimeline
                    val callback = overlay.actionCallback
                    val maxDurationMs: Long = if (callback != null) {
                        callback.fragment.viewModel.cameraConfig.minRecordedChunkVideoDurationMs
                    } else 0L
                    val childView = timeline.children.lastOrNull()
                    if (childView != null) {
                        val segment = childView as? TimelineSegmentView
                        if (segment != null) {
                            segment.recording = false
                            val animator: ValueAnimator? = segment.animator
                            // Jumps to the end when less than maxDurationMs remains: duration
                            // 5000, played 4800 and max 1000 give 200 < 1000, so play time becomes
                            // 5000.
                            if (animator != null && animator.duration - animator.currentPlayTime < maxDurationMs) {
                                animator.currentPlayTime = animator.duration
                            }
                        }
                    }
                }
                Unit
            }
            5 -> {
                val viewModel = receiver as EffectEditorViewModel
                val clazz = argument as Class<*>
                // This branch returns the filter result instead of Unit.
                viewModel.filterEffectsByClass(clazz, value as List<app.effects.model.ObjectEffect>)
            }
            6 -> {
                val imageView = receiver as ImageView
                val response = argument as Success
                val drawable = value as Drawable
                // Under the tags that the cell's click reads (and its holder clears).
                imageView.setTag(R.id.vericodes_view_id, drawable)
                imageView.setTag(R.id.vericode_view_id, response.sticker)
                Unit
            }
            7 -> {
                val fragment = receiver as TemplateEditorFragment
                val binding = argument as FragmentTemplateEditorBinding
                val viewModel = fragment.viewModel
                val editText = binding.textEditorPanel.textInput
                val manager = viewModel.effectsManager
                // Null text counts as empty, so it takes the blank branch.
                val inputText = editText.text?.toString() ?: ""
                val current = viewModel.uiState.value.textToEdit?.effect
                LogConfig.debug(
                    "TemplateEditorVM",
                    "handleTextEditorDone = $inputText, current effect = ${current?.let(EffectUtils::describe)}"
                )
                // Blank text deletes the edited effect from both textEffects and effects; an index
                // of -1 leaves that list unchanged. With no edited effect, the editor just closes.
                if (inputText.isBlank()) {
                    LogConfig.warn("TemplateEditorVM", "Cannot add new text effect: empty")
                    if (current != null) {
                        val effectId: ParcelUuid = current.id
                        // update may rerun this lambda when another writer gets there first, so
                        // the lists are copied from the state it is given each time.
                        manager.stateFlow.update { state ->
                            val textEffects = state.textEffects.toMutableList()
                            val textIndex = TemplateEditorState.indexOfTextEffect(textEffects, effectId.uuid)
                            if (textIndex >= 0) {
                                textEffects.removeAt(textIndex)
                            }
                            val effects = state.effects.toMutableList()
                            val effectIndex = TemplateEditorState.indexOfEffect(effects, effectId.uuid)
                            if (effectIndex >= 0) {
                                effects.removeAt(effectIndex)
                            }
                            state.copy(effects = effects, textEffects = textEffects)
                        }
                    }
                    viewModel.closeTextEditor()
                } else {
                    if (current == null) {
                        // With no selection, position 0 is used; the position goes through
                        // indexMapper before the time range is looked up.
                        val position = viewModel.selectedPosition.value ?: 0
                        val resolved = viewModel.indexMapper.map(position)
                        val playingWindow = manager.getTimeRangeByIndex(resolved)
                        // An unknown window or a null effect adds nothing, but the editor still
                        // closes below.
                        if (playingWindow == null) {
                            LogConfig.warn("TemplateEditorManager", "Cannot add new text effect: unknown playing window!")
                        } else {
                            // The new text effect spans the whole playing window.
                            val range = EffectTimeRange(
                                0,
                                playingWindow.start,
                                playingWindow.end,
                                playingWindow.startPosition.toLong(),
                                playingWindow.endPosition.toLong(),
                                playingWindow.startPosition,
                                playingWindow.endPosition,
                                null
                            )
                            val text = editText.text?.toString() ?: ""
                            LogConfig.debug("TemplateEditorManager", "addText = $text")
                            val effect = manager.effectFactory.createTextEffect(editText, text, manager.textParams, range)
                            if (effect == null) {
                                LogConfig.warn("TemplateEditorManager", "Cannot create effect: No bundle")
                            } else {
                                manager.stateFlow.update { state ->
                                    val textEffects = state.textEffects.toMutableList()
                                    textEffects.add(effect)
                                    state.copy(textEffects = textEffects)
                                }
                            }
                        }
                    } else {
                        // An existing effect is replaced by its updated copy.
                        manager.replaceEffect(
                            manager.effectFactory.updateTextEffect(editText, inputText, current, manager.textParams),
                            current
                        )
                    }
                    viewModel.closeTextEditor()
                }
                val presenter = fragment.previewPresenter
                // Runs after add, update and delete alike, but only when a preview presenter
                // exists.
                if (presenter != null) {
                    (presenter.e as FragmentTemplateEditorBinding).textEditorPanel.textActionsView.updateIcons()
                }
                Unit
            }
            8 -> {
                val adapter = receiver as MediaListAdapter
                // The list's click listener takes the template of the row's cell.
                val cell = argument as template.editor.TemplateCell
                (adapter.itemCallback as (Any?) -> Any?).invoke(cell.item)
                Unit
            }
            11 -> {
                val binding = receiver as EffectsPanelBinding
                val category = value as EditorCategory
                val effectsRecyclers: Group = binding.effectsRecyclers
                // The group is hidden first; the chosen recycler is shown at once only if it is
                // laid out and no layout is pending, otherwise LayoutChangeAction(0) is attached.
                // A category without a recycler leaves the group hidden.
                effectsRecyclers.visibility = View.INVISIBLE
                val recycler = (argument as Map<*, *>)[category] as RecyclerView?
                if (recycler != null) {
                    if (recycler.isLaidOut && !recycler.isLayoutRequested) {
                        recycler.visibility = View.VISIBLE
                    } else {
                        recycler.addOnLayoutChangeListener(LayoutChangeAction(0))
                    }
                }
                Unit
            }
            else -> {
                val wrapper = receiver as ListUiData<*>
                val adapter = argument as ImageEffectAdapter
                // Clicking an item that is already checked does nothing.
                if (!wrapper.checked) {
                    adapter.onActionClicked.invoke(wrapper.data)
                }
                Unit
            }
        }
    }
}
