package app.garnerex

import app.hardware.AspectRatioSource
import app.hardware.DevicePerformanceClass

// Names that the music library's files (and the merged classes in app.garnerex) give existing
// classes and members.

/** The tracks screen's image loader, under the name its lazy property gives it. */
typealias CategoriesViewModel = app.effects.media.ImageLoader

/** The highest resolution a device class records at: the one it records and previews at. */
val DevicePerformanceClass.maxResolution: AspectRatioSource get() = aspectRatioSource
