package app.effects.media

import androidx.annotation.AttrRes
import androidx.annotation.StringRes
import app.R

/**
 * Which alert the editor shows before it opens the picker again: its title, the theme attribute
 * of its icon, its description and its two buttons' texts.
 */
enum class AlertType(
    @StringRes val titleRes: Int,
    @AttrRes val iconRes: Int,
    @StringRes val descriptionRes: Int,
    @StringRes val positiveButtonRes: Int,
    @StringRes val negativeButtonRes: Int,
) {
    IMPORT_FAILED(
        R.string.alert_import_failed_title,
        android.R.attr.alertDialogIcon,
        R.string.alert_import_failed_description,
        R.string.alert_import_failed_positive,
        R.string.alert_import_failed_negative,
    ),
}
