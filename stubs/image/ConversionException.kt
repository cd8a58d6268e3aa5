// Stand-in for CameraX's image conversion failure as the app's merged code names it (the capture
// pipeline's internal error, not public): a frame that couldn't be turned into a bitmap.
package image

class ConversionException(message: String, cause: Throwable?) : Exception(message, cause)
