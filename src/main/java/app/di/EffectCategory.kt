package app.di

import io.ion.app.R

/**
 * The photo editor's category tabs, in the view model's ordinal order (selectCategory: 0 adjust,
 * 1 retouch, 2 makeup, 3 effects, 4 text), each with the name and the icon its tab shows.
 */
enum class EffectCategory(val nameResId: Int, val iconResId: Int) {
    ADJUST(R.string.photo_tab_adjust, R.drawable.photo_ic_brightness),
    RETOUCH(R.string.photo_tab_retouch, R.drawable.photo_ic_tab_retouch),
    MAKEUP(R.string.photo_tab_makeup, R.drawable.photo_ic_tab_makeup),
    EFFECTS(R.string.photo_tab_effects, R.drawable.ic_effects_add_filter),
    TEXT(R.string.photo_tab_text, R.drawable.photo_ic_tab_text)
}
