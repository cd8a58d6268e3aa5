/*
 * Waits one second, then loads the template through the effects manager and returns the result.
 */
package template.editor

import com.fenriro.sdk.veui.data.templates.Template
import kotlinx.coroutines.delay

suspend fun TemplateLoadCoroutine(template: Template, viewModel: TemplateEditorViewModel): Any? {
    delay(1000L)
    return viewModel.effectsManager.loadTemplate(template)
}
