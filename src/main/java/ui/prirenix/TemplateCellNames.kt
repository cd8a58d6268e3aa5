package ui.prirenix

import com.fenriro.sdk.veui.data.templates.Template
import template.editor.TemplateCell

// A template row's fields under the short names MediaListAdapter's project rows read: the cell's
// template and loading flag; the template's name (d), duration (e), clips (x) and preview image (i).
internal val TemplateCell.template get() = item

internal val TemplateCell.isLoading get() = loading

internal val Template.d get() = name

internal val Template.e get() = duration

internal val Template.x get() = clips

internal val Template.i get() = previewUrl
