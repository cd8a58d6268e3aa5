package encoding

import com.fenriro.sdk.core.effects.AutoCutVideoSource

/**
 * What the AI clipping engine works on: the folder it writes the clips' segments to, its templates
 * folder, and the source clips ([themes]) it cuts themes from.
 */
class EncodingSettings(
    val segmentsDir: String,
    val templatesDir: String,
    val themes: List<AutoCutVideoSource>,
)
