package mask

/**
 * Where a frame's pixels are: in the planes of a camera image (YUV or one RGBA plane), in a
 * texture image, or in a grabbed RGBA buffer.
 */
enum class ImageDataType {
    YUV,
    TEXTURE,
    GRABBED,
}
