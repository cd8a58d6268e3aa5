/*
 * Sorts the device into a DevicePerformanceClass by matching build strings and the GPU renderer
 * string against three static tables, and falls back to ABI and core-count rules. The companion's
 * init block fills the tables and loads the native library behind getAbi, so it runs before any
 * lookup. detectCapability checks model names first, then the SoC from Build.HARDWARE, then the
 * GPU, and only then the ABI rules; the first match returns. All matching goes through
 * containsAll, a case-insensitive substring test.
 */
package com.fenriro.sdk.core

import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.util.Pair
import app.hardware.DevicePerformanceClass
import app.hardware.DevicePerformanceClass.PERF_C0_NOT_SUPPORTED
import app.hardware.DevicePerformanceClass.PERF_C1_LOWEST
import app.hardware.DevicePerformanceClass.PERF_C2_LOW
import app.hardware.DevicePerformanceClass.PERF_C3_MEDIUM
import app.hardware.DevicePerformanceClass.PERF_C4_HIGH
import app.hardware.DevicePerformanceClass.PERF_C5_HIGHEST
import app.util4.SdkLog
import app.utils.LogConfig
import java.io.File
import java.util.Locale
import java.util.Scanner

abstract class HardwareCapabilitiesDetector {
    companion object {
        /**
         * Medium class, given to one listed model and to ARMv8 devices with at least 8 cores.
         */
        @JvmField
        val defaultPerf = PERF_C3_MEDIUM
        /**
         * Keys are tested as substrings of HARDWARE, BOARD, DEVICE and MODEL; when several keys
         * match, HashMap iteration order decides which one returns.
         */
        @JvmField
        val deviceModelCapabilities = HashMap<String, DevicePerformanceClass>()
        /**
         * Keys are (family, number) pairs; a chip string matches when it contains both parts, e.g.
         * "kirin970" matches Pair("kirin", "970").
         */
        @JvmField
        val socCapabilities = HashMap<Pair<String, String>, DevicePerformanceClass>()
        /**
         * Same pair form, tested against the renderer string, e.g. "Adreno (TM) 640" contains both
         * "adreno" and "640".
         */
        @JvmField
        val gpuCapabilities = HashMap<Pair<String, String>, DevicePerformanceClass>()

        init {
            deviceModelCapabilities["SM-A105F"] = defaultPerf
            // Inside each apply block, this is the class being stored.
            PERF_C1_LOWEST.apply {
                deviceModelCapabilities["SM-J260F"] = this
                deviceModelCapabilities["Redmi 6A"] = this
            }
            PERF_C0_NOT_SUPPORTED.apply {
                deviceModelCapabilities["exynos7580"] = this
                deviceModelCapabilities["a5xelte"] = this
                deviceModelCapabilities["SM-A510F"] = this
            }

            PERF_C4_HIGH.apply {
                val exynos = "exynos"
                // Exynos 8895
                socCapabilities[Pair(exynos, "8895")] = this
                // Exynos 9810
                socCapabilities[Pair(exynos, "9810")] = this
                // Exynos 9820
                socCapabilities[Pair(exynos, "9820")] = this
                socCapabilities[Pair(exynos, "1280")] = this
                socCapabilities[Pair(exynos, "1330")] = this
                socCapabilities[Pair(exynos, "1380")] = this
                socCapabilities[Pair(exynos, "1480")] = this
                // Exynos 2100
                socCapabilities[Pair(exynos, "2100")] = this
                // Exynos 2200
                socCapabilities[Pair(exynos, "2200")] = this
                // Exynos 2400
                socCapabilities[Pair(exynos, "2400")] = this

                // The nested apply makes this PERF_C5_HIGHEST for one entry only; after it, this
                // is PERF_C4_HIGH again, so kirin 970 and 980 get the high class.
                PERF_C5_HIGHEST.apply {
                    socCapabilities[Pair(exynos, "990")] = this
                }
                socCapabilities[Pair("kirin", "970")] = this
                socCapabilities[Pair("kirin", "980")] = this
                socCapabilities[Pair("kirin", "990")] = PERF_C5_HIGHEST
            }
            // Each number in the range gets its own key, e.g. 618 becomes Pair("adreno", "618")
            // with the high class, while 640 to 750 get the highest.
            for (chipLine in 512..639) {
                val adreno = "adreno"
                gpuCapabilities[Pair(adreno, chipLine.toString())] = PERF_C4_HIGH
            }
            for (chipLine in 640..750) {
                val adreno = "adreno"
                gpuCapabilities[Pair(adreno, chipLine.toString())] = PERF_C5_HIGHEST
            }
            val mali = "mali"
            PERF_C5_HIGHEST.apply {
                gpuCapabilities[Pair(mali, "g78")] = this
                gpuCapabilities[Pair(mali, "g710")] = this
                gpuCapabilities[Pair(mali, "g715")] = this
                gpuCapabilities[Pair(mali, "g720")] = this
            }

            // getAbi is external, so this library must be loaded before detectCapability can call
            // it.
            System.loadLibrary("native-core-sdk")
        }

        /**
         * True only when source is non-empty and contains every given string, ignoring case. A
         * null or empty source gives false. With no strings given, any non-empty source gives
         * true, because all on an empty array is true.
         */
        @JvmStatic
        fun containsAll(source: String?, vararg strings: String): Boolean {
            if (!TextUtils.isEmpty(source)) {
                val lowerCasedSourceString = source!!.lowercase(Locale.ENGLISH)

                return strings.all {
                    lowerCasedSourceString.contains(it.lowercase(Locale.ENGLISH))
                }
            } else {
                return false
            }
        }

        /**
         * Walks the map in its iteration order and returns the value of the first key whose two
         * parts both occur in chip. Returns null when chip is null or no key matches. It serves
         * both the SoC and the GPU tables.
         */
        @JvmStatic
        fun lookupSocCapability(chip: String?, map: Map<Pair<String, String>, DevicePerformanceClass>): DevicePerformanceClass? {
            chip?.run {
                for ((k, v) in map) {
                    if (containsAll(chip, k.first, k.second)) {
                        return v
                    }
                }
            }
            return null
        }

        @JvmStatic
        fun detectCapability(rendererString: String?): DevicePerformanceClass {
            val abi = getAbi()
            val cores = Runtime.getRuntime().availableProcessors()

            val message = "Hardware info:" +
                "\n\tBOARD = ${Build.BOARD}" +
                "\n\tHARDWARE = ${Build.HARDWARE}" +
                "\n\tDEVICE = ${Build.DEVICE}" +
                "\n\tMODEL = ${Build.MODEL}" +
                "\n\tMANUFACTURER = ${Build.MANUFACTURER}" +
                "\n\tBRAND = ${Build.BRAND}" +
                "\n\tABI = $abi" +
                "\n\tCores = $cores" +
                "\n\tRenderer = $rendererString"
            // Always logged to logcat; sent to SdkLog only when a logger is set.
            Log.d("HardwareCapabilities", message)
            if (LogConfig.logger != null) {
                SdkLog.log("HardwareCapabilities", message)
            }

            // A model key found in any of the four build fields returns at once, e.g. MODEL
            // "SM-A105F" gives the medium class.
            deviceModelCapabilities.forEach { (hardwareString, workersLimit) ->
                if (containsAll(Build.HARDWARE, hardwareString)
                        || containsAll(Build.BOARD, hardwareString)
                        || containsAll(Build.DEVICE, hardwareString)
                        || containsAll(Build.MODEL, hardwareString)
                ) {
                    return workersLimit
                }
            }

            // These run only when no model matched: SoC from Build.HARDWARE, then GPU from the
            // renderer string; a null renderer skips the GPU step.
            lookupSocCapability(Build.HARDWARE, socCapabilities)?.let { return it }
            lookupSocCapability(rendererString, gpuCapabilities)?.let { return it }

            // ARMv8 with 6 cores gives PERF_C2_LOW and with 8 cores the medium class; x86 of
            // either width gets the lowest class.
            when (abi) {
                DeviceAbi.ARM_V8 -> return if (cores >= 8) defaultPerf else PERF_C2_LOW
                DeviceAbi.X86, DeviceAbi.X86_64 -> return PERF_C1_LOWEST
                // Below 4 cores is unsupported and 8 or more is low, so only 4 to 7 cores reach
                // the /proc/cpuinfo check.
                DeviceAbi.ARM_V7 -> {
                    if (cores < 4) {
                        return PERF_C0_NOT_SUPPORTED
                    }

                    if (cores >= 8) {
                        return PERF_C2_LOW
                    }

                    var archStr: String
                    try {
                        // A line with "cpu", "architecture" and "8", or one with "processor" and
                        // "aarch64", returns the lowest class; use closes the scanner on that
                        // early return too.
                        Scanner(File("/proc/cpuinfo")).use { scanner ->
                            while (scanner.hasNextLine()) {
                                archStr = scanner.nextLine().lowercase(Locale.ENGLISH)
                                if ((archStr.contains("cpu") && archStr.contains("architecture") && archStr.contains("8"))
                                        || (archStr.contains("processor") && archStr.contains("aarch64"))
                                ) {
                                    return PERF_C1_LOWEST
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // A read failure is logged, then falls through to unsupported, just like a
                        // file with no matching line.
                        Log.e("HardwareCapabilities", "Cannot detect cpu architecture!", e)
                        if (LogConfig.logger != null) {
                            SdkLog.log("HardwareCapabilities", "Cannot detect cpu architecture!")
                        }
                    }

                    return PERF_C0_NOT_SUPPORTED
                }
                else -> return PERF_C0_NOT_SUPPORTED
            }
        }

        /**
         * Implemented in native-core-sdk, which the companion init loads.
         */
        @JvmStatic
        private external fun getAbi(): DeviceAbi
    }
}
