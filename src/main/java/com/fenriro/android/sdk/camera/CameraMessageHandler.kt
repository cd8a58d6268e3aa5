package com.fenriro.android.sdk.camera

import android.graphics.ImageFormat
import android.graphics.Rect
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CaptureRequest
import android.media.ImageReader
import android.os.Message
import android.util.Log
import cameracontrol.CameraController2
import app.camera.device.CameraFacing
import cameracontrol.FocusPoint
import app.sdk.FpsMode
import cameracontrol.OpenRequest
import cameracontrol.ReleaseRequest
import app.utils.LogConfig
import java.util.Collections
import app.util4.SdkLog
import worker.BaseMessageHandler
import worker.BaseWorkThread

/**
 * Dispatches camera commands by msg.what. Codes without a branch throw.
 */
internal class CameraMessageHandler(thread: BaseWorkThread) : BaseMessageHandler(thread) {

    override fun handleMessage(msg: Message) {
        // With no controller attached, the message is logged and dropped.
        val cameraController2 = worker as CameraController2?
        if (cameraController2 == null) {
            Log.e("CameraFenriro", "NO camera thread!", null)
            if (LogConfig.instance != null) {
                SdkLog.log("CameraFenriro", "NO camera thread!")
            }
            return
        }
        when (msg.what) {
            0 -> {
                val releaseReq = msg.obj as ReleaseRequest
                (cameraController2 as CameraMessageTarget).release()
                // Counted down only after release returns, so the waiting thread resumes once the
                // camera is released.
                releaseReq.latch.countDown()
            }

            1 -> {
                val openReq = msg.obj as OpenRequest
                val facing = openReq.facing
                val zoom = openReq.zoomLevel
                val flash = openReq.flash
                val camera = (cameraController2 as CameraMessageTarget).camera as Camera2
                Log.d("CameraFenriro", "Open camera and start preview")
                if (LogConfig.instance != null) {
                    SdkLog.log("CameraFenriro", "Open camera and start preview")
                }
                // The zoom level is on a 0..1000 scale. Example: maxZoom=4 and zoom=500 give
                // 1+3*500/1000=2.5. Without maxZoom, the crop is computed for 1.0. All fields are
                // set before openCamera so the new session uses them.
                camera.zoomLevel = zoom
                camera.facing = facing
                camera.flashEnabled = flash
                val maxZoom = camera.maxZoom
                camera.cropRegion = camera.computeCropRegion(
                    if (maxZoom != null) 1.0f + (maxZoom - 1.0f) * zoom / 1000.0f else 1.0f
                )
                camera.aeRegion = null
                camera.openCamera(camera.facing)
            }

            2 -> ((cameraController2 as CameraMessageTarget).camera as Camera2)
                .stopPreviewAndClose()

            3 -> {
                // no camera action for this message
            }

            8 -> {
                val zoomLevel = msg.arg1
                val camera = (cameraController2 as CameraMessageTarget).camera as Camera2
                val message = "applyZoom = $zoomLevel"
                Log.d("CameraFenriro", message)
                if (LogConfig.instance != null) {
                    SdkLog.log("CameraFenriro", message)
                }
                camera.zoomLevel = zoomLevel
                val maxZoom = camera.maxZoom
                // Unlike the open path, an unknown maxZoom passes null to computeCropRegion.
                val zoom = if (maxZoom != null) (maxZoom - 1.0f) * zoomLevel / 1000.0f + 1.0f else null
                camera.aeRegion = null
                camera.cropRegion = camera.computeCropRegion(zoom)
                camera.createCaptureRequestBuilder(null)?.let {
                    camera.submitRequest(true, it, camera.captureCallback)
                }
            }

            11 -> {
                val flashOn2 = msg.arg1 > 0
                val camera = (cameraController2 as CameraMessageTarget).camera as Camera2
                val message = "setFlashEnable = $flashOn2"
                Log.d("CameraFenriro", message)
                if (LogConfig.instance != null) {
                    SdkLog.log("CameraFenriro", message)
                }
                camera.flashEnabled = flashOn2
                // Only the back camera acts on the flag. Without a session, the camera is reopened
                // so the flag takes effect on open.
                if (camera.facing == CameraFacing.BACK) {
                    if (camera.captureSession != null) {
                        camera.createCaptureRequestBuilder(null)?.let {
                            camera.submitRequest(true, it, camera.captureCallback)
                        }
                    } else {
                        camera.closeCamera()
                        camera.openCamera(camera.facing)
                    }
                }
            }

            10 -> {
                val camera = (cameraController2 as CameraMessageTarget).camera as Camera2
                try {
                    // Preview repeating stops first and is not restarted here. Any null from the
                    // !! calls or an access error is caught and only logged, leaving preview
                    // stopped.
                    camera.captureSession!!.stopRepeating()
                    camera.closeImageReader()
                    val imageReader = ImageReader.newInstance(
                        camera.photoSize!!.width,
                        camera.photoSize!!.height,
                        ImageFormat.JPEG,
                        2
                    )
                    camera.imageReader = imageReader
                    imageReader.setOnImageAvailableListener(PhotoImageListener(camera), null)
                    val builder = camera.cameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE)
                    val maxZoom = camera.maxZoom
                    // The crop is set only when zoom is possible and the crop differs from the
                    // full active array.
                    if (maxZoom != null && maxZoom > 1.0f) {
                        val activeArraySize = camera.activeArraySize
                        if (activeArraySize != null) {
                            val cropRegion = camera.cropRegion
                            if (cropRegion != null && activeArraySize != cropRegion) {
                                builder.set(CaptureRequest.SCALER_CROP_REGION, camera.cropRegion)
                            }
                        }
                    }
                    if (camera.flashEnabled) {
                        // 2 equals CaptureRequest FLASH_MODE_TORCH.
                        builder.set(CaptureRequest.FLASH_MODE, 2)
                    }
                    builder.addTarget(imageReader.surface)
                    // The session holds only the JPEG surface, so no preview frames arrive during
                    // the photo.
                    camera.cameraDevice!!.createCaptureSession(
                        Collections.singletonList(imageReader.surface),
                        PhotoSessionCallback(camera, builder),
                        camera.backgroundHandler
                    )
                } catch (err: Exception) {
                    Log.e("CameraFenriro", "Error while requesting HI RES photo", err)
                    if (LogConfig.instance != null) {
                        SdkLog.log("CameraFenriro", "Error while requesting HI RES photo")
                    }
                }
            }

            14 -> {
                val enable = msg.arg1 == 1
                ((cameraController2 as CameraMessageTarget).camera as Camera2)
                    .previewReady = enable
            }

            // Same action as code 2.
            6 -> ((cameraController2 as CameraMessageTarget).camera as Camera2)
                .stopPreviewAndClose()

            12 -> {
                val point = msg.obj as FocusPoint
                val x = point.x
                val y = point.y
                val width = point.width
                val height = point.height
                val camera = (cameraController2 as CameraMessageTarget).camera as Camera2
                val captureCallback = camera.captureCallback
                val message = "setAEPoint x:y  = $x:$y w:h = $width:$height lockAE = false"
                Log.d("CameraFenriro", message)
                if (LogConfig.instance != null) {
                    SdkLog.log("CameraFenriro", message)
                }
                // Screen axes are swapped against the sensor. Screen y gives sensor x, flipped for
                // the front camera; screen x gives sensor y, always flipped.
                val heightF = height.toFloat()
                // Screen coordinates are rotated relative to the sensor
                val relativeX = if (camera.facing == CameraFacing.BACK) y / heightF else (heightF - y) / heightF
                val widthF = width.toFloat()
                val relativeY = (widthF - x) / widthF
                val region = camera.cropRegion ?: camera.activeArraySize
                val rect: Rect?
                if (region != null) {
                    val centerX = Math.round(relativeX * region.width())
                    val centerY = Math.round(relativeY * region.height())
                    // The region is 1/10 of the width and 1/10 of the height times 16/9. Example:
                    // 4000x3000 gives 400x533.
                    val regionWidth = Math.round(region.width() / 10.0f)
                    val regionHeight = Math.round(region.height() / 10.0f * 16.0f / 9.0f)
                    var left = region.left
                    val requestedLeft = centerX + left - regionWidth / 2
                    val right = region.right
                    // left never goes below region.left, then is pulled back so the rect ends at
                    // or before right. Top is handled the same way. Example: relativeX=0 gives
                    // requestedLeft=left-200, so left is kept.
                    if (requestedLeft >= left) {
                        left = requestedLeft
                    }
                    if (left + regionWidth > right) {
                        left = right - regionWidth
                    }
                    var top = region.top
                    val requestedTop = centerY + top - regionHeight / 2
                    val bottom = region.bottom
                    if (requestedTop >= top) {
                        top = requestedTop
                    }
                    if (top + regionHeight > bottom) {
                        top = bottom - regionHeight
                    }
                    rect = Rect(left, top, regionWidth + left, regionHeight + top)
                } else {
                    rect = null
                }
                camera.aeRegion = rect
                // The order matters: a repeating request with the new AE region, then a repeating
                // request with argument 0 watched by MeteringCaptureCallback, then a single
                // request with argument 1.
                camera.createCaptureRequestBuilder(null)?.let {
                    camera.submitRequest(true, it, captureCallback)
                }
                camera.createCaptureRequestBuilder(0)?.let {
                    camera.submitRequest(true, it, MeteringCaptureCallback(camera))
                }
                camera.createCaptureRequestBuilder(1)?.let {
                    camera.submitRequest(false, it, captureCallback)
                }
            }

            7 -> {
                // no camera action for this message
            }

            9 -> {
                // no camera action for this message
            }

            15 -> {
                val fpsMode = msg.obj as FpsMode
                val camera = (cameraController2 as CameraMessageTarget).camera as Camera2
                val message = "setFpsMode = ${fpsMode.name}"
                Log.d("CameraFenriro", message)
                if (LogConfig.instance != null) {
                    SdkLog.log("CameraFenriro", message)
                }
                // A changed fps mode also clears the AE region before the repeating request is
                // rebuilt.
                camera.fpsMode = fpsMode
                camera.aeRegion = null
                camera.createCaptureRequestBuilder(null)?.let {
                    camera.submitRequest(true, it, camera.captureCallback)
                }
            }

            else -> throw RuntimeException("unknown message " + msg.what)
        }
    }
}
