package app.videoeditor

import app.answers.InteractionsDialogFragment
import app.editortext.EditorTextFragment
import app.music.editor.EditTrackDialogFragment
import app.music.editor.EqualizerEditDialog
import jallalio.ColorPalette

/**
 * One Function0 whose result depends on kind: the kinds that the program's screens use (the
 * activity of a dialog or screen, the text editor's colour palette). The other kinds of the merged
 * class stand in DispatchFunction0.kt, which is left out of the build (see the README).
 */
class DispatchFunction0(val kind: Int, val arg: Any?) : Function0<Any?> {

  override fun invoke(): Any? {
    return when (kind) {
      8 -> (arg as InteractionsDialogFragment).requireActivity()
      13 -> (arg as EqualizerEditDialog).requireActivity()
      14 -> (arg as EditTrackDialogFragment).requireActivity()
      22 -> com.google.android.gms.internal.measurement.E1_2.z(arg as EditorTextFragment).get<ColorPalette>(ColorPalette::class, null, null)
      else -> throw IllegalArgumentException("DispatchFunction0 kind $kind is left out of the build")
    }
  }
}
