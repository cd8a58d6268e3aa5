/*
 * Converts FullImageDataParams into the SDK's FullImageData, choosing the constructor by image
 * type: a single buffer with its row stride, three separate planes with their strides, or a
 * texture image. Each branch builds the same kind of orientation record from the params' camera
 * orientation, mirroring flag and face orientation, except grabbed frames, which use face
 * orientation 0. Both functions are extensions, called inside FullImageDataConverter.run by the
 * controller.
 */
package app.effectplayer

import android.util.Size
import com.fenriro.sdk.core.params.FullImageDataParams
import com.fenriro.sdk.effect_player.CameraOrientation
import com.fenriro.sdk.types.FullImageData
import mask.ImageDataType
import com.fenriro.sdk.core.params.CameraOrientation as ParamsCameraOrientation

object FullImageDataConverter {

    fun FullImageDataParams.toFullImageData(): FullImageData {
        return when(type) {
            ImageDataType.YUV -> {
                // A pixelFormat of 1 takes the single-buffer form with only plane0 and rowStride0;
                // any other value passes all three planes and their strides.
                if (pixelFormat == 1) {
                    return FullImageData(
                        plane0,
                        Size(width, height),
                        rowStride0,
                        FullImageData.Orientation(toCameraOrientation(), isRequireMirroring, faceOrientation)
                    )
                }

                FullImageData(
                    Size(width, height),
                    plane0,
                    plane1,
                    plane2,
                    rowStride0,
                    rowStride1,
                    rowStride2,
                    pixelStride0,
                    pixelStride1,
                    pixelStride2,
                    FullImageData.Orientation(toCameraOrientation(), isRequireMirroring, faceOrientation)
                )
            }
            ImageDataType.TEXTURE -> {
                FullImageData(
                    image,
                    FullImageData.Orientation(toCameraOrientation(), isRequireMirroring, faceOrientation)
                )
            }
            // Grabbed frames are treated as 4 bytes per pixel with no row padding, so width 720
            // gives a row stride of 2880.
            ImageDataType.GRABBED -> {
                FullImageData(
                    plane0,
                    Size(width, height),
                    width * 4,
                    FullImageData.Orientation(toCameraOrientation(), isRequireMirroring, 0)
                )
            }
        }
    }

    /**
     * Maps each params value to the player value of the same angle; the when has no else, so a new
     * params value must be added here before the code compiles.
     */
    fun FullImageDataParams.toCameraOrientation(): CameraOrientation {
        return when(cameraOrientation) {
            ParamsCameraOrientation.DEG_0 -> CameraOrientation.DEG_0
            ParamsCameraOrientation.DEG_90 -> CameraOrientation.DEG_90
            ParamsCameraOrientation.DEG_180 -> CameraOrientation.DEG_180
            ParamsCameraOrientation.DEG_270 -> CameraOrientation.DEG_270
        }
    }
}
