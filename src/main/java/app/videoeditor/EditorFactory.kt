package app.videoeditor

import android.util.Log
import editor.effects.EditorArgsV2
import app.utils.LogConfig
import app.util4.SdkLog

/**
 * The editor screens' shared companion: the sheets' companions are EditorFactory too (as the touch dispatcher reads
 * them), and [Default] is the one its Kotlin callers reach through the class name.
 */
open class EditorFactory {
    companion object Default : EditorFactory()

    /**
     * Fragment arguments are restored when the sheet is recreated, so these settings survive
     * recreation.
     */
    fun createDialog(
        supportsApplyAll: Boolean,
        supportsTouchOutside: Boolean,
        title: String,
        maxHeight: Int,
    ): EffectsBottomSheet {
        return EffectsBottomSheet().apply {
            arguments = LogConfig.bundleOf(
                "MAX_HEIGHT" to maxHeight,
                "EXTRA_TITLE" to title,
                "EXTRA_SUPPORT_APPLY_ALL" to supportsApplyAll,
                "EXTRA_ALLOW_OUTSIDE_TOUCHES" to supportsTouchOutside
            )
        }
    }

    /**
     * The args travel in the arguments bundle, so the fragment gets them back after recreation.
     */
    fun newFragment(args: EditorArgsV2): EditorV2Fragment {
        Log.d("VEV2EditorFragment", "newInstance")
        if (LogConfig.remoteLogger != null) {
            SdkLog.log("VEV2EditorFragment", "newInstance")
        }
        return EditorV2Fragment().apply {
            arguments = LogConfig.bundleOf(
                "EXTRA_EDITOR_ARGS" to args
            )
        }
    }
}
