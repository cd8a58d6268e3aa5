package app.hardware

/** The template editor's name of the device's resolution settings. */
typealias VideoResolutionProvider = HardwareClassSource
