package app.hardware

class HardwareClassSource internal constructor(hardwareClassProvider: HardwareClassProvider) {

    /**
     * Read once at construction from the provider's already detected value.
     */
    val hardwareClass: DevicePerformanceClass = hardwareClassProvider.hardwareClass

    /** What this device class records and previews at: full HD on the high classes, HD on the middle ones, SD below. */
    val settings = Settings(
        when (hardwareClass) {
            DevicePerformanceClass.PERF_C4_HIGH, DevicePerformanceClass.PERF_C5_HIGHEST -> VideoResolution.FHD
            DevicePerformanceClass.PERF_C2_LOW, DevicePerformanceClass.PERF_C3_MEDIUM -> VideoResolution.HD
            else -> VideoResolution.SD
        }
    )

    class Settings(val resolution: VideoResolution)
}
