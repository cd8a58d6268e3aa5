package app.dialog

import android.app.Dialog
import android.content.Context
import androidx.fragment.app.DialogFragment

/** The window of a loading screen ([owner]), in its dialog [theme]; [kind] says which screen it is. */
class LoadingDialog(val owner: DialogFragment, context: Context, theme: Int, val kind: Int) : Dialog(context, theme)
