package languages

/**
 * A language that captions are transcribed in; [languageCode] is what the captions API is sent.
 */
enum class CaptionLanguage(val languageCode: String) {
    ENGLISH("en");

    /** The language's name as the device's locale writes it, for the language rows. */
    val title: CharSequence get() = java.util.Locale(languageCode).displayLanguage
}
