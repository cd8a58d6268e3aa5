/*
 * Runs one of many small callbacks, chosen by an integer id, so that one function type can stand
 * in for each of them. Each branch casts the captured receiver thiz and the argument p1 to the
 * types its id expects, and a mismatched pair throws ClassCastException. Most branches act through
 * the receiver and return Unit. Branch 3 returns the holder's result, 13 and 28 return a Boolean,
 * and 27 returns a String. Ids with no branch, such as 1, return Unit and touch nothing.
 */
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
import editor.effects.TrimmerAction
import editor.effects.InteractionType
import gallery.resources.GalleryResource
import gallery2.GalleryAdapter
import gallery2.GalleryItemViewHolder
import gallery2.GalleryViewModel2
import java.nio.Buffer
import java.nio.ByteBuffer

class DispatchingLambda(val id: Int, val thiz: Any?) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        return when (id) {
            0 -> {
                val sheet = thiz as OverlaySheet
                val event = p1 as MotionEvent
                // setLocation changes the event in place, so the activity and touchListener below
                // both get the shifted y; an event at y 100 with an offset of 40 is delivered at
                // 140.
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
            3 -> (thiz as ResultHolder).result
            4 -> {
                val holder = thiz as CheckableThumbsHolder
                holder.binding.checkableThumbTrobber.visibility = View.GONE
                Unit
            }
            5 -> {
                val viewModel = thiz as CameraViewModel
                val arEffect = p1 as ArEffect
                // The background controller is reset only for effects that are neither green
                // screen nor weatherman.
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
            9 -> {
                (thiz as LoadingFragment).doOnCancel.invoke()
                Unit
            }
            12 -> {
                val musicEditorViewModel = thiz as MusicEditorViewModel
                val effects = p1 as List<*>
                val player = musicEditorViewModel.player
                // With no player, the effect list is dropped rather than kept for later.
                if (player != null) {
                    player.setMusicEffects(effects)
                }
                Unit
            }
            13 -> {
                val mixer = thiz as com.fenriro.sdk.ve.media.k
                val worker = p1 as AudioDecoderWorker
                // When mixer.b holds an entry for this worker's uuid, mixer.a is called with it;
                // without one, hasBuffered falls back to true.
                val pending = mixer.b[worker.uuid] as com.fenriro.sdk.ve.media.i_2?
                if (pending != null) {
                    mixer.a(pending, worker.uuid)
                }
                val hasBuffered = pending?.i ?: true
                // A worker that is finished, or whose last stored state is FINISHED, stays
                // FINISHED without asking a decoder; otherwise the first decoder's d() gives the
                // state, and first() throws if decoders is empty.
                val decodeState = if (!worker.finished && worker.audioDecoder != com.fenriro.sdk.ve.media.DecodeResult.FINISHED) {
                    (worker.decoders.first() as com.fenriro.sdk.ve.media.h_2).d()
                } else {
                    com.fenriro.sdk.ve.media.DecodeResult.FINISHED
                }
                // On any change of state other than into PAUSED, an empty buffer stamped with the
                // worker's clock is sent through frameCallback; a move from PAUSED to FINISHED
                // sends one such frame, while a repeated FINISHED sends none.
                if (decodeState != worker.audioDecoder && decodeState != com.fenriro.sdk.ve.media.DecodeResult.PAUSED) {
                    val buffer = ByteBuffer.allocate(0)
                    worker.frameCallback.invoke(
                        AudioFrameParams(worker.uuid, SimpleAudioSamplesHolder(worker.clock, buffer))
                    )
                }
                worker.audioDecoder = decodeState
                // The state is stored before returning, so the next call compares against it; the
                // result is true only when not paused and hasBuffered holds.
                decodeState != com.fenriro.sdk.ve.media.DecodeResult.PAUSED && hasBuffered
            }
            14 -> {
                val gesturesView = thiz as CameraGesturesView
                val value = p1 as Int
                val callback = gesturesView.d
                // Gestures are forwarded only when d is set, and d must then be a
                // CameraGestureHandler.
                if (callback != null) {
                    (callback as CameraGestureHandler).fragment.viewModel.onGesture(value)
                }
                Unit
            }
            16 -> {
                val overlayView = thiz as WeathermanOverlayView
                overlayView.k0 = p1 as BordersParams
                // invalidate asks for a redraw so the view is drawn with the new k0.
                overlayView.invalidate()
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
                // Resources are revalidated only when the call ended without an error; a failure
                // is dropped here.
                if ((p1 as Throwable?) == null) {
                    (thiz as GalleryViewModel2).validateResources(null)
                }
                Unit
            }
            // Renders one element for a collection's string form: the collection itself prints as
            // "(this Collection)" so that a self-containing collection does not recurse, and a
            // null element prints as "null".
            27 -> if (p1 === thiz as kotlin.collections.AbstractCollection<*>) "(this Collection)" else p1.toString()
            28 -> {
                val boardView = thiz as BoardView
                val view = p1 as View
                // true for every view except the one whose id equals boardView.T.a's id.
                view.id != boardView.T.a.id
            }
            else -> Unit
        }
    }
}
