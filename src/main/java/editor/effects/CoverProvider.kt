package editor.effects

/**
 * The cover of the session being made, as the video creation screen holds it (WelveFenViewModel's
 * coverProvider): nothing reads it yet.
 */
class CoverProvider
