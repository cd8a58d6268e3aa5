package dialoghost

import template.editor.TemplateEditorFragment

/** The screen whose dismissed trim sheet clears its "a sheet is showing" flag: the template editor. */
typealias DialogHostFragment = TemplateEditorFragment

fun TemplateEditorFragment.setDialogShown(shown: Boolean) = setBottomSheetShowing(shown)
