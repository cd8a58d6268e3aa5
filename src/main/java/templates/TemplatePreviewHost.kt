package templates

/** The host of the template preview, which applies the previewed template. */
interface TemplatePreviewHost
