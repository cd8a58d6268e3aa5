package app.welvefen

import android.content.Context
import android.util.Log
import app.effects.media.ImageConverter
import app.effects.media.MediaEffect
import app.license.Platform
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import app.media7.Releasable
import java.io.File

public class EffectAvailabilityChecker(
    private val context: Context,
    private val storageEffectsDir: String,
    val imageConverter: ImageConverter
) : Releasable {

    private var mediaEffect: MediaEffect? = null

    // The names the AR handler reads (CameraAREffectHandler builds the background effect from them
    // and records the model it built, which release() then releases).
    val appContext: Context get() = context
    val effectsDir: String get() = storageEffectsDir
    var currentImage: MediaEffect?
        get() = mediaEffect
        set(value) { mediaEffect = value }

    /**
     * Only "BeautyBGEffects" is checked, and every other effect counts as available. That effect
     * needs platform support for background separation and a non-empty folder of that name under
     * storageEffectsDir.
     */
    fun isEffectAvailable(effect: ArEffect): Boolean {
        if (effect.name == "BeautyBGEffects") {
            val file = File(storageEffectsDir, "BeautyBGEffects")
            if (!Platform.license().supportsBgSeparation) {
                Log.w("BgPickerDialog", "!!! GREEN SCREEN FEATURE IS NOT AVAILABLE: background separation is not supported")
                return false
            }

            // The effect is usable only if its folder exists and holds files
            if (file.exists() && file.listFiles().orEmpty().size != 0) {
                return true
            }
            Log.w("BgPickerDialog", "!!! GREEN SCREEN OR WEATHERMAN FEATURE IS NOT AVAILABLE: effect is not found")

            return false
        }

        return true
    }

    /**
     * A second call does nothing, because the field is nulled after release.
     */
    override fun release() {
        (mediaEffect as? Releasable)?.release()
        mediaEffect = null
    }
}
