package app.localaudio

import app.editor5.EditorConfig
import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.ve.data.EditorAspectSettings
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// caseId 0: file observer callback that flags the device for reload;
// any other caseId: builds the editor config from an aspect ratio and a duration.
class CallbackFunction(
    val caseId: Int,
    val first: Any?,
    val second: Any?
) : Function2<Any?, Any?, Any?> {

    /**
     * caseId 0 expects first to be a DispatchFunction0 and second a LocalGarneRexDevice; any
     * other pairing fails with ClassCastException.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (caseId) {
            0 -> {
                @Suppress("UNCHECKED_CAST") val dispatch = first as () -> Any?
                val device = second as LocalGarneRexDevice
                (p1 as Int).javaClass
                val s = p2 as String
                dispatch()
                if (true) device.needsReload = true
                return Unit
            }
            else -> {
                val ratio = first as Double?
                val duration = second as Long?
                val scope = p1 as Scope
                val params = p2 as ParametersHolder
                val settings: EditorAspectSettings?
                if (ratio != null) {
                    val doubleValue: Double = ratio
                    // Rounding to four decimals lets computed ratios hit the presets, e.g. 16/9 =
                    // 1.77777… becomes 1.7778 and 4/5 = 0.8; other values keep the exact ratio
                    // through Original.
                    settings = when (Math.round(
                        Math.pow(10.0, 4.0) * doubleValue) / Math.pow(10.0, 4.0)) {
                        1.7778 -> EditorAspectSettings._16_9
                        0.5625 -> EditorAspectSettings._9_16
                        1.3333 -> EditorAspectSettings._4_3
                        0.8 -> EditorAspectSettings._4_5
                        else -> EditorAspectSettings.Original(AspectRatio(doubleValue))
                    }
                } else {
                    // Without a ratio no aspect settings are passed.
                    settings = null
                }
                // A missing duration defaults to 60000.
                val l = duration ?: 60000L
                return EditorConfig(maxTotalVideoDurationMs = l, aspectSettings = settings)
            }
        }
    }
}
