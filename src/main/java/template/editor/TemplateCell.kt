/*
 * Pairs one template with its loading flag, which markSelected sets.
 */
package template.editor

import com.fenriro.sdk.veui.data.templates.Template

internal data class TemplateCell(val item: Template, val loading: Boolean)
