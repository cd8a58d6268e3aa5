/*
 * Runs one camera through the Camera2 API to feed a frame-processing preview. The constructor
 * picks a preferred preview size and pixel format, surveys every camera into cameraInfo and tells
 * eventSink the camera is closed. openCamera copies the matching camera's limits into fields
 * through configureFromCharacteristics, then opens it with callbacks on backgroundHandler.
 * createPreviewSession then builds an ImageReader feeding a CameraFrameListener and requests a
 * session on its surface. createCaptureRequestBuilder and submitRequest turn the zoom, metering,
 * flash and fps fields into requests. closeCamera and closeDevice reset cameraOpening,
 * cameraDevice, captureSession and imageReader, whose values gate each step.
 */
package com.fenriro.android.sdk.camera

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.ImageFormat
import android.graphics.PixelFormat
import android.graphics.Rect
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.params.MeteringRectangle
import android.media.ImageReader
import android.os.Build
import android.os.Handler
import android.os.Message
import android.preference.PreferenceManager
import android.text.TextUtils
import android.util.Log
import android.util.Range
import android.util.Size
import app.hardware.DevicePerformanceClass
import app.hardware.FrameProcessor2
import app.util4.SdkLog
import app.utils.LogConfig
import camera.CameraController
import camera.CameraEventSink
import app.camera.device.CameraFacing
import camera.CameraSessionInfo
import app.sdk.FpsMode
import session.ImageSink
import com.fenriro.sdk.core.params.CameraOrientation
import util.CommonUtils
import gallery.SortComparator
import java.nio.ByteBuffer
import java.util.Arrays
import java.util.Collections

