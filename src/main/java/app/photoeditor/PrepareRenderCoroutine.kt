/*
 * Prepares and runs the first render of a photo. A bitmap is loaded on the IO dispatcher, and the
 * effect is either loaded or has its commands cleared. The player is then wired to the view
 * model's input/output and the given surface, the image is pushed as one frame and rendered
 * manually, and loop mode is entered on the main thread. The renderer job is checked twice, after
 * effect preparation and after the frame push, and the method returns early if that job exists but
 * is no longer active.
 */
package app.photoeditor

import android.graphics.Bitmap
import android.os.SystemClock
import android.util.Log
import android.util.Size
import androidx.lifecycle.viewModelScope
import app.di.ImageInfo
import app.imaging.BitmapLoader
import app.input.InputOutput
import app.render2.FrameTarget
import app.render2.SurfaceOutput
import app.util4.SdkLog
import app.utils.LogConfig
import com.fenriro.sdk.effect_player.CameraOrientation
import com.fenriro.sdk.effect_player.Effect
import com.fenriro.sdk.types.FrameData
import com.fenriro.sdk.types.FullImageData
import com.google.android.gms.internal.measurement.Z1_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import calranix.PlayerCommander
import calranix.SourceType
import player.MessagingTask
import java.io.File
import java.util.concurrent.ExecutionException
import java.util.concurrent.FutureTask

