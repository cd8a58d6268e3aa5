package app.gallery.host

import android.app.Dialog
import android.content.Context
import androidx.fragment.app.DialogFragment

/** The window of the dialog fragment [owner], in its [theme]; kind 0 is the info alert's. */
class HostedDialog(val owner: DialogFragment, context: Context, theme: Int, val kind: Int) : Dialog(context, theme)
