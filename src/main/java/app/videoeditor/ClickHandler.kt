/*
 * Handles the effects sheet's header buttons, with the button chosen by action. Action 0 reports
 * the current selection as applied and closes the sheet. Any other action, in apply mode, applies
 * the selected effect through the adapter's click listener; outside apply mode it closes the sheet
 * with true.
 */
package app.videoeditor

import android.util.Log
import android.view.View
import app.util4.SdkLog
import app.utils.LogConfig

class ClickHandler(private val sheet: EffectsBottomSheet, private val action: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                sheet.notifyChangedResult(true)
                sheet.close(false)
            }
            else -> {
                if (sheet.isApplyMode()) {
                    val checked = sheet.effectsAdapter().findSelectedEffect()
                    // With nothing selected, the sheet stays open and only a warning is logged,
                    // and it is also sent to SdkLog when a reporter is set.
                    if (checked == null) {
                        Log.w("EffectsV2BottomSheet", "Cannot obtain checked effect!", null)
                        if (LogConfig.reporter != null) {
                            SdkLog.log("EffectsV2BottomSheet", "Cannot obtain checked effect!")
                        }
                    } else {
                        sheet.effectsAdapter().clickListener?.onEffectApplied(checked.effect)
                        sheet.close(false)
                    }
                } else {
                    sheet.close(true)
                }
            }
        }
    }
}
