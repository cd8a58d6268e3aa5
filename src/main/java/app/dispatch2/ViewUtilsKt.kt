/*
 * Holds permission arrays chosen by SDK level when the file is loaded, plus context and view
 * helpers. The snackbar helpers all tint the bar with the same colour resource. The toast helper
 * cancels whatever toast it last showed, so only the newest one is visible.
 */
package app.dispatch2

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.drawable.VectorDrawable
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.annotation.AttrRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import app.R
import com.fenriro.sdk.ve.flow.WelveFenActivity
import com.google.android.material.snackbar.Snackbar
import java.lang.ref.WeakReference

/**
 * On API 33 and up this holds image and video read permissions, otherwise external storage; above
 * API 28 media location is added, so API 30 gives READ_EXTERNAL_STORAGE plus
 * ACCESS_MEDIA_LOCATION.
 */
val mediaPermissionsExtended = mutableListOf<String>().apply {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        add(Manifest.permission.READ_MEDIA_IMAGES)
        add(Manifest.permission.READ_MEDIA_VIDEO)
    } else {
        add(Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
        add(Manifest.permission.ACCESS_MEDIA_LOCATION)
    }
}.toTypedArray()

/**
 * Same choice as above, but without the video permission.
 */
val mediaPermissions = mutableListOf<String>().apply {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        add(Manifest.permission.READ_MEDIA_IMAGES)
    } else {
        add(Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
        add(Manifest.permission.ACCESS_MEDIA_LOCATION)
    }
}.toTypedArray()

val cameraAndMicPermissions = arrayOf(
    Manifest.permission.CAMERA,
    Manifest.permission.RECORD_AUDIO
)

val Context.inflater: LayoutInflater
    get() = LayoutInflater.from(this)

/**
 * Returns the resource id the theme attribute points to, or 0 when the attribute does not resolve,
 * because a fresh TypedValue keeps resourceId 0.
 */
@AttrRes
fun Context.resolveThemeResourceId(@AttrRes resId: Int): Int {
    with(TypedValue()) {
        theme.resolveAttribute(resId, this, true)
        return resourceId
    }
}

/**
 * Null when the mic drawable is not a VectorDrawable.
 */
val Context.vectorDrawable: VectorDrawable?
    get() = getDrawable(R.drawable.mic)
        .let {
            if (it is VectorDrawable) {
                it
            } else {
                null
            }
        }

fun showSnackbarInDialog(dialog: Dialog?, anchorView: View, message: String) {
    // Returns quietly when there is no dialog or it has no window.
    val decorView = dialog?.window?.decorView ?: return

    showSnackbarAnchored(decorView, anchorView, message)
}


/**
 * True only when every permission is granted, so an empty array gives true.
 */
fun Context.hasAllPermissions(permissions: Array<String>): Boolean = !permissions.map {
    ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
}.contains(false)

/**
 * True when the activity's shouldShowRequestPermissionRationale is true for at least one
 * permission; an empty array gives false.
 */
fun WelveFenActivity.shouldShowAnyRationale(permissions: Array<String>): Boolean =
    permissions.map {
        shouldShowRequestPermissionRationale(it)
    }.contains(true)

/**
 * Returns the shown snackbar so the caller can dismiss or change it.
 */
fun makeTintedSnackbar(view: View, text: String): Snackbar {
    val snackbar = Snackbar.make(view, text, Snackbar.LENGTH_SHORT)
    snackbar.view.backgroundTintList = ColorStateList.valueOf(
        snackbar.context.getColor(R.color.ios_tonal_button_background_off_variant)
    )
    snackbar.show()
    return snackbar
}

fun showTintedSnackbar(
    view: View,
    @StringRes resId: Int
) {
    val snackbar = Snackbar.make(view, view.resources.getText(resId), Snackbar.LENGTH_SHORT)
    snackbar.view.backgroundTintList = ColorStateList.valueOf(
        snackbar.context.getColor(R.color.ios_tonal_button_background_off_variant)
    )
    snackbar.show()
}

/** The same snackbar shown on this view (the callers' extension form). */
@JvmName("showTintedSnackbarOnView")
fun View.showTintedSnackbar(@StringRes resId: Int) = showTintedSnackbar(this, resId)

fun showSnackbarAnchored(view: View, anchorView: View, text: String) {
    val snackbar = Snackbar.make(view, text, Snackbar.LENGTH_SHORT)
    snackbar.view.backgroundTintList = ColorStateList.valueOf(
        snackbar.context.getColor(R.color.ios_tonal_button_background_off_variant)
    )

    // The anchor places the snackbar just above anchorView rather than at the bottom of view.
    snackbar.setAnchorView(anchorView)
    snackbar.show()
}

/**
 * A weak reference, so remembering the last toast does not keep it alive.
 */
private var lastToast: WeakReference<Toast>? = null

/** The same toast for a caller that hands the context in (the interaction screen's refusal). */
fun showToastWithOffset(heightOffsetPx: Int, context: Context, message: String) =
    context.showToastWithOffset(heightOffsetPx, message)

fun Context.showToastWithOffset(heightOffsetPx: Int, message: String) {
    // The top offset is the caller's pixels plus the toast_offset dimension, e.g. 40 plus 16 gives
    // 56 px from the top.
    val offset = heightOffsetPx + this.resources.getDimensionPixelSize(R.dimen.toast_offset)

    val toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply {
        setGravity(Gravity.TOP, 0, offset)
    }

    // Cancelling the previous toast first stops toasts from queuing behind each other.
    lastToast?.get()?.cancel()
    lastToast = WeakReference(toast)
    toast.show()
}
