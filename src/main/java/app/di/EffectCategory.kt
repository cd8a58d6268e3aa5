package app.di

/**
 * The photo editor's category tabs, in the view model's ordinal order (selectCategory: 0 adjust,
 * 1 retouch, 2 makeup, 3 effects, 4 text).
 */
enum class EffectCategory {
    ADJUST, RETOUCH, MAKEUP, EFFECTS, TEXT
}