class Camera2(
    val eventSink: CameraEventSink,
    val frameSource: ImageSink,
    val context: Context,
    val previewListener: FrameProcessor2,
    size: Size,
    val performanceClass: DevicePerformanceClass,
    var fpsMode: FpsMode
) : CameraController {
    /**
     * True from the openCamera call until closeCamera or closeDevice clears it; openCamera will
     * not start a second open while it is set, and createCaptureRequestBuilder returns null unless
     * it is true.
     */
    var cameraOpening = false
    val deviceStateCallback = CameraDeviceCallback(this)
    val captureCallback = CaptureCallback(this)
    val imageCallback = ImageCallback(this)
    val frameCallback = FrameCallback(this)
    /**
     * Set by configureFromCharacteristics to the preferred size, HD or VGA; createPreviewSession
     * refuses to build a session while it is null.
     */
    var previewSize: Size? = null
    /**
     * Reset to FULL_HD on each configure, then replaced by the chosen JPEG size when the camera
     * reports a stream configuration map.
     */
    var photoSize: Size = FULL_HD
    var hiResImageReader: ImageReader? = null
    var imageReader: ImageReader? = null
    var previewReady = false

    var cameraDevice: CameraDevice? = null
    var captureSession: CameraCaptureSession? = null
    var sensorOrientation: CameraOrientation? = null
    var isFrontFacing = false
    var displayOrientation = 0
    val backgroundHandler: Handler
    var facing = CameraFacing.BACK
    /**
     * Scaled by 1000 in configureFromCharacteristics: 0 gives zoom 1.0 (no crop region), and 1000
     * gives the camera's maximum digital zoom.
     */
    var zoomLevel = 0
    var activeArraySize: Rect? = null
    var maxZoom: Float? = null
    /**
     * Centred crop derived from zoomLevel and activeArraySize; null means no zoom crop is applied
     * to requests.
     */
    var cropRegion: Rect? = null
    /**
     * One rectangle, in the caller's coordinates, used for both auto-exposure and autofocus
     * metering when each kind is supported.
     */
    var aeRegion: Rect? = null
    var aeRegionsSupported = false
    /**
     * True only when the camera allows at least one AF region and also offers
     * CONTROL_AF_MODE_AUTO, the mode that triggered requests switch to.
     */
    var afRegionsSupported = false
    var fpsRanges: Array<Range<Int>>? = null
    var flashEnabled = false
    val preferredSize: Size
    val isXiaomi: Boolean
    val cameraInfo = CameraSessionInfo()
    val cameraManager: CameraManager

    init {
        cameraInfo.hasFrontCamera = false
        cameraInfo.hasBackCamera = false
        cameraInfo.cameraIds = emptyArray()
        cameraInfo.previewFormatName = ""
        cameraInfo.cameraDetails = ""
        cameraInfo.cameraId = ""
        cameraInfo.displaySize = null
        cameraInfo.previewSize = null
        cameraInfo.performanceClass = null
        cameraInfo.performanceClass = performanceClass
        // The incoming size is swapped to landscape order, so 720x1280 becomes 1280x720; the
        // single exception is 360x640 (LD rotated), which is replaced by VGA 640x480 rather than
        // becoming 640x360.
        preferredSize = if (size.width == LD.height && size.height == LD.width) {
            VGA
        } else {
            Size(size.height, size.width)
        }
        val preferredSizeMessage = "Received preferred size = " + preferredSize
        Log.d("CameraFenriro", preferredSizeMessage)
        if (LogConfig.logger != null) {
            SdkLog.log("CameraFenriro", preferredSizeMessage)
        }
        // Passed into each CameraFrameListener that createPreviewSession makes.
        isXiaomi = CommonUtils.isDeviceMatching("xiaomi")
        val manager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        cameraManager = manager
        // The no-argument Handler binds to the looper of the thread running this constructor, so
        // camera open, session and capture callbacks posted through backgroundHandler run on that
        // thread.
        backgroundHandler = Handler()
        val sinkHandler = eventSink
        // Announces a closed camera before anything is opened; closeCamera sends the same what
        // value.
        val closedMessage = Message()
        closedMessage.what = 2
        sinkHandler.sendMessage(closedMessage)
        sinkHandler.setCameraOpened(false)
        // Samsung devices always use YUV_420_888; other devices read the format stored under the
        // version-specific preference key, default to RGBA_8888, and treat any stored value other
        // than those two formats as RGBA_8888.
        var format = ImageFormat.YUV_420_888
        if (!CommonUtils.isDeviceMatching("samsung")) {
            val sp = PreferenceManager.getDefaultSharedPreferences(context)
            val storedFormat = sp.getInt(
                getPreviewKey(context),
                PixelFormat.RGBA_8888
            )
            format =
                if (storedFormat != PixelFormat.RGBA_8888 && storedFormat != ImageFormat.YUV_420_888) PixelFormat.RGBA_8888 else storedFormat
        }
        // previewFormat lives in the companion object, so each new instance overwrites the format
        // seen by every other Camera2 instance.
        previewFormat = format
        val formatMessage = "Camera created with preview format = " + CameraUtils.previewFormatName(
            previewFormat
        )
        Log.d("CameraFenriro", formatMessage)
        if (LogConfig.logger != null) {
            SdkLog.log("CameraFenriro", formatMessage)
        }
        try {
            // Everything below only fills cameraInfo for diagnostics; a CameraAccessException at
            // any point leaves the remaining fields at the empty values set above.
            val cameraIds = manager.cameraIdList
            cameraInfo.cameraIds = cameraIds
            var hasCamera = false
            for (id in cameraIds) {
                val lensFacing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING)
                // The code's own labels below treat 0 as front facing and 1 as back facing, so
                // these two scans set hasFrontCamera and hasBackCamera.
                if (lensFacing != null && lensFacing == 0) {
                    hasCamera = true
                    break
                }
            }
            cameraInfo.hasFrontCamera = hasCamera
            hasCamera = false
            for (id in cameraIds) {
                val lensFacing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING)
                if (lensFacing != null && lensFacing == 1) {
                    hasCamera = true
                    break
                }
            }
            cameraInfo.hasBackCamera = hasCamera
            // Builds one text block per camera id listing facing, sensor orientation, fields of
            // view, AE region limit, max zoom, fps ranges and every output format with its sizes;
            // it is stored as cameraDetails.
            val sb = StringBuilder()
            for (id in cameraIds) {
                val s: String?
                val rangesRaw = manager.getCameraCharacteristics(id).get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES)
                if (rangesRaw == null) {
                    s = null
                } else {
                    s = Arrays.toString(rangesRaw)
                }
                val lensFacing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING)
                sb.append("\n\n camera id = [").append(id).append(", ")
                    .append(
                        when (lensFacing) {
                            0 -> "LENS_FACING_FRONT"
                            1 -> "LENS_FACING_BACK"
                            2 -> "LENS_FACING_EXTERNAL"
                            else -> "UNKNOWN_FACING = " + lensFacing
                        }
                    )
                    .append("]")
                val orientation = manager.getCameraCharacteristics(id).get(CameraCharacteristics.SENSOR_ORIENTATION)
                val orientationText = orientation?.toString()
                if (TextUtils.isEmpty(orientationText)) {
                    sb.append("\n+ sensor orientation = null")
                } else {
                    sb.append("\n+ sensor orientation = ").append(orientationText)
                }
                val fovs = CameraUtils.fovsOf(manager, id)
                if (TextUtils.isEmpty(fovs)) {
                    sb.append("\n- can't get FoVs ")
                } else {
                    sb.append("\n+ FoVs = ").append(fovs)
                }
                // Missing values print as 0 regions and 1.0 zoom instead of null.
                sb.append("\n+ Max AutoExposure Regions = ").append(manager.getCameraCharacteristics(id).get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE) ?: 0)
                sb.append("\n+ Max Zoom = ").append(manager.getCameraCharacteristics(id).get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM) ?: 1.0f)
                if (TextUtils.isEmpty(s)) {
                    sb.append("\n- does not support fps ranges")
                } else {
                    sb.append("\n+ fps ranges = ")
                        .append(s)
                }
                sb.append("\n+ input formats = ")
                    .append(CameraUtils.formatsToString(CameraUtils.streamConfigMap(manager, id).inputFormats))
                sb.append("\n+ output formats = ")
                    .append(CameraUtils.formatsToString(CameraUtils.streamConfigMap(manager, id).outputFormats))
                sb.append("\n+ output size for ImageReader = ")
                    .append(CameraUtils.sizesToString(CameraUtils.streamConfigMap(manager, id).getOutputSizes(
                        ImageReader::class.java)))
                val outputFormats = CameraUtils.streamConfigMap(manager, id).outputFormats
                for (format in outputFormats) {
                    sb.append("\n+ output sizes by ")
                        .append(CameraUtils.formatName(format))
                        .append(" = ")
                        .append(CameraUtils.sizesToString(CameraUtils.streamConfigMap(manager, id)
                            .getOutputSizes(format)))
                }
            }
            cameraInfo.cameraDetails = sb.toString()
            val displayMetrics = context.resources.displayMetrics
            // Size in pixels as the display metrics report it for the current orientation.
            cameraInfo.displaySize = Size(displayMetrics.widthPixels, displayMetrics.heightPixels)
        } catch (e: CameraAccessException) {
            Log.w("CameraFenriro", "Cannot read camera info!", null)
            if (LogConfig.logger != null) {
                SdkLog.log("CameraFenriro", "Cannot read camera info!")
            }
        }
    }

    /**
     * Records facing, looks up and opens the first camera with that lens facing unless a device
     * exists or an open is pending, and always reports cameraInfo to eventSink afterwards with
     * what 10.
     */
    fun openCamera(facing: CameraFacing) {
        val str = "Open camera with facing = $facing"
        Log.d("CameraFenriro", str)
        if (LogConfig.logger != null) {
            SdkLog.log("CameraFenriro", str)
        }
        this.facing = facing
        // With NONE nothing is opened and no message reaches eventSink; only the log records it.
        if (facing == CameraFacing.NONE) {
            Log.e("CameraFenriro", "Cannot open camera with unknown facing!", null)
            if (LogConfig.logger != null) {
                SdkLog.log("CameraFenriro", "Cannot open camera with unknown facing!")
            }
        } else {
            val cam = cameraDevice
            val sink = eventSink
            val info = cameraInfo
            // A second call while a device exists or an open is in flight skips the lookup and
            // open, but still refreshes displayOrientation and resends cameraInfo.
            if (cam == null && !cameraOpening) {
                val cm = cameraManager
                // Errors from the id scan, from configureFromCharacteristics and from openCamera
                // all land here, and any of them makes eventSink receive the what 1 error message
                // below.
                var ex: Exception? = null
                var cameraId: String? = null
                if (cm != null) {
                    var characteristics: CameraCharacteristics? = null
                    try {
                        val ids = cm.cameraIdList
                        for (id in ids) {
                            val ch = cm.getCameraCharacteristics(id)
                            val lf = ch.get(CameraCharacteristics.LENS_FACING)
                            if (lf != null && lf == facing.lensFacing) {
                                characteristics = ch
                                cameraId = id
                                break
                            }
                        }
                    } catch (e: Exception) {
                        ex = e
                    }
                    // A failure while configuring is recorded but does not stop the open below,
                    // since cameraId was already chosen.
                    if (characteristics != null) {
                        try {
                            configureFromCharacteristics(characteristics)
                        } catch (e: Exception) {
                            ex = e
                        }
                    }
                    if (ex != null) {
                        Log.e("CameraFenriro", "Cannot read camera characteristics", ex)
                        if (LogConfig.logger != null) {
                            SdkLog.log("CameraFenriro", "Cannot read camera characteristics")
                        }
                    }
                }
                if (cameraId != null) {
                    try {
                        // Set before the request so a reentrant call is refused; the device
                        // callback runs later on backgroundHandler, and a throw from openCamera
                        // clears the flag again.
                        cameraOpening = true
                        val openMessage = "Open camera with id = $cameraId"
                        Log.d("CameraFenriro", openMessage)
                        if (LogConfig.logger != null) {
                            SdkLog.log("CameraFenriro", openMessage)
                        }
                        cm!!.openCamera(cameraId, deviceStateCallback, backgroundHandler)
                    } catch (e: Exception) {
                        ex = e
                        cameraOpening = false
                        Log.e("CameraFenriro", "Cannot open camera", ex)
                        if (LogConfig.logger != null) {
                            SdkLog.log("CameraFenriro", "Cannot open camera")
                        }
                    }
                }
                // Null when no camera matched the facing; in that case ex stays null too, so no
                // error message is sent.
                info.cameraId = cameraId
                if (ex != null) {
                    val handler = sink
                    handler.sendMessage(handler.obtainMessage(1, "Cannot open camera."))
                }
            }
            // Captured here and later handed to each CameraFrameListener by createPreviewSession.
            displayOrientation = context.resources.configuration.orientation
            val s = info.toString()
            val handler = sink
            val message = Message()
            message.obj = s
            message.what = 10
            handler.sendMessage(message)
        }
    }

    /**
     * Copies one camera's limits into fields: region support, zoom limits, crop region, fps
     * ranges, then preview size, orientation and photo size from the stream configuration map.
     */
    fun configureFromCharacteristics(characteristics: CameraCharacteristics) {
        photoSize = FULL_HD
        val maxAeRegions = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE)
        // AE metering is enabled when the camera reports at least one AE region.
        aeRegionsSupported = maxAeRegions != null && maxAeRegions > 0
        val maxAfRegions = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF)
        val afRegionsAvailable = maxAfRegions != null && maxAfRegions > 0
        val afModes = characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES)
        var afAutoSupported = false
        if (afModes != null) {
            for (mode in afModes) {
                if (mode == CameraMetadata.CONTROL_AF_MODE_AUTO) {
                    afAutoSupported = true
                    break
                }
            }
        }
        afRegionsSupported = afRegionsAvailable && afAutoSupported
        maxZoom = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM)
        activeArraySize = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)
        // Zoom factor is 1 + (maxZoom - 1) * zoomLevel / 1000; for example maxZoom 4 and zoomLevel
        // 500 give 1 + 3 * 0.5 = 2.5.
        cropRegion = computeCropRegion(
            if (maxZoom != null) 1.0f + (maxZoom!! - 1.0f) * zoomLevel / 1000.0f else 1.0f
        )
        fpsRanges = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES)
        val sm = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
        if (sm == null) {
            // Without a configuration map, HD is used unchecked, and sensorOrientation,
            // isFrontFacing and photoSize keep their earlier values.
            previewSize = HD
            val info = "Cannot get camera configuration map. Preview size = $previewSize"
            Log.w("CameraFenriro", info, null)
            if (LogConfig.logger != null) {
                SdkLog.log("CameraFenriro", info)
            }
        } else {
            // A missing sensor orientation is taken as 270 degrees.
            val orientationDegrees =
                if (characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) == null) 270 else characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)!!
            // A camera that does not report its lens facing is treated as front facing.
            isFrontFacing = characteristics.get(CameraCharacteristics.LENS_FACING) == null || characteristics.get(CameraCharacteristics.LENS_FACING) == CameraMetadata.LENS_FACING_FRONT
            // Indexes CameraOrientation's declared values by degrees / 90, so 0, 90, 180 and 270
            // pick indexes 0 to 3.
            sensorOrientation = CameraOrientation.values()[orientationDegrees / 90]
            val preferred = preferredSize

            var supportedOutputSize = false
            // The preferred size counts as supported only on an exact width and height match among
            // ImageReader output sizes.
            for (size in sm.getOutputSizes(ImageReader::class.java)) {
                if (preferred == size) {
                    supportedOutputSize = true
                    break
                }
            }
            if (!supportedOutputSize) {
                Log.w("CameraFenriro", "Camera preview does not support preferred size. Downgrade size!", null)
                if (LogConfig.logger != null) {
                    SdkLog.log("CameraFenriro", "Camera preview does not support preferred size. Downgrade size!")
                }

                // Fall back to HD, or to VGA when HD is not supported either
                previewSize = HD
                supportedOutputSize = false
                for (size in sm.getOutputSizes(ImageReader::class.java)) {
                    if (previewSize == size) {
                        supportedOutputSize = true
                        break
                    }
                }

                if (!supportedOutputSize) {
                    previewSize = VGA
                }
            } else {
                val supportedMessage = "Camera preview supports preferred size = $preferred"
                Log.d("CameraFenriro", supportedMessage)
                if (LogConfig.logger != null) {
                    SdkLog.log("CameraFenriro", supportedMessage)
                }

                previewSize = preferred
            }

            val bestSizeMessage = "Found the best preview size = $previewSize"
            Log.d("CameraFenriro", bestSizeMessage)
            if (LogConfig.logger != null) {
                SdkLog.log("CameraFenriro", bestSizeMessage)
            }
            // JPEG sizes of 8388608 pixels or more are dropped, so 4000x3000 (12000000) is
            // excluded while 3264x2448 (7990272) is kept.
            val sizes = sm.getOutputSizes(ImageFormat.JPEG)
            val allowedSizes = ArrayList<Size>()
            for (size in sizes) {
                if (size.width * size.height < 8388608) {
                    allowedSizes.add(size)
                }
            }
            // Picks the maximum remaining size by sizeComparator; if no JPEG size is under the
            // cap, Collections.max throws NoSuchElementException, which openCamera catches and
            // reports.
            photoSize = Collections.max<Size>(
                allowedSizes,
                sizeComparator
            )
        }
    }

    /**
     * Builds a preview request that targets imageReader from the current fields, or returns null
     * when there is no device or reader or cameraOpening is false.
     */
    fun createCaptureRequestBuilder(afTrigger: Int?): CaptureRequest.Builder? {
        // Fields are read once into locals so the checks and the values used below see the same
        // snapshot.
        val cam = cameraDevice
        val open = cameraOpening
        val imgReader = imageReader
        val aaSize = activeArraySize
        val mZoom = maxZoom
        val aeRegions = aeRegionsSupported
        val afRegions = afRegionsSupported
        val crRegion = cropRegion
        val metering = aeRegion
        val flash = flashEnabled
        val ranges = fpsRanges
        val mode = fpsMode
        return if (cam != null && imgReader != null && open) {
            try {
                val builder = cam.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
                builder.addTarget(imgReader.surface)
                // A non-null afTrigger switches to AUTO focus and sends that trigger; null keeps
                // continuous-video autofocus.
                if (afTrigger != null) {
                    builder.set(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_AUTO)
                    builder.set(CaptureRequest.CONTROL_AF_TRIGGER, afTrigger)
                } else {
                    builder.set(
                        CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO
                    )
                }
                builder.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_ON)
                // A mode other than MODE30 or MAX makes chooseFpsRange throw
                // IllegalArgumentException, which the catches below do not handle.
                val validRange = chooseFpsRange(ranges, mode)
                builder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, validRange)
                if (flash) {
                    builder.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_TORCH)
                }
                // The crop is sent only when the camera can zoom past 1.0 and the crop differs
                // from the full active array; at zoomLevel 0 cropRegion is null and nothing is
                // set.
                if (mZoom != null && mZoom > 1.0f && aaSize != null && crRegion != null && aaSize != crRegion) {
                    builder.set(CaptureRequest.SCALER_CROP_REGION, crRegion)
                }
                if (aeRegions && metering != null) {
                    // MeteringRectangle takes left, top, width and height, so the Rect is
                    // converted from its edges; the region gets the maximum metering weight.
                    val aeRegionsArr = arrayOf(
                        MeteringRectangle(metering.left, metering.top,
                            metering.width(), metering.height(),
                            MeteringRectangle.METERING_WEIGHT_MAX)
                    )
                    builder.set(CaptureRequest.CONTROL_AE_REGIONS, aeRegionsArr)
                }
                // AF regions use the same aeRegion rectangle as exposure, guarded by the stricter
                // afRegionsSupported check.
                if (afRegions && metering != null) {
                    val afRegionsArr = arrayOf(
                        MeteringRectangle(metering.left, metering.top,
                            metering.width(), metering.height(),
                            MeteringRectangle.METERING_WEIGHT_MAX)
                    )
                    builder.set(CaptureRequest.CONTROL_AF_REGIONS, afRegionsArr)
                }
                builder
            } catch (e: CameraAccessException) {
                Log.e("CameraFenriro", "Cannot create camera capture request", e)
                if (LogConfig.logger != null) {
                    SdkLog.log("CameraFenriro", "Cannot create camera capture request")
                }
                null
            } catch (e: IllegalStateException) {
                Log.e("CameraFenriro", "Cannot create camera capture request", e)
                if (LogConfig.logger != null) {
                    SdkLog.log("CameraFenriro", "Cannot create camera capture request")
                }
                null
            }

        } else {
            null
        }
    }

    fun computeCropRegion(zoom: Float?): Rect? {
        val zoomMax = maxZoom
        val arraySize = activeArraySize
        var region: Rect? = null
        if (zoomMax != null && arraySize != null && zoom != null && zoom > 1.0f) {
            val scale = Math.min(zoom, zoomMax)
            val cropWidth = (arraySize.width().toFloat() / scale).toInt()
            val cropHeight = (arraySize.height().toFloat() / scale).toInt()
            val left = (arraySize.width() - cropWidth) / 2
            val top = (arraySize.height() - cropHeight) / 2
            region = Rect(left, top, cropWidth + left, cropHeight + top)
        }
        return region
    }

    /**
     * Sends the built request to the current session, repeating for a continuous preview or once
     * for a single capture, with callback delivered on backgroundHandler.
     */
    fun submitRequest(repeat: Boolean, builder: CaptureRequest.Builder, callback: CameraCaptureSession.CaptureCallback) {
        val message = "Start camera request. Repeat = $repeat"
        Log.d("CameraFenriro", message)
        if (LogConfig.logger != null) {
            SdkLog.log("CameraFenriro", message)
        }
        try {
            // Without a session the request is dropped silently, after the log line above.
            val session = captureSession ?: return
            val request = builder.build()
            val handler = backgroundHandler
            if (repeat) {
                session.setRepeatingRequest(request, callback, handler)
            } else {
                session.capture(request, callback, handler)
            }
        } catch (e: CameraAccessException) {
            Log.e("CameraFenriro", "Cannot access to camera!", e)
            if (LogConfig.logger != null) {
                SdkLog.log("CameraFenriro", "Cannot access to camera!")
            }
        } catch (e: IllegalStateException) {
            // An IllegalStateException from the session drops the reference, so later calls return
            // early until a new session is stored.
            captureSession = null
        }

    }

    /**
     * Closes the high-resolution reader if present, logging instead of throwing on failure; the
     * field keeps its reference.
     */
    fun closeHiResImageReader() {
        if (hiResImageReader != null) {
            try {
                hiResImageReader!!.close()
            } catch (e: Exception) {
                Log.e("CameraFenriro", "Error while closing HI RES image reader", e)
                if (LogConfig.logger != null) {
                    SdkLog.log("CameraFenriro", "Error while closing HI RES image reader")
                }
            }
        }
    }

    /** Closes the preview reader, so a photo's reader can take its place. */
    fun closeImageReader() {
        // Clearing the field makes createCaptureRequestBuilder return null until
        // createPreviewSession makes a new reader.
        imageReader?.setOnImageAvailableListener(null, null)
        imageReader?.close()
        imageReader = null
    }

    fun stopPreviewAndClose() {
        Log.d("CameraFenriro", "Stop preview and close camera")
        if (LogConfig.logger != null) {
            SdkLog.log("CameraFenriro", "Stop preview and close camera")
        }
        closeCamera()
        // Clears the remembered facing after closing, unlike a plain closeCamera.
        facing = CameraFacing.NONE
    }

    /**
     * Tears down in order: notify eventSink, clear the opening flag and pending backgroundHandler
     * work, stop and close the session, close the device, then detach and close the reader.
     */
    fun closeCamera() {
        Log.d("CameraFenriro", "Close camera")
        if (LogConfig.logger != null) {
            SdkLog.log("CameraFenriro", "Close camera")
        }
        val handler = eventSink
        val message = Message()
        message.what = 2
        handler.sendMessage(message)
        cameraOpening = false
        // Drops callbacks and messages still queued on backgroundHandler, so queued work does not
        // run against the objects closed below.
        backgroundHandler.removeCallbacksAndMessages(null)
        if (captureSession != null) {
            try {
                captureSession!!.stopRepeating()
            } catch (e: CameraAccessException) {
                Log.e("CameraFenriro", "Error while stopping repeating session!", e)
                if (LogConfig.logger != null) {
                    SdkLog.log("CameraFenriro", "Error while stopping repeating session!")
                }
            } catch (e: IllegalStateException) {
                Log.e("CameraFenriro", "Error while stopping repeating session!", e)
                if (LogConfig.logger != null) {
                    SdkLog.log("CameraFenriro", "Error while stopping repeating session!")
                }
            }
            // The session is closed and cleared even when stopRepeating failed.
            captureSession!!.close()
            captureSession = null
        }
        if (cameraDevice != null) {
            cameraDevice!!.close()
            cameraDevice = null
        }
        if (imageReader != null) {
            imageReader!!.setOnImageAvailableListener(null, null)
            imageReader!!.close()
            imageReader = null
        }
    }

    /**
     * Stores YUV_420_888 under the version-specific key, so later constructions on non-Samsung
     * devices start with that format.
     */
    fun resetPreviewFormat() {
        val ctx: Context = this.context
        val key = getPreviewKey(ctx)
        val sPrefs: SharedPreferences.Editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit()
        sPrefs.putInt(key, ImageFormat.YUV_420_888)
        sPrefs.apply()
    }

    companion object {
        /**
         * Three seconds in nanoseconds; the close constant below is six seconds.
         */
        const val OPEN_WAITING_TIMEOUT_NS: Long = 3000000000L
        const val CLOSE_WAITING_TIMEOUT_NS: Long = 6000000000L

        /**
         * Runs during class initialization, loading the native library that backs processBufferBug
         * before any instance is created.
         */
        init {
            System.loadLibrary(
               "native-camera-sdk"
            )
        }

        @JvmField
        val FULL_HD = Size(1920, 1080)
        @JvmField
        val HD = Size(1280, 720)
        @JvmField
        val VGA = Size(640, 480)
        @JvmField
        val LD = Size(640, 360)
        @JvmField
        val sizeComparator = SortComparator(29)

        /**
         * Shared by every instance; set by the constructor and changed to YUV_420_888 by
         * createPreviewSession when the reader cannot use the stored format.
         */
        @JvmField
        var previewFormat = 0

        @JvmStatic
        private external fun processBufferBug(
            width: Int,
            height: Int,
            plane0: ByteBuffer,
            plane1: ByteBuffer,
            plane2: ByteBuffer,
            stride0: Int,
            stride1: Int,
            stride2: Int,
            pixelStride0: Int,
            pixelStride1: Int,
            pixelStride2: Int,
        )

        /**
         * Creates the preview session; an image reader is only set up when the device performance class is supported.
         */
        @JvmStatic
        fun createPreviewSession(camera: Camera2) {
            // Requires configureFromCharacteristics to have set previewSize and the device to be
            // open; a null cameraDevice throws inside the try and is only logged.
            val info = camera.cameraInfo
            Log.d("CameraFenriro", "Create camera preview session")
            if (LogConfig.logger != null) {
                SdkLog.log("CameraFenriro", "Create camera preview session")
            }
            if (camera.previewSize == null) {
                Log.e("CameraFenriro", "Cannot create camera preview session: 'preview size' is unknown!", null)
                if (LogConfig.logger != null) {
                    SdkLog.log("CameraFenriro", "Cannot create camera preview session: 'preview size' is unknown!")
                    return
                }
            } else if (camera.performanceClass != DevicePerformanceClass.PERF_C0_NOT_SUPPORTED) {
                try {
                    // Any previous reader is closed before a new one replaces it.
                    if (camera.imageReader != null) {
                        camera.imageReader!!.close()
                    }
                    try {
                        // The reader holds at most 3 images at once.
                        camera.imageReader = ImageReader.newInstance(camera.previewSize!!.width, camera.previewSize!!.height, previewFormat, 3)
                    } catch (e: UnsupportedOperationException) {
                        // When the current format is rejected, the code switches to YUV_420_888
                        // for every instance, persists it, and retries once; a second failure is
                        // caught by the outer handler.
                        previewFormat = ImageFormat.YUV_420_888
                        camera.resetPreviewFormat()
                        camera.imageReader = ImageReader.newInstance(camera.previewSize!!.width, camera.previewSize!!.height, previewFormat, 3)
                    }
                    info.previewFormatName = CameraUtils.previewFormatName(previewFormat)
                    val size = camera.previewSize
                    info.previewSize = size
                    // Missing sensor orientation falls back to DEG_0; the listener gets the sink,
                    // flags, orientations, callbacks and the preview size used for the reader.
                    val frameListener = CameraFrameListener(info, camera.frameSource, camera.eventSink
                        , camera.isXiaomi, camera.sensorOrientation ?: CameraOrientation.DEG_0, camera.isFrontFacing, camera.displayOrientation,
                        camera.frameCallback, camera.previewListener, size!!)
                    // With a null handler, ImageReader delivers frames on the looper of the thread
                    // calling this method.
                    camera.imageReader!!.setOnImageAvailableListener(frameListener, null)
                    // The session has just the reader's surface as output, and
                    // PreviewSessionCallback receives its state on backgroundHandler.
                    camera.cameraDevice!!.createCaptureSession(Collections.singletonList(camera.imageReader!!.surface)
                        , PreviewSessionCallback(
                            camera),
                        camera.backgroundHandler)
                } catch (e: Exception) {
                    Log.e("CameraFenriro", "Error while requesting preview session!", e)
                    if (LogConfig.logger != null) {
                        SdkLog.log("CameraFenriro", "Error while requesting preview session!")
                    }
                }

                // cameraInfo is reported with what 10 even when building the reader or session
                // failed.
                val handler = camera.eventSink
                val message = Message()
                message.obj = info.toString()
                message.what = 10
                handler.sendMessage(message)
            } else {
                Log.e("CameraFenriro", "Cannot create camera preview session: device is not supported!", null)
                if (LogConfig.logger != null) {
                    SdkLog.log("CameraFenriro", "Cannot create camera preview session: device is not supported!")
                }
            }

        }

        @JvmStatic
        fun closeDevice(camera: Camera2, device: CameraDevice) {
            // The given device is always closed, but camera state is reset only when it is still
            // the current device, so a late callback for an earlier device leaves a newer one
            // untouched.
            device.close()
            if (camera.cameraDevice === device) {
                val handler = camera.eventSink
                handler.setCameraOpened(false)
                camera.cameraDevice = null
                camera.cameraOpening = false
            }

        }


        /**
         * Public entry that forwards the three plane buffers, their row strides and pixel strides
         * unchanged to the native processBufferBug.
         */
        @JvmStatic
        fun processBuffers(width: Int, height: Int, plane0: ByteBuffer, plane1: ByteBuffer, plane2: ByteBuffer, stride0: Int, stride1: Int, stride2: Int, pixelStride0: Int, pixelStride1: Int, pixelStride2: Int) {
            processBufferBug(width, height, plane0, plane1, plane2, stride0, stride1, stride2, pixelStride0, pixelStride1, pixelStride2)
        }

        @JvmStatic
        fun chooseFpsRange(ranges: Array<Range<Int>>?, mode: FpsMode): Range<Int>? {
            return when (mode) {
                FpsMode.MODE30 -> {
                    Range.create(30, 30)
                }

                FpsMode.MAX -> {
                    // MAX requires a non-empty ranges array; for [15,30], [24,60], [60,60] it
                    // moves to [24,60] because 60 > 30 and keeps it over [60,60] because 24 is not
                    // greater than 60.
                    var resultFpsRange: Range<Int> = ranges!![0]
                    for (range in ranges) {
                        val upper1 = resultFpsRange.upper
                        val upper2 = range.upper
                        var choose = false
                        if (upper1 < upper2) choose = true
                        else if (upper1 == upper2) {
                            choose = resultFpsRange.lower > range.lower
                        }

                        if (choose) {
                            resultFpsRange = range
                        }
                    }
                    resultFpsRange
                }
                else -> throw IllegalArgumentException("Not supported mode: $mode")
            }
        }

        @JvmStatic
        fun getPreviewKey(context: Context): String {
            return try {
                val packageInfo: PackageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                val versionCode: Long
                // longVersionCode exists only from API 28; older releases use the int versionCode.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                    versionCode = packageInfo.longVersionCode
                else versionCode = packageInfo.versionCode.toLong()
                "$versionCode" + "CAMERA"
            } catch (e: PackageManager.NameNotFoundException) {
                Log.w("CameraFenriro", "Cannot get preview key", e)
                if (LogConfig.logger != null) {
                    SdkLog.log("CameraFenriro", "Cannot get preview key")
                }
                "0" + "CAMERA"
            }

        }

    }
}
