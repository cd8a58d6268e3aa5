package com.bumptech.glide

import alert.dialog.AlertDialogHelper
import android.content.Context
import androidx.fragment.app.FragmentManager
import app.effects.media.AlertType
import java.lang.ref.WeakReference

/**
 * Asks the user to confirm [action] (the editor V2 captions sheet's "delete all captions") in the editor's alert
 * dialog; [afterClear] runs only on the positive answer, cancelling or going back does nothing.
 */
fun AlertDialogHelper.w(
    dialogContextProvider: WeakReference<Context>,
    fragmentManager: FragmentManager,
    action: AlertType,
    afterClear: () -> Any?
) = showAlertDialog(dialogContextProvider, fragmentManager, action, afterClear, {}, {})
