package templates

/** The host of the template editor, told when the edited template has been exported. */
interface TemplateEditorHost
