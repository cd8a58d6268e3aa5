package dialogs

import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetDialog

/** The window of an editor bottom sheet, in the sheet's [theme]. */
open class DialogWindow(context: Context, theme: Int) : BottomSheetDialog(context, theme)