internal class PrepareRenderCoroutine(private val viewModel: PhotoEditorViewModel, private val inputData: BitmapLoader, private val config: ImageInfo, private val rotation: Int, private val output: SurfaceOutput) {
    suspend operator fun invoke() {
        val inputOutput = viewModel.lazyFilters
        val playerManager = viewModel.playerManager
        val startTime = SystemClock.elapsedRealtime()
        // ThumbnailLoader runs on Dispatchers.IO inside viewModelScope. await suspends until it
        // finishes and rethrows any failure, and the cast throws if the result is not a Bitmap.
        val loadTask = viewModel.viewModelScope.async(Dispatchers.IO) {
            ThumbnailLoader(inputData, config, rotation)()
        }
        val bitmap = loadTask.await() as Bitmap
        viewModel.previewSize = Size(bitmap.width, bitmap.height)
        viewModel.startPlayback()
        val provider = playerManager.effectProvider
        // The path follows the effect source type: EMPTY gives null, EFFECT_NAME uses the name
        // held in extra, and server or local effects use the absolute path of their file. A value
        // of another type makes the cast throw.
        val path = when (provider.secondary.value as SourceType) {
            SourceType.EMPTY -> null
            SourceType.EFFECT_NAME -> provider.extra.value as String
            SourceType.SERVER_EFFECT -> (provider.tertiary as File).absolutePath
            SourceType.LOCAL_EFFECT -> (provider.quaternary as File).absolutePath
        }
        val pathMessage = "prepareEffect path = $path"
        Log.d("FenriroPhotoPlayer", pathMessage)
        if (LogConfig.instance != null) {
            SdkLog.log("FenriroPhotoPlayer", pathMessage)
        }
        // Only the first preparation loads the effect; later calls reuse it and just clear its
        // commands.
        if (playerManager.effect == null) {
            val task = MessagingTask(0, playerManager.player, path)
            val future = FutureTask(task)
            // The load runs on the render thread while this thread blocks in get until it
            // completes.
            playerManager.player.runOnRenderThread(future)
            // A failed or interrupted load is logged and leaves the effect null instead of
            // propagating.
            val effect = try {
                future.get()
            } catch (e: ExecutionException) {
                Log.wtf("fenriro_sdk", e)
                null
            } catch (e: InterruptedException) {
                Log.wtf("fenriro_sdk", e)
                null
            }
            // When the load succeeds, the next call takes the else branch, while a null result
            // makes the next call load again.
            playerManager.player.effect = effect as Effect?
            playerManager.effect = playerManager.player.effect
        } else {
            playerManager.sendCommands(PlayerCommander.clearCommands)
        }
        val processingJob = viewModel.renderer
        // A null renderer job does not stop the work; only an existing job that is no longer
        // active does.
        if (processingJob != null && !processingJob.isActive) {
            Log.w("PhotoEditorViewModel", "Stop processing after preparing effect: the user has left", null)
            if (LogConfig.instance != null) {
                SdkLog.log("PhotoEditorViewModel", "Stop processing after preparing effect: the user has left")
            }
            return
        }
        val inputOutput2 = inputOutput.value as InputOutput
        val player = playerManager.player
        val effectPlayer = player.effectPlayer
        val inputOutputMessage = "useInputOutput: EffectPlayer = " + effectPlayer
        Log.d("FenriroPhotoPlayer", inputOutputMessage)
        if (LogConfig.instance != null) {
            SdkLog.log("FenriroPhotoPlayer", inputOutputMessage)
        }
        player.setProcessor(inputOutput2)
        val outputs = arrayOf<FrameTarget>(output)
        // Outputs are changed on the render thread, and the array holds only the given surface.
        player.runOnRenderThread { player.changeOutputs(outputs) }
        playerManager.sendCommands(PlayerCommander.blushResetCommands)
        Log.d("FenriroPhotoPlayer", "requestFaceDetection")
        if (LogConfig.instance != null) {
            SdkLog.log("FenriroPhotoPlayer", "requestFaceDetection")
        }
        // Readiness is cleared before the face number listener is added, so items mapped by
        // SelectionMapper show as unavailable until readiness is set again.
        playerManager.ready.value = false
        playerManager.player.effectPlayer.addFaceNumberListener(playerManager.handler)
        // Colors of the top 15% and the bottom 15% of the image
        val topColor = Z1_2.s(0, (bitmap.height * 0.15f).toInt(), bitmap)
        // For a bitmap 1000 pixels high the row ranges are 0 to 150 and 850 to 1000. toInt
        // truncates, so a height of 333 gives 0 to 49 and 283 to 333.
        val bottomColor = Z1_2.s((bitmap.height * 0.85f).toInt(), bitmap.height, bitmap)
        viewModel.backgroundGradient.postValue(GradientColor(topColor, bottomColor))
        val inputOutput3 = inputOutput.value as InputOutput
        // Orientation is DEG_0 with mirroring off; the rotation value only reaches
        // ThumbnailLoader.
        val frameData = FullImageData(
            bitmap,
            FullImageData.Orientation(CameraOrientation.DEG_0, false, 0)
        )
        // A null result from create throws a NullPointerException here.
        val frame = FrameData.create()!!
        frame.addFullImg(frameData)
        // nanoTime serves as the frame number, so a frame pushed later gets a larger number.
        frame.addFrameNumber(System.nanoTime())
        inputOutput3.frameInput.push(frame)
        val processingJob2 = viewModel.renderer
        if (processingJob2 != null && !processingJob2.isActive) {
            Log.w("PhotoEditorViewModel", "Stop processing before playback: the user has left", null)
            if (LogConfig.instance != null) {
                SdkLog.log("PhotoEditorViewModel", "Stop processing before playback: the user has left")
            }
            return
        }
        val player2 = playerManager.player
        val effectPlayer2 = player2.effectPlayer
        val renderMessage = "render: EffectPlayer = " + effectPlayer2
        Log.d("FenriroPhotoPlayer", renderMessage)
        if (LogConfig.instance != null) {
            SdkLog.log("FenriroPhotoPlayer", renderMessage)
        }
        player2.renderManually()
        // Loop mode runs on Dispatchers.Main because it sets LiveData through value, which needs
        // the main thread.
        withContext(Dispatchers.Main) { LoopModeCoroutine(viewModel)() }
        // The elapsed time covers loading, effect preparation and the first render, measured on
        // the monotonic clock from startTime.
        val startTimeMessage = "Start time = " + (SystemClock.elapsedRealtime() - startTime)
        Log.d("PhotoEditorViewModel", startTimeMessage)
        if (LogConfig.instance != null) {
            SdkLog.log("PhotoEditorViewModel", startTimeMessage)
        }
    }
}
