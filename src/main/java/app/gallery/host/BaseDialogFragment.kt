package app.gallery.host

import androidx.fragment.app.DialogFragment

/** Base of the SDK's plain dialogs: a DialogFragment that inflates the given layout. */
abstract class BaseDialogFragment(contentLayoutId: Int) : DialogFragment(contentLayoutId)
