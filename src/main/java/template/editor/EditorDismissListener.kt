/*
 * Listener that simply dismisses whichever dialog reported being dismissed.
 */
package template.editor

import android.content.DialogInterface

class EditorDismissListener : DialogInterface.OnDismissListener {

  override fun onDismiss(dialog: DialogInterface) {
    dialog.dismiss()
  }
}
