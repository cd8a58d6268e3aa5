package app.ui.search

/** How the editor's action buttons are aligned, by the integer value of the theme attribute. */
enum class LayoutDirection(val value: Int) {
    START(0),
    CENTER(1),
    END(2);

    companion object {
        fun fromValue(value: Int): LayoutDirection? = entries.firstOrNull { it.value == value }
    }
}
