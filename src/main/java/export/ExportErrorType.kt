package export

import androidx.annotation.StringRes
import com.fenriro.sdk.veui.R

/** Why an export failed; ExportError parcels it by name. The screen shows [messageResId]. */
enum class ExportErrorType(@StringRes val messageResId: Int) {
    UNKNOWN(R.string.common_error),
    CODEC_ERROR(R.string.error_during_video_processing),
    EXPORT_RESULT_ERROR(R.string.common_error),
    FFMPEG_ERROR(R.string.error_during_video_processing),
    PREVIEW_ERROR(R.string.export_error_preview),
}
