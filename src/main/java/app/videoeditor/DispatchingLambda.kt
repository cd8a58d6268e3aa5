package app.videoeditor

import android.view.MotionEvent
import android.view.View
import app.answers.InteractionsDialogFragment
import app.camera.effects.CameraEffectEntry
import app.camera.effects.ColorItemTag
import app.camera.effects.ColorTag
import app.camera.ui.CameraGestureHandler
import app.camera.ui.CameraViewModel
import app.camera.ui.CheckableThumbsHolder
import app.camera.ui.HandsFreeFragment
import app.camera.ui2.BordersParams
import app.common.ResultHolder
import app.common.ThreadAnchor
import app.defaults.PipActionAdapter
import app.defaults.PipSettingsCallback
import app.dispatch2.DispatchRunnable
import app.editortext.ColorAdapter
import app.editortext.TextEditorFragment
import app.editortext.TypefaceAdapter
import encoder.AudioEncoderThread
import app.export.ExportAudioThread
import app.gallery.host.OnceValue
import app.livedata.ItemMoveHandler
import app.loading.DispatchFunction0
import app.loading.LoadingFragment
import app.media7.MediaFrame
import app.media7.SimpleAudioSamplesHolder
import app.music.editor.MusicEditorViewModel
import app.timeline.MultiFacadeAdapter
import app.trimmer.ActionsAdapter
import app.trimmer.TrimmerCallback
import app.trimmer.TrimmerEventHandler
import app.ui.loading.ProgressIconController
import app.video.decode.AudioDecoderWorker
import app.video.decode.AudioFrameParams
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.cameraui.ui.widget.CameraGesturesView
import com.fenriro.sdk.cameraui.ui.widget.WeathermanOverlayView
import com.fenriro.sdk.effects.ve.transitions.TransitionEffectProvider
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import jallalio.TextTypeface as JallaLioTypeface
import com.fenriro.sdk.veui.ui.widget.BoardView
import editor.effects.EffectsState as EffectTag
import editor.effects.InteractionType
import gallery.resources.GalleryResource
import gallery2.GalleryAdapter
import gallery2.GalleryItemViewHolder
import gallery2.GalleryViewModel2
import java.nio.Buffer
import java.nio.ByteBuffer

/**
 * One function object serves many callbacks. The id picks the branch, and thiz and p1 are cast to
 * the types that branch expects, so a mismatch throws ClassCastException. Most branches return
 * Unit.
 */
