package templates

/** The host of the template list: the video editor activity that opens it. */
interface TemplateListHost

/** The host of the template preview: the video editor activity that opens it. */
interface TemplatePreviewHost

/** The host of the template editor: the video editor activity that opens it. */
interface TemplateEditorHost
