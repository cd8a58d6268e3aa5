package app.hardware

class HardwareClassSource internal constructor(hardwareClassProvider: HardwareClassProvider) {

    /**
     * Read once at construction from the provider's already detected value.
     */
    val hardwareClass: DevicePerformanceClass = hardwareClassProvider.hardwareClass

    /** What this device class records and previews at. */
    val settings = Settings(hardwareClass.aspectRatioSource)

    class Settings(val resolution: VideoResolution)
}
