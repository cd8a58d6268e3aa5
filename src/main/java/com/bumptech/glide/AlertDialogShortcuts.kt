package com.bumptech.glide

import alert.dialog.AlertDialogHelper
import android.content.Context
import androidx.fragment.app.FragmentManager
import app.effects.media.AlertType
import java.lang.ref.WeakReference

/**
 * The captions sheet's short form of [AlertDialogHelper.showAlertDialog] (w, a shortened name the sheet imports): asks to
 * confirm [action]; [afterClear] runs once it is confirmed, cancel and back only close the dialog.
 */
fun AlertDialogHelper.w(
    dialogContextProvider: WeakReference<Context>,
    fragmentManager: FragmentManager,
    action: AlertType,
    afterClear: () -> Any?,
) = showAlertDialog(dialogContextProvider, fragmentManager, action, afterClear, {}, {})
