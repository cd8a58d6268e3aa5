/*
 * Reacts to one-shot boolean events, with kind choosing what a true event does. The payload comes
 * from take() on each non-null value. For kind 0 it checks the permission named by
 * activity.storagePermission. It then either sends LoadRootAction to the library view model's
 * loadEvents, or shows a rationale dialog wired to two GarneRexDialogAction callbacks, or launches
 * the fragment's permissionLauncher. Any other kind shows a short toast message instead.
 */
package app.garnerex

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.google.android.gms.internal.measurement.Z1_2
import app.garnerex.AnyOnceValue
import app.garnerex.LoadRootAction
import app.dispatch2.showToastWithOffset

/**
 * kind 0 selects the storage-permission path. Every other value selects the toast path.
 */
class ResultObserver(
    val activity: GarneRexFragment,
    val kind: Int
) : Observer<AnyOnceValue?> {

    /**
     * A null value, a null take() result and false all return without effect. Only a payload that
     * reads as true acts.
     */
    override fun onChanged(value: AnyOnceValue?) {
        when (kind) {
            0 -> {
                if (value != null) {
                    val value = value.take()
                    if (value != null && value as Boolean) {
                        // Request the storage permission, explaining it first when the system asks for that.
                        val context = activity.requireContext()
                        val permissionLauncher = activity.storagePermission
                        val isGranted = ContextCompat.checkSelfPermission(context, permissionLauncher) ==
                                PackageManager.PERMISSION_GRANTED
                        // When permission is already granted, loadEvents receives LoadRootAction at
                        // once. Otherwise loading waits on the rationale dialog actions or the
                        // launcher result.
                        if (isGranted) {
                            val filter = activity.getLibraryViewModel().loadEvents
                            val initialValue = LoadRootAction
                            filter.n(initialValue)
                        } else {
                            // This is true after an earlier denial that did not turn off further
                            // prompts. In that case a dialog explains the request before anything
                            // is launched.
                            val shouldShowRationale = activity.requireActivity().shouldShowRequestPermissionRationale(
                                permissionLauncher)
                            if (shouldShowRationale) {
                                val fm = activity.childFragmentManager
                                val title = activity.getString(2131952396)
                                val message = activity.getString(2131952391)
                                // GarneRexDialogAction kinds 0 and 1 are passed to Z1_2.N as its
                                // last two arguments, after the title, message and false.
                                val onDismiss = GarneRexDialogAction(activity, 0)
                                val onConfirm = GarneRexDialogAction(activity, 1)
                                Z1_2.N(fm, title, message, false, onDismiss, onConfirm)
                            } else {
                                // The system prompt is shown at once. Its result goes to whatever
                                // callback permissionLauncher was registered with.
                                activity.permissionLauncher.launch(permissionLauncher)
                            }
                        }
                    }
                }
                return
            }
            else -> {
                if (value != null) {
                    val value = value.take()
                    if (value != null && value as Boolean) {
                        // context is nullable here, unlike requireContext in kind 0. A fragment
                        // with no context skips the toast instead of throwing.
                        val context = activity.context
                        if (context != null) {
                            val message = context.getString(2131951725)
                            context.showToastWithOffset(0, message)
                        }
                    }
                }
                return
            }
        }
    }
}
