/*
 * Holds the export directory together with the file-name helper and watermark holder that an
 * export run uses.
 */
package export

import android.net.Uri
import app.media7.MediaFileNameHelper
import app.watermark.WatermarkProviderHolder

class ExportEnvironment(
    val exportDir: Uri,
    val mediaFileNameHelper: MediaFileNameHelper,
    val watermarkBuilder: WatermarkProviderHolder,
)
