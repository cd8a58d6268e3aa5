package text.style

/** The groups of text styles: plain, several colours, and colour gradients. */
enum class TextStyleData {
    BASIC,
    MULTICOLOR,
    GRADIENT
}
