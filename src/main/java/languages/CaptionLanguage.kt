package languages

/**
 * A language that captions are transcribed in; [languageCode] is what the captions API is sent.
 */
enum class CaptionLanguage(val languageCode: String) {
    ENGLISH("en")
}
