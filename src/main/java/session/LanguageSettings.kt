package session

import languages.CaptionLanguage

/** The editor's saved settings as the captions read them: the language the captions were made in. */
interface LanguageSettings {
    fun captionsLanguage(): CaptionLanguage
}
