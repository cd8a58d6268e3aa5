/*
 * Shows at most one loading dialog per FragmentManager under TAG and forwards progress to it. show
 * creates a dialog only when no fragment with that tag exists, keeping only a weak reference to
 * it. setProgress clamps to 0..100 and does nothing once the reference is cleared.
 */
package app.loading

import android.util.Log
import androidx.fragment.app.FragmentManager
import editor.effects.LoadingType
import app.util4.SdkLog
import app.utils.LogConfig
import java.lang.ref.WeakReference

class LoadingScreenController {
    var dialogReference: WeakReference<LoadingFragment>? = null

    fun show(
        fragmentManager: FragmentManager,
        loadingType: LoadingType,
        doOnCancel: () -> Any?
    ) {
        if (fragmentManager.findFragmentByTag(TAG) == null) {
            dialogReference = WeakReference(LoadingFragment.newInstance(loadingType)).also {
                it.get()?.let { screen ->
                    screen.doOnCancel = doOnCancel
                    screen.show(fragmentManager, TAG)
                }
            }
        }
    }

    fun setProgress(progress: Int) {
        dialogReference?.get()?.let { fragment ->
            try {
                // For example, 130 shows as 100 and -5 as 0. Reading binding after the view is
                // destroyed throws; this is caught and logged instead.
                fragment.binding.loadingScreenProgressView.setProgress(
                    progress.coerceIn(0..100),
                    true
                )
            } catch (e: Exception) {
                val message = "Binding destroyed"
                Log.w(TAG, message, e)
                if (LogConfig.reporter != null) {
                    SdkLog.log(TAG, message)
                }
            }
        }
    }

}

private const val TAG = "EditorLoadingScreen"
