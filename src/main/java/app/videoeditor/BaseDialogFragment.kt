/*
 * Base for the editor's dialog sheets. It builds an ActionDialog with a SheetShowListener and
 * clears the dim behind the window on start unless a subclass opts out. close runs
 * onCloseRequested only when changes are accepted, then dismisses and notifies dismissListener.
 * Theme and duration formatters come from lazies: the formatters are resolved through
 * ServiceResolver with named Koin qualifiers.
 */
package app.videoeditor

import android.app.Dialog
import android.os.Bundle
import android.view.WindowManager
import app.common.ValueProvider
import org.koin.core.qualifier.named
import app.garnerex.ActionDialog
import app.garnerex.SheetShowListener
import dialogs.BaseEditorDialog
import app.editor.state.SwitchLambda
import com.fenriro.sdk.core.ui.widget.CustomFrameLayout

abstract class BaseDialogFragment(contentLayoutId: Int) : BaseEditorDialog(contentLayoutId) {

    /**
     * Called with Unit after every close, accepted or not.
     */
    var dismissListener: (Any?) -> Any? = { }
    /** Told of each touch on the sheet's frame after the activity got it. */
    open var touchListener: (android.view.MotionEvent) -> Unit = { }
    abstract fun onCloseRequested()
    abstract fun isDismissible(): Boolean
    /**
     * The value from ValueProvider 22 must be a Number; themeResource converts it to Int on each
     * read.
     */
    val themeResourceState = lazy(LazyThreadSafetyMode.NONE, ValueProvider(22, this))
    /**
     * Resolved on first read under a lock, as LazyThreadSafetyMode.SYNCHRONIZED allows reads from
     * any thread.
     */
    val timelineDurationFormatterState =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED, ServiceResolver(this, named("timelineDurationFormatter"), 0))
    /** The timeline formatter's lazy as the merged Java code (ProviderSupplier) reads it. */
    @JvmField
    val timelineDurationFormatter = timelineDurationFormatterState
    val secondsDurationFormatterState =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED, ServiceResolver(this, named("secondsDurationFormatter"), 1))
    val themeResource: Int
        get() = (themeResourceState.value as Number).toInt()

    /** The sheet's content height: its theme's sheet height. */
    fun contentHeight(): Int = themeResource

    /** Writes a duration as the timeline shows it. */
    val timeFormatter get() = timelineDurationFormatterState.value as app.media3.DurationFormatter
    
    open fun shouldClearDimFlag(): Boolean = true

    final override fun onStart() {
        super.onStart()

        // The flag is cleared after super.onStart, once the dialog's window exists; subclasses
        // returning false keep the dim.
        if (shouldClearDimFlag()) dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    final override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val theme = this.theme
        val dialog = ActionDialog(this, context, theme, 2)
        dialog.setOnShowListener(SheetShowListener(dialog, this, 3))
        return dialog
    }

    fun close(acceptChanges: Boolean) {
        if (acceptChanges) onCloseRequested()
        dialog?.dismiss()
        dismissListener(Unit)
    }

    fun getColorByTheme(themeColorRef: Int): Int {
        return requireContext().getColor(themeColorRef)
    }

    fun setMotionListener(view: CustomFrameLayout) {
        view.setMotionEventListener(SwitchLambda(28, this))
    }
}
