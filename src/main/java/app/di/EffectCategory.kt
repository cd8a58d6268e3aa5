package app.di

/**
 * The kinds of action that a photo editor effect performs.
 */
enum class EffectCategory {
    ADJUST, EFFECTS, TEXT, BACKDROP, RETOUCH, MAKEUP
}
