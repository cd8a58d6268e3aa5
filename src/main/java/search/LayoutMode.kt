package search

/**
 * Where an effect item's title sits against its image, as the layout_mode attribute sets it:
 * [NONE] keeps the title hidden over the image's bottom, [CENTER] puts it below the image, [START]
 * pins only the image. [value] is the attribute's value.
 */
enum class LayoutMode(val value: Int) {
    NONE(0),
    CENTER(1),
    START(2)
}
