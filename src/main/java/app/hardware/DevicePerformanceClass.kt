package app.hardware

/**
 * How capable the device is, from not supported (C0) to the highest class (C5), with the
 * resolution it records and previews at: full HD on the high classes, HD on the middle ones, SD
 * below.
 */
enum class DevicePerformanceClass(val aspectRatioSource: AspectRatioSource) {
    PERF_C0_NOT_SUPPORTED(AspectRatioSource.SD),
    PERF_C1_LOWEST(AspectRatioSource.SD),
    PERF_C2_LOW(AspectRatioSource.HD),
    PERF_C3_MEDIUM(AspectRatioSource.HD),
    PERF_C4_HIGH(AspectRatioSource.FHD),
    PERF_C5_HIGHEST(AspectRatioSource.FHD)
}
