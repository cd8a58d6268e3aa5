package templates

/** The host of the templates list: the list fragment's callback. */
typealias TemplateListHost = template.editor.TemplatesListFragment.Callback
