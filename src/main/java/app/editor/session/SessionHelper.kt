package app.editor.session

import languages.CaptionLanguage
import session.LanguageSettings

/**
 * The editing session's files and settings, shared by the editor screens.
 */
interface SessionHelper : SessionEditor, LanguageSettings, app.session.Marker, service.CreationService {
    /** The captions' language is the one that the session file keeps. */
    override fun captionsLanguage(): CaptionLanguage = deserializeCaptionsLanguage()
}
