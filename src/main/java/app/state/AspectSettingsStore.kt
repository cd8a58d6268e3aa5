package app.state

import com.fenriro.sdk.core.AspectRatio
import editor.effects.AspectRatioProvider

/** The aspect that the editor's overlay sizes its views by: the editors' fixed ratio (5:4). */
object AspectSettingsStore {
    class Current(val settings: AspectRatio)

    fun current(): Current = Current(AspectRatioProvider.createAspectRatio().aspectRatio)
}
