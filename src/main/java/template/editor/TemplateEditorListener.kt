/*
 * Handles two-argument callbacks from the template editor: id 0 reacts to an editor tool being
 * picked, and every other id treats the first argument as an export success flag. Tool picks find
 * the playing video by mapping the player's window position to an index in the session's effects
 * list. They then pause and publish that video for trimming, open a new text effect, or load
 * global or per-video effects. The export branch releases the player resources bound to the
 * surface before notifying the activity.
 */
package template.editor

import android.net.Uri
import android.util.Log
import app.captions2.EditorTool
import app.editor.PlaybackMode
import app.util4.SdkLog
import app.utils.LogConfig
import com.fenriro.sdk.ve.flow.WelveFenActivity

class TemplateEditorListener(
  val fragment: TemplateEditorFragment,
  val id: Int,
) : (Any?, Any?) -> Any? {

  override fun invoke(first: Any?, second: Any?): Any? {
    when (id) {
      0 -> {
        val tool = second as EditorTool
        // Tool ordinals: 0 trims the playing video, 2 starts a text effect, 4 and 5 load effects
        when (tool.ordinal) {
          0 -> {
            val viewModel = fragment.viewModel
            viewModel.pause(true)
            viewModel.setControlsVisible(false)
            val slots = viewModel.sessionState.effects
            // With no position yet, window 0 is used; an index at or past the list end gives a
            // null slot.
            val window = viewModel.positionState.value ?: 0
            val index = viewModel.indexMapper.findWindowIndex(window)
            val items = slots
            val slot = if (index < items.size) items[index] else null
            viewModel.stopPlayback()
            // Publishing a null slot happens when no video matches the window.
            viewModel.videoWindowLiveData.value = slot
          }
          2 -> {
            val viewModel = fragment.viewModel
            val manager = viewModel.effectsManager
            Log.d("TemplateEditorVM", "startNewTextEffect")
            if (LogConfig.logSink != null) {
              SdkLog.log("TemplateEditorVM", "startNewTextEffect")
            }
            manager.textEffectRepository.createTextEffect()
            // Records whether playback was PLAYING just before this pause.
            viewModel.resumeAutoPlayPending = viewModel.playbackState.value == PlaybackMode.PLAYING
            viewModel.pause(true)
            viewModel.setTextEditorState(manager.textEditorParams)
          }
          4, 5 -> {
            val viewModel = fragment.viewModel
            val slots = viewModel.sessionState.effects
            val window = viewModel.positionState.value ?: 0
            val index = viewModel.indexMapper.findWindowIndex(window)
            val items = slots
            val slot = if (index < items.size) items[index] else null
            if (slot == null) {
              Log.w("TemplateEditorVM", "Cannot load effects: playing video not found!", null)
              if (LogConfig.logSink != null) {
                SdkLog.log("TemplateEditorVM", "Cannot load effects: playing video not found!")
              }
            } else {
              viewModel.setControlsVisible(false)
              // VISUAL makes the slot current and plays only its range; the other tool switches to
              // full preview.
              if (tool == EditorTool.VISUAL) {
                viewModel.currentVideo = slot
                viewModel.playVideoWithRange(slot)
              } else {
                viewModel.setFullPreview(true)
              }
              val manager = viewModel.effectsManager
              val selected = viewModel.currentVideo
              // videoWindow is -1 when no video is current, and also when indexOf finds no equal
              // entry in the effects list.
              val videoWindow = if (selected == null) -1 else slots.indexOf(selected)
              // The checked URI is the effect already applied globally for ordinal 4 or to this
              // video for ordinal 5, falling back to Uri.EMPTY when none exists.
              val checkedUri: Uri = when (tool.ordinal) {
                4 -> manager.timedEffects().globalEffect()?.effectUri
                5 -> manager.timedEffects().effectForVideo(videoWindow)?.effectUri
                else -> Uri.EMPTY
              } ?: Uri.EMPTY
              val message = "Load by type = $tool, videoWindow = $videoWindow, checkedUri = $checkedUri"
              Log.d("TemplateEditorManager", message)
              if (LogConfig.logSink != null) {
                SdkLog.log("TemplateEditorManager", message)
              }
              when (tool.ordinal) {
                4 -> manager.loadGlobalEffects(checkedUri, manager.timedEffects().globalEffect())
                5 -> manager.loadVideoEffects(checkedUri, manager.timedEffects().effectForVideo(videoWindow))
              }
            }
          }
        }
      }
      else -> {
        // Every id other than 0 lands here, including the export callback created with id 1 in
        // TemplateEditorCallbacks.
        val success = first as Boolean
        val viewModel = fragment.viewModel
        val holder = fragment.binding.surfaceView.holder
        viewModel.releaseResources(holder)
        val callback = fragment.actionCallback
        // If an action callback is set, it must be a WelveFenActivity, or the cast throws.
        if (callback != null) {
          (callback as WelveFenActivity).handleExportComplete(null, success)
        }
      }
    }
    return Unit
  }
}
