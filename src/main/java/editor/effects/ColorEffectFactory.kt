/*
 * Builds a colour-grading effect that spans the whole video from an Effect2 description. The LUT
 * is loaded from the effect's URI at the given size. On success it is wrapped in a
 * VisualTimedEffect whose start and end come from the DurationHelper. A failure is logged and
 * turned into null, so callers must handle a missing effect.
 */
package editor.effects

import android.os.ParcelUuid
import android.util.Log
import android.util.Size
import app.lut.LutEffect
import app.util4.SdkLog
import app.utils.LogConfig
import app.video2.DurationHelper
import com.fenriro.sdk.core.effects.Effect2
import effect.keys.EffectRegistry
import effect.timeline.TimelineEffect
import java.io.IOException
import effect.timeline.VisualTimedEffect

object ColorEffectFactory {
    fun createColorEffectFullVideo(
        effect: Effect2,
        size: Size,
        durationHelper: DurationHelper,
    ): VisualTimedEffect? {

        val tag = "ColorEffectsRepository"
        val error = "Cannot create color effect to full video!"

        // An IOException here yields null, which also takes the fallback branch below, so a failed
        // load logs two warnings.
        val colorDrawable: LutEffect? = try {
            EffectRegistry.loadBitmapFromPath(
                effect.effectUri.toString(),
                size
            )
        } catch (e: IOException) {
            Log.w(tag, "Cannot create color effect drawable", e)
            if (LogConfig.externalLogger != null) {
                SdkLog.w(tag, "Cannot create color effect drawable")
            }
            null
        }

        return colorDrawable?.let {
            // The message is built but not written to any log
            val msg = "createColorEffectFullVideo = ${effect.title}"

            val totalDuration = durationHelper.totalDurationMs
            // Positions 0 and totalDurationMs are the first and last points of the combined
            // timeline, so the effect covers every clip.
            val timeStartTimeBundle = durationHelper.getTimeBundleFromTotalPosition(0)
            val timeEndTimeBundle = durationHelper.getTimeBundleFromTotalPosition(totalDuration)

            val colorTimedEffect = VisualTimedEffect(
                colorDrawable,
                startTimeBundle = timeStartTimeBundle,
                startTotal = 0,
                endTimeBundle = timeEndTimeBundle,
                endTotal = totalDuration.toInt(),
                uri = effect.effectUri,
                name = effect.title,
                v2Uuid = ParcelUuid(colorDrawable.getUuid())
            )

            colorTimedEffect
        } ?: run {
            Log.w(tag, error)
            if (LogConfig.externalLogger != null) {
                SdkLog.w(tag, error)
            }
            null
        }
    }
}
