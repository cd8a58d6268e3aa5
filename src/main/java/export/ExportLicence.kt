package export

import app.license.Platform
import app.watermark.watermarkDisabled

// The licence under the names the export reads it by: no licence term removes the watermark.

fun Platform.current(): Platform = this

val Platform.watermarkRemoved: Boolean get() = watermarkDisabled
