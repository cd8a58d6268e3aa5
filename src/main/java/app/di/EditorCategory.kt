package app.di

/**
 * The photo editor's effect types. The view model switches on their ordinals (0 retouch, 1..7 the
 * filter, overlay, looks, lips, eyes, backdrop and hair lists, 8 adjust), so the order is fixed.
 */
enum class EditorCategory {
    RETOUCH, FILTERS, OVERLAYS, LOOKS, LIPS, EYES, BACKDROP, HAIR, ADJUST, EFFECTS, TEXT, MAKEUP
}
