package app.tasks

import android.util.Log
import app.answers.EditorStateAction
import app.answers.InteractionOnVideoFragment
import app.camera.ui.CameraViewModel
import app.dispatch2.createAlphaAnimator
import app.dispatch2.createTranslationByAnimator
import app.dispatch2.playAnimatorsTogether
import app.util4.SdkLog
import app.utils.LogConfig
import app.video.decode.DecodeError
import app.video.decode.DecodedData
import app.video.decode.EndOfStream
import app.video.decode.VideoDecoderWorker
import com.fenriro.sdk.ve.media.DecodeResult
import com.fenriro.sdk.veui.ui.editor.v2.TimelineVideoContainerV2View
import java.io.IOException

/**
 * The built part of the merged [DispatchTask] (app/tasks/DispatchTask.kt is left out of the build: its other kinds
 * read library members that no public API offers). Runnable whose action is selected by [kind] and applied to
 * [target]; only the kinds that the tree's callers construct are here: 6 (V2 timeline scroll), 8 (camera's
 * delayed reset), 9 (interactions screen exit), 15 (video decoder worker).
 */
class DispatchTask(val kind: Int, val target: Any) : Runnable {

    override fun run() {
        when (kind) {
            6 -> {
                val dialog = (target as TimelineVideoContainerV2View)
                dialog.relayoutViews()
            }
            8 -> {
                val delegate = (target as CameraViewModel)
                delegate.resetState()
                delegate.pauseRecording()
                delegate.isAudioEnabled = false

            }
            9 -> {
                val delegate = (target as InteractionOnVideoFragment)
                val viewTransitionAnimatorFactoryImpl = delegate.getBinding24()

                listOf(
                    viewTransitionAnimatorFactoryImpl.editorInteractionFadeView.createAlphaAnimator(0.0f),
                    viewTransitionAnimatorFactoryImpl.editorInteractionViewContainer.createTranslationByAnimator(delegate.getWindowTopInset()),
                    *delegate.createExitAnimators()
                ).toTypedArray()
                    .playAnimatorsTogether(
                        duration = 250L,
                        doOnEnd = EditorStateAction(delegate, viewTransitionAnimatorFactoryImpl)
                    )


            }
            15 -> {
                val worker = (target as VideoDecoderWorker)
                val uri = worker.index
                "Start decoding $uri"
                    .also { Log.d("VideoDecoderWorker", it) }
                    .also { if (LogConfig.remoteLogger != null) SdkLog.log("VideoDecoderWorker", it) }
                val result = worker.decoder.decode()
                "Finish decoding $uri - $result"
                    .also { Log.d("VideoDecoderWorker", it) }
                    .also { if (LogConfig.remoteLogger != null) SdkLog.log("VideoDecoderWorker", it) }

                // Only FINISHED counts as a normal end. Every other result is reported as a
                // DecodeError wrapping an IOException.
                val data: DecodedData = when (result) {
                    DecodeResult.FINISHED -> EndOfStream
                    else -> DecodeError(IOException("Cant decode"))
                }
                worker.listener.onResult(worker, data)
            }

        }
    }
}

/** Kind 15's name for the decoder's run: it decodes until it reports its result (FINISHED at the end). */
private fun com.fenriro.sdk.ve.media.VideoPlaybackController.decode() = getConfig()

// Kind 9's names: the exit fades and moves the interaction container (the view the entry fades in), and the
// exit animators play together for the given time before the end action runs.
private val com.fenriro.sdk.veui.databinding.FragmentEditorInteractionOnVideoBinding.editorInteractionFadeView
    get() = editorInteractionViewContainer

private fun Array<out android.animation.Animator>.playAnimatorsTogether(duration: Long, doOnEnd: () -> Any?) =
    arrayOf<android.animation.Animator>(*this).playAnimatorsTogether(duration = duration, onAnimationEnd = { doOnEnd() })
