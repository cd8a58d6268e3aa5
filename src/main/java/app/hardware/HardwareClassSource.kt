package app.hardware

class HardwareClassSource internal constructor(hardwareClassProvider: HardwareClassProvider) {

    /**
     * Read once at construction from the provider's already detected value.
     */
    val hardwareClass: DevicePerformanceClass = hardwareClassProvider.hardwareClass
}
