package app.di

/**
 * The photo editor's tool categories.
 */
enum class EditorCategory {
    ADJUST, FILTERS, EFFECTS, OVERLAYS, TEXT, BACKDROP, RETOUCH, MAKEUP, LOOKS, EYES, LIPS, HAIR
}
