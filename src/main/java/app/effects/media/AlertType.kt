package app.effects.media

import io.ion.app.R

/**
 * Which alert the editor shows, with its title, the theme attribute of its icon, its text and its
 * two buttons.
 */
enum class AlertType(
    val titleRes: Int,
    val iconRes: Int,
    val descriptionRes: Int,
    val positiveButtonRes: Int,
    val negativeButtonRes: Int,
) {
    IMPORT_FAILED(
        R.string.alert_import_failed_title, R.attr.editorAlertIcon, R.string.alert_import_failed_description,
        R.string.alert_ok, R.string.alert_cancel,
    ),
    TRY_AGAIN_AI_CLIPPING(
        R.string.alert_try_again_ai_clipping_title, R.attr.editorAlertIcon,
        R.string.alert_try_again_ai_clipping_description, R.string.alert_try_again, R.string.alert_cancel,
    ),
    CREATE_NEW_CAPTIONS(
        R.string.alert_create_new_captions_title, R.attr.editorAlertIcon,
        R.string.alert_create_new_captions_description, R.string.alert_create, R.string.alert_cancel,
    ),
    DELETE_ALL_CAPTIONS(
        R.string.alert_delete_all_captions_title, R.attr.editorAlertIcon,
        R.string.alert_delete_all_captions_description, R.string.alert_delete, R.string.alert_cancel,
    ),
    ADJUST_CLIPS(
        R.string.alert_adjust_clips_title, R.attr.editorAlertIcon,
        R.string.alert_adjust_clips_description, R.string.alert_ok, R.string.alert_cancel,
    ),
    PREMIUM_AUDIO_QUALITY(
        R.string.alert_premium_audio_quality_title, R.attr.editorAlertIcon,
        R.string.alert_premium_audio_quality_description, R.string.alert_ok, R.string.alert_cancel,
    ),
    PIP_USE_HEADPHONES(
        R.string.alert_pip_use_headphones_title, R.attr.editorAlertIcon,
        R.string.alert_pip_use_headphones_description, R.string.alert_ok, R.string.alert_cancel,
    ),
    USE_MASK_TO_RECORD_VIDEO(
        R.string.alert_use_mask_to_record_video_title, R.attr.editorAlertIcon,
        R.string.alert_use_mask_to_record_video_description, R.string.alert_ok, R.string.alert_cancel,
    ),
    DELETE_LAST_VIDEO(
        R.string.alert_delete_last_video_title, R.attr.editorAlertIcon,
        R.string.alert_delete_last_video_description, R.string.alert_delete, R.string.alert_cancel,
    ),
    SAVE(
        R.string.alert_save_title, R.attr.editorAlertIcon,
        R.string.alert_save_description, R.string.alert_save, R.string.alert_discard,
    ),
    UPDATE(
        R.string.alert_update_title, R.attr.editorAlertIcon,
        R.string.alert_update_description, R.string.alert_update, R.string.alert_discard,
    ),
    RESTORE(
        R.string.alert_restore_title, R.attr.editorAlertIcon,
        R.string.alert_restore_description, R.string.alert_restore, R.string.alert_discard,
    ),
    REMOVE(
        R.string.alert_remove_title, R.attr.editorAlertIcon,
        R.string.alert_remove_description, R.string.alert_remove, R.string.alert_cancel,
    ),
    RESET_EFFECTS(
        R.string.alert_reset_effects_title, R.attr.editorAlertIcon,
        R.string.alert_reset_effects_description, R.string.alert_reset, R.string.alert_cancel,
    ),
}

/** The draft alert's mode: SAVE asks to save a new draft, UPDATE to update the open one. */
typealias SaveMode = AlertType
typealias DraftSaveMode = AlertType
