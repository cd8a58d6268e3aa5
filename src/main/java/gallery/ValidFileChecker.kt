/*
 * A validator that reports every URI as a valid file without inspecting it.
 */
package gallery

import android.net.Uri
import app.media3.FileStatus
import app.media3.MediaValidator

class ValidFileChecker : MediaValidator {
    override fun validate(uri: Uri): FileStatus {
        return FileStatus.VALID_FILE
    }
}
