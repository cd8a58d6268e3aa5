/*
 * Runs one editor action on an EditorV2Fragment, picked by kind, and returns Unit except for kind
 * 3, which returns the editor arguments. The actions cover panel state, back navigation, snackbar
 * messages, captions, the text tool, blur shapes, track requests and switching the preview to
 * voice recording.
 */
package app.videoeditor

import app.dispatch2.makeTintedSnackbar
import android.os.Parcelable
import editor.effects.EditorArgsV2
import app.captions2.EditorTool

/**
 * Editor actions chosen by kind. 9 requests a track; any other kind above 8 (10, the music tool's
 * voice-over) shows the voice-over panel, whose record button takes the takes.
 */
class EditorActionFunction0(val editor: EditorV2Fragment, val kind: Int) : Function0<Any?> {

  override fun invoke(): Any? {
    return when (kind) {
      0 -> {
        // The panel updates only when the color picker sheet is not visible; the second argument
        // says whether the draw sheet is visible.
        if ((editor.findFragment("ColorV2BottomSheet") as? ColorPickerBottomSheet)?.isVisible != true) {
          val editorViewHelper = editor.panelBinding
          if (editorViewHelper != null) {
            editorViewHelper.updateState(true, if (editor.getDrawSheet()?.isVisible == true) true else false)
          }
        }
        Unit
      }
      1 -> {
        editor.viewModel.onBackClicked()
        Unit
      }
      2 -> {
        makeTintedSnackbar(editor.binding.videoEditingParentView, editor.getString(2131952524))
        Unit
      }
      3 -> {
        val parcelable = editor.requireArguments().getParcelable<Parcelable>("EXTRA_EDITOR_ARGS")
        // Missing arguments throw instead of giving null, and a value of another type fails the
        // cast to EditorArgsV2.
        if (parcelable == null) {
          throw IllegalArgumentException("'parcelable' data must be set!")
        } else {
          parcelable as EditorArgsV2
        }
      }
      4 -> {
        editor.requestCaptions(true)
        Unit
      }
      5 -> {
        // An active text tool is selected again and refreshed; otherwise the selection is cleared
        // and a message is shown.
        if (editor.viewModel.isToolActive(EditorTool.TEXT)) {
          val viewModel = editor.viewModel
          viewModel.selectTool(EditorTool.TEXT)
          viewModel.refresh()
        } else {
          editor.viewModel.setSelected(null)
          makeTintedSnackbar(editor.binding.videoEditingParentView, editor.getString(2131952286))
        }
        Unit
      }
      6 -> {
        editor.viewModel.selectTool(EditorTool.TEXT)
        editor.onAddCaptionsClicked()
        Unit
      }
      7 -> {
        editor.viewModel.applyShape(app.effects.model.BlurEffect.ShapeType.Circle)
        Unit
      }
      8 -> {
        editor.viewModel.applyShape(app.effects.model.BlurEffect.ShapeType.Square)
        Unit
      }
      9 -> {
        editor.requestTrack(false)
        Unit
      }
      else -> {
        // Any kind outside 0–9, including a negative one, switches the preview to voice recording.
        editor.viewModel.screenState.setValue(PreviewState.VOICE_RECORD)
        Unit
      }
    }
  }
}
