package converters

import app.di8.EffectEditorViewModel

/** Text of a caption as the text renderer takes it. */
object TextConverter {

    /** [text] wrapped into caption lines of at most 20 characters. */
    @JvmStatic
    fun toIntList(text: String): ArrayList<String> = EffectEditorViewModel.splitTextLines(text)
}
