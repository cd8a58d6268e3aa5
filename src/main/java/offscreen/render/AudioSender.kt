package offscreen.render

/**
 * The pixel layout that the offscreen effect player hands processed frames in: RGBA rows, or packed YUV planes
 * under one of the colour standards that YuvConverter holds coefficients for (by ordinal, 1 to 4).
 */
enum class AudioSender(@JvmField val isRgb: Boolean) {
    RGBA(true),
    YUV_BT601(false),
    YUV_BT601_FULL(false),
    YUV_BT709(false),
    YUV_BT709_FULL(false),
}