class DispatchingLambda(val id: Int, val thiz: Any?) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        return when (id) {
            0 -> {
                val sheet = thiz as OverlaySheet
                val event = p1 as MotionEvent
                // The event itself is shifted by the sheet offset and stays shifted when
                // touchListener receives it.
                event.setLocation(event.x, event.y + ItemMoveHandler.getOffset(sheet))
                sheet.requireActivity().dispatchTouchEvent(event)
                sheet.touchListener.invoke(event)
                Unit
            }
            1 -> {
                val sheet = thiz as VideoDragDropSheet
                val event = p1 as MotionEvent
                event.setLocation(event.x, event.y + ItemMoveHandler.getOffset(sheet))
                sheet.requireActivity().dispatchTouchEvent(event)
                sheet.touchListener.invoke(event)
                Unit
            }
            2 -> {
                thiz as PreviewViewModel
                // The selected index is not used
                p1 as Int
                Unit
            }
            // Returns the stored result rather than Unit.
            3 -> (thiz as ResultHolder).result
            4 -> {
                val holder = thiz as CheckableThumbsHolder
                holder.binding.checkableThumbTrobber.visibility = View.GONE
                Unit
            }
            5 -> {
                val viewModel = thiz as CameraViewModel
                val arEffect = p1 as ArEffect
                // The background is kept only for green screen or weatherman effects.
                if (!arEffect.isGreenScreenOrWeatherman()) {
                    viewModel.backgroundController.reset()
                }
                Unit
            }
            6 -> {
                val fragment = thiz as HandsFreeFragment
                val colorTag = p1 as ColorTag
                fragment.binding.tagsView.setSelectedByTag(colorTag)
                Unit
            }
            7 -> {
                val fragment = thiz as InteractionsDialogFragment
                val interactionType = p1 as InteractionType
                fragment.viewModel.interactionLive.value = OnceValue(interactionType)
                fragment.dismiss()
                Unit
            }
            8 -> {
                val thread = thiz as ExportAudioThread
                val frame = p1 as MediaFrame
                (frame.buffer as Buffer).rewind()
                // The timestamp is metadata times 1e6, truncated by toLong, so 0.25 becomes
                // 250000.
                thread.encoder.encode(frame.buffer, (frame.metadata * 1E06).toLong())
                frame.release()
                Unit
            }
            9 -> {
                (thiz as LoadingFragment).doOnCancel.invoke()
                Unit
            }
            10 -> {
                val adapter = thiz as PipActionAdapter
                // A missing or differently typed tag is ignored.
                val colorItemTag = (p1 as View).tag as? ColorItemTag
                if (colorItemTag != null) {
                    adapter.onActionClicked.invoke(colorItemTag)
                }
                Unit
            }
            11 -> {
                val handler = thiz as TrimmerEventHandler
                val cameraEffectEntry = (p1 as View).tag as? CameraEffectEntry
                if (cameraEffectEntry != null) {
                    (handler.callback as PipSettingsCallback).invoke(cameraEffectEntry)
                }
                Unit
            }
            12 -> {
                val musicEditorViewModel = thiz as MusicEditorViewModel
                val effects = p1 as List<*>
                val player = musicEditorViewModel.player
                if (player != null) {
                    player.setMusicEffects(effects)
                }
                Unit
            }
            13 -> {
                val mixer = thiz as com.fenriro.sdk.ve.media.k
                val worker = p1 as AudioDecoderWorker
                // The result is true when the new state is not PAUSED and either there is no
                // pending entry or its i is true.
                val pending = mixer.b[worker.uuid] as com.fenriro.sdk.ve.media.i_2?
                if (pending != null) {
                    mixer.a(pending, worker.uuid)
                }
                val hasBuffered = pending?.i ?: true
                // Once finished, the state stays FINISHED without querying the decoder again.
                val decodeState = if (!worker.finished && worker.audioDecoder != com.fenriro.sdk.ve.media.DecodeResult.FINISHED) {
                    (worker.decoders.first() as com.fenriro.sdk.ve.media.h_2).d()
                } else {
                    com.fenriro.sdk.ve.media.DecodeResult.FINISHED
                }
                // An empty buffer is sent once per state change, except a change into PAUSED.
                if (decodeState != worker.audioDecoder && decodeState != com.fenriro.sdk.ve.media.DecodeResult.PAUSED) {
                    val buffer = ByteBuffer.allocate(0)
                    worker.frameCallback.invoke(
                        AudioFrameParams(worker.uuid, SimpleAudioSamplesHolder(worker.clock, buffer))
                    )
                }
                // Stored so the next call only emits an empty buffer on a further change.
                worker.audioDecoder = decodeState
                decodeState != com.fenriro.sdk.ve.media.DecodeResult.PAUSED && hasBuffered
            }
            14 -> {
                val gesturesView = thiz as CameraGesturesView
                val value = p1 as Int
                val callback = gesturesView.d
                if (callback != null) {
                    (callback as CameraGestureHandler).fragment.viewModel.onGesture(value)
                }
                Unit
            }
            15 -> {
                val multiFacadeAdapter = thiz as MultiFacadeAdapter
                (multiFacadeAdapter.secondary as (Any?) -> Any?).invoke(p1 as Int)
                Unit
            }
            16 -> {
                val overlayView = thiz as WeathermanOverlayView
                overlayView.k0 = p1 as BordersParams
                overlayView.invalidate()
                Unit
            }
            17 -> {
                (thiz as ProgressIconController).onProgressAction?.invoke(p1 as Boolean)
                Unit
            }
            18 -> {
                val colorAdapter = thiz as ColorAdapter
                // This is a hard cast, so a tag that is not an Int throws, unlike the optional
                // casts in ids 10, 11, 24 and 25.
                colorAdapter.onColorSelected.invoke((p1 as View).tag as Int)
                Unit
            }
            19 -> {
                val typefaceAdapter = thiz as TypefaceAdapter
                val textTypeface = (p1 as View).tag as JallaLioTypeface
                typefaceAdapter.onTypefaceSelected.invoke(textTypeface)
                Unit
            }
            20 -> {
                val fragment = thiz as TextEditorFragment
                val list = p1 as List<*>
                fragment.typefaceAdapter.z(list, ThreadAnchor(27, list, fragment))
                Unit
            }
            21 -> {
                (thiz as GalleryAdapter).clickCallback.invoke(p1 as GalleryResource)
                Unit
            }
            22 -> {
                val galleryItemViewHolder = thiz as GalleryItemViewHolder
                val currentItem = galleryItemViewHolder.currentItem
                if (currentItem != null) {
                    galleryItemViewHolder.onItemClicked.invoke(currentItem)
                }
                Unit
            }
            23 -> {
                // Resources are validated only when no error was passed.
                if ((p1 as Throwable?) == null) {
                    (thiz as GalleryViewModel2).validateResources(null)
                }
                Unit
            }
            24 -> {
                val handler = thiz as TrimmerEventHandler
                val aspectSettings = (p1 as View).tag as? AspectSettings
                if (aspectSettings != null) {
                    (handler.callback as TrimmerCallback).invoke(aspectSettings)
                }
                Unit
            }
            25 -> {
                val handler = thiz as TrimmerEventHandler
                val transitionEffectProvider = (p1 as View).tag as? TransitionEffectProvider
                if (transitionEffectProvider != null) {
                    (handler.callback as TrimmerCallback).invoke(transitionEffectProvider)
                }
                Unit
            }
            26 -> {
                val actionsAdapter = thiz as ActionsAdapter
                val view = p1 as View
                // Clicks are dropped while enabled is false. It is cleared before onActionClicked
                // runs, and a follow-up action is posted for 300 ms later.
                if (actionsAdapter.enabled) {
                    val handler = view.handler
                    actionsAdapter.enabled = false
                    val action = DispatchFunction0(14, actionsAdapter)
                    handler.postDelayed(DispatchRunnable(action, 0), 300L)
                    val effectTag = view.tag as? EffectTag
                    if (effectTag != null) {
                        actionsAdapter.onActionClicked.invoke(effectTag)
                    }
                }
                Unit
            }
            // A collection that contains itself prints "(this Collection)" instead of recursing
            // forever; a null p1 gives "null".
            27 -> if (p1 === thiz as kotlin.collections.AbstractCollection<*>) "(this Collection)" else p1.toString()
            28 -> {
                val boardView = thiz as BoardView
                val view = p1 as View
                // True for every view except the one whose id matches T.a.id.
                view.id != boardView.T.a.id
            }
            else -> {
                // Any id outside 0 to 28 lands here. Encoding matches id 8, but this branch
                // returns null instead of Unit.
                val thread = thiz as AudioEncoderThread
                val frame = p1 as MediaFrame
                val buffer = frame.buffer
                (buffer as Buffer).rewind()
                thread.encoder.encode(buffer, (frame.metadata * 1_000_000L).toLong())
                frame.release()
                null
            }
        }
    }
}
