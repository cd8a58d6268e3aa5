package dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.annotation.LayoutRes
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The editor's bottom sheets: a sheet that shows [contentLayoutId] (none when it is 0 and the
 * sheet makes its own view), in a [DialogWindow] of the sheet's theme.
 */
open class BaseEditorDialog(@LayoutRes contentLayoutId: Int = 0) : BottomSheetDialogFragment(contentLayoutId) {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = DialogWindow(requireContext(), theme)
}
