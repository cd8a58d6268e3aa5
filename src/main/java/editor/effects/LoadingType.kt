package editor.effects

import io.ion.app.R

/**
 * What the editor's loading screen waits for, with its [title] and [description] strings. Draft
 * export can't be cancelled and shows no measured progress.
 */
enum class LoadingType(val title: Int, val description: Int) {
    IMPORT(R.string.loading_import_title, R.string.loading_import_description),
    EXPORT(R.string.loading_export_title, R.string.loading_export_description),
    EXPORT_DRAFT(R.string.loading_export_draft_title, R.string.loading_export_draft_description),
}
