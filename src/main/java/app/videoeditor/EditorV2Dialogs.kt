package app.videoeditor

import alert.dialog.AlertDialogDefaults
import alert.dialog.AlertDialogHelper
import android.content.Context
import androidx.fragment.app.FragmentManager
import app.effects.media.AlertType
import java.lang.ref.WeakReference

// The V2 editor's confirmation dialogs: the shortened c_2.w of its screens hands on to AlertDialogDefaults.w.

fun com.bumptech.glide.c_2.w(
    helper: AlertDialogHelper,
    contextRef: WeakReference<Context>,
    fragmentManager: FragmentManager,
    alertType: AlertType,
    doOnPositive: () -> Any?,
    doOnNegative: (() -> Any?)?,
    doOnBack: (() -> Unit)?,
    defaultsMask: Int,
) = AlertDialogDefaults.w(helper, contextRef, fragmentManager, alertType, doOnPositive, doOnNegative, doOnBack, defaultsMask)

/** The preview screen's confirmation dialogs. */
val PreviewViewModel.dialogManager: AlertDialogHelper get() = confirmationDialogProvider

/** The same for an editor confirmation: its dialog is the confirmation's alert type. */
fun com.bumptech.glide.c_2.w(
    helper: AlertDialogHelper,
    contextRef: WeakReference<Context>,
    fragmentManager: FragmentManager,
    type: editor.effects.ConfirmationType,
    doOnPositive: () -> Any?,
    doOnNegative: (() -> Any?)?,
    doOnBack: (() -> Unit)?,
    defaultsMask: Int,
) = w(helper, contextRef, fragmentManager, type.alertType, doOnPositive, doOnNegative, doOnBack, defaultsMask)
