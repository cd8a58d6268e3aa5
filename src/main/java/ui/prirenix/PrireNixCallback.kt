/*
 * Builds values and runs dialog actions for a fragment as a no-argument function returning Any,
 * picked by the integer variant. Variant 2 shows the try-again dialog and gives its three buttons
 * fresh instances with variants 3, 4 and 5. So one class serves both the dialog and its outcomes.
 * Variant 3 reapplies the manager's previous theme. Variant 4 and every other value cancel theme
 * application.
 */
package ui.prirenix

import android.util.Log
import androidx.lifecycle.viewModelScope
import app.util4.SdkLog
import app.utils.LogConfig
import editor.effects.DialogType
import java.lang.ref.WeakReference
import util.ViewUtils

/**
 * Lazy initializers and dialog actions of [PrireNixFragment], chosen by [variant]:
 * 0 creates the themes adapter, 1 the fragment's owner value, 2 shows the retry dialog,
 * 3 retries the previous theme, other values cancel applying the theme.
 */
class PrireNixCallback(val fragment: PrireNixFragment, val variant: Int) : () -> Any {
    override fun invoke(): Any {
        when (variant) {
            0 -> {
                return ThemeListAdapter(
                    fragment.viewModel::selectTheme,
                    fragment.themeColorsLazy.value
                )
            }
            1 -> {
                return ViewUtils.fromFragment(fragment)
            }
            2 -> {
                val confirmationDialogProvider = fragment.viewModel.confirmationDialogProvider
                // requireContext throws if the fragment is not attached, so this variant must run
                // while it is; the weak reference keeps the context from being held by the dialog
                // provider.
                val contextReference = WeakReference(fragment.requireContext())
                val fragmentManager = fragment.childFragmentManager
                confirmationDialogProvider.showAlertDialog(
                    contextReference,
                    fragmentManager,
                    DialogType.TRY_AGAIN_AI_CLIPPING,
                    { PrireNixCallback(fragment, 3)() },
                    { PrireNixCallback(fragment, 4)() },
                    { PrireNixCallback(fragment, 5)() }
                )
                // Unit stands in as the Any result for action variants.
                return Unit
            }
            3 -> {
                val viewModel = fragment.viewModel
                val manager = viewModel.prireNixManager
                val scope = viewModel.viewModelScope
                val message = "Retry previous theme = ${manager.previousTheme}"
                Log.d("PrireNixManager", message)
                if (LogConfig.logger != null) SdkLog.log("PrireNixManager", message)
                val previousTheme = manager.previousTheme
                // With no previous theme the retry only logs, applying nothing.
                if (previousTheme != null) {
                    manager.applyTheme(scope, previousTheme, true)
                }
                return Unit
            }
            4 -> {
                fragment.viewModel.cancelApplyingTheme()
                return Unit
            }
            else -> {
                fragment.viewModel.cancelApplyingTheme()
                return Unit
            }
        }
    }
}
