package app.videoeditor

import android.view.MotionEvent
import android.view.View
import app.answers.InteractionsDialogFragment
import app.camera.effects.CameraEffectEntry
import app.camera.effects.ColorItemTag
import app.defaults.PipActionAdapter
import app.defaults.PipSettingsCallback
import app.dispatch2.DispatchRunnable
import app.editortext.ColorAdapter
import app.editortext.TypefaceAdapter
import encoder.AudioEncoderThread
import app.export.ExportAudioThread
import app.gallery.host.OnceValue
import app.garnerex.ListItemAdapter
import app.livedata.ItemMoveHandler
import app.loading.DispatchFunction0
import app.media7.MediaFrame
import app.timeline.MultiFacadeAdapter
import app.trimmer.ActionsAdapter
import app.trimmer.TrimmerCallback
import app.trimmer.TrimmerEventHandler
import app.ui.loading.ProgressIconController
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import jallalio.TextTypeface as JallaLioTypeface
import editor.effects.TrimmerAction
import editor.effects.InteractionType
import java.nio.Buffer

/** The transition list's tag: a provider of any transition type. */
private typealias TransitionEffectProvider = com.fenriro.sdk.effects.ve.transitions.TransitionEffectProvider<*>

/**
 * The kinds of DispatchingLambda that the tree constructs (1, 7, 8, 10, 11, 15, 17, 18, 19, 24, 25, 26),
 * moved here from DispatchingLambda.kt, which keeps the kinds that nothing constructs and that read members no
 * class holds. The id picks the branch; thiz and p1 are cast to the types that branch expects.
 */
class DispatchingLambda(val id: Int, val thiz: Any?) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        return when (id) {
            1 -> {
                val sheet = thiz as VideoDragDropSheet
                val event = p1 as MotionEvent
                event.setLocation(event.x, event.y + ItemMoveHandler.getOffset(sheet))
                sheet.requireActivity().dispatchTouchEvent(event)
                sheet.touchListener.invoke(event)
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
                val handler = thiz as ListItemAdapter
                val cameraEffectEntry = (p1 as View).tag as? CameraEffectEntry
                if (cameraEffectEntry != null) {
                    (handler.callback as PipSettingsCallback).invoke(cameraEffectEntry)
                }
                Unit
            }
            15 -> {
                val multiFacadeAdapter = thiz as MultiFacadeAdapter
                (multiFacadeAdapter.secondary as (Any?) -> Any?).invoke(p1 as Int)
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
            24 -> {
                val handler = thiz as ListItemAdapter
                val aspectSettings = (p1 as View).tag as? AspectSettings
                if (aspectSettings != null) {
                    (handler.callback as TrimmerCallback).invoke(aspectSettings)
                }
                Unit
            }
            25 -> {
                val handler = thiz as ListItemAdapter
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
                    val effectTag = view.tag as? TrimmerAction
                    if (effectTag != null) {
                        actionsAdapter.onActionClicked.invoke(effectTag)
                    }
                }
                Unit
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
