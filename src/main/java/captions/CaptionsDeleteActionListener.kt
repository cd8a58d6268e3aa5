package captions

import android.view.View

/**
 * Buttons of [CaptionsDeleteDialog]: 0 cancel and 1 close only dismiss it; 2 reports the delete
 * to the dialog's callback, then dismisses it.
 */
class CaptionsDeleteActionListener(
    private val dialog: CaptionsDeleteDialog,
    private val id: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (id == 2) {
            dialog.callback?.onDeleteCaption()
        }
        dialog.dismiss()
    }
}
