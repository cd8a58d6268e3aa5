package K4

/**
 * Where TitledImageView puts its title and subtitle relative to the image; value is the
 * description_position attribute's value.
 */
enum class DescriptionPosition(val value: Int) {
    NONE(0),
    START(1),
    END(2),
    ON_BOTTOM(3);

    companion object {
        /**
         * An unknown value gives NONE.
         */
        fun fromValue(value: Int): DescriptionPosition = entries.firstOrNull { it.value == value } ?: NONE
    }
}
