package app.hardware

/**
 * How capable the device is, from not supported (C0) to the highest class (C5).
 */
enum class DevicePerformanceClass {
    PERF_C0_NOT_SUPPORTED,
    PERF_C1_LOWEST,
    PERF_C2_LOW,
    PERF_C3_MEDIUM,
    PERF_C4_HIGH,
    PERF_C5_HIGHEST
}
