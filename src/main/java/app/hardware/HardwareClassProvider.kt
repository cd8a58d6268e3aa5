/*
 * Detects the device performance class once, during construction. It has a GL thread report its
 * renderer string, hands that string to the SDK capability detector and logs the resulting class.
 */
package app.hardware

import android.util.Log
import app.util4.SdkLog
import app.utils.LogConfig
import com.fenriro.sdk.core.HardwareCapabilitiesDetector

class HardwareClassProvider {

    val hardwareClass: DevicePerformanceClass

    init {
        // The class is fixed after init, so each new provider runs the GL detection again on the
        // constructing thread.
        hardwareClass = detectHardwareClass()
        val message = "Hardware.Class = $hardwareClass"
        Log.d(TAG, message)
        if (LogConfig.logger != null) {
            SdkLog.log(TAG, message)
        }
    }

    // Starts a GL thread and reads the renderer name it reports
    private fun detectHardwareClass(): DevicePerformanceClass {
        var glRendererInfo = ""
        with(RendererThread("GLDetectThread")) {
            // The result is cleared before the request, so a value left from an earlier detection
            // on the same thread object is not read.
            result = ""
            // The thread is started and awaited only when it is not already running.
            if (!isStarted) {
                start()
                awaitStart()
            }
            handler.sendEmptyMessage(0)

            glRendererInfo = result
        }

        return HardwareCapabilitiesDetector.detectCapability(glRendererInfo)
    }

    private companion object {

        private const val TAG = "HardwareCapabilities"
    }
}
