/*
 * Supplies shared lambdas for picking caption audio files and for reading an effect's title.
 */
package app.editor3

import com.fenriro.sdk.core.effects.Effect2
import java.io.File

internal object EditorFileEffectFilter {

    /**
     * Example: dir/caption_2.m4a matches, while dir/caption_2.mp4 and dir/song.m4a do not.
     */
    val captionAudioFilter: (File) -> Boolean =
        { file ->
            val name = file.toString()
            name.endsWith("m4a") && name.contains("caption_")
        }

    val effectSelector: (Effect2) -> String =
        { effect -> effect.title }
}
