/*
 * Chooses an export image quality and a preview image size from the performance class reported by
 * HardwareClassProvider. Each getter reads hardwareClass again on every call, so the result
 * follows whatever the provider reports at that moment. Every choice is logged to Logcat, and also
 * to SdkLog when LogConfig.instance is set.
 */
package app.imaging

import android.util.Log
import app.hardware.DevicePerformanceClass
import app.hardware.HardwareClassProvider
import app.utils.LogConfig
import app.util4.SdkLog

class ImageQualityParams {

    val settings = HardwareClassProvider()

    fun getExportImageQuality(): Int {
        val hwClass = settings.hardwareClass
        return when (hwClass) {
            // PERF_C5_HIGHEST and PERF_C4_HIGH give 95; every other class, PERF_C3_MEDIUM
            // included, falls to 80.
            DevicePerformanceClass.PERF_C5_HIGHEST, DevicePerformanceClass.PERF_C4_HIGH -> {
                95.also { quality ->
                    val msg = "getOptimalExportImageQuality = $quality, class = $hwClass"
                    Log.d(TAG, msg)
                    // Log.d always runs, but SdkLog gets the same message only when a LogConfig
                    // instance exists.
                    if (LogConfig.instance != null) {
                        SdkLog.d(TAG, msg)
                    }
                }
            }

            else -> {
                80.also { quality ->
                    val msg = "getOptimalExportImageQuality = $quality, class = $hwClass"
                    Log.d(TAG, msg)
                    if (LogConfig.instance != null) {
                        SdkLog.d(TAG, msg)
                    }
                }
            }
        }
    }

    fun getPreviewImageSize(): Int {
        val hwClass = settings.hardwareClass
        // PERF_C3_MEDIUM gives 1600, PERF_C4_HIGH and PERF_C5_HIGHEST give 2400, and any other
        // class gives 1200. For example, a PERF_C4_HIGH device logs "getOptimalPreviewImageSize =
        // 2400, class = PERF_C4_HIGH".
        return when (hwClass) {
            DevicePerformanceClass.PERF_C3_MEDIUM -> {
                // The lambda parameter is named quality, but here it holds the preview size.
                1600.also { quality ->
                    val msg = "getOptimalPreviewImageSize = $quality, class = $hwClass"
                    Log.d(TAG, msg)
                    if (LogConfig.instance != null) {
                        SdkLog.d(TAG, msg)
                    }
                }
            }
            DevicePerformanceClass.PERF_C4_HIGH, DevicePerformanceClass.PERF_C5_HIGHEST -> {
                2400.also { quality ->
                    val msg = "getOptimalPreviewImageSize = $quality, class = $hwClass"
                    Log.d(TAG, msg)
                    if (LogConfig.instance != null) {
                        SdkLog.d(TAG, msg)
                    }
                }
            }
            else -> {
                1200.also { quality ->
                    val msg = "getOptimalPreviewImageSize = $quality, class = $hwClass"
                    Log.d(TAG, msg)
                    if (LogConfig.instance != null) {
                        SdkLog.d(TAG, msg)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * This one tag is shared by the Logcat and SdkLog messages.
         */
        private const val TAG = "ImageQualityParams"
    }
}
