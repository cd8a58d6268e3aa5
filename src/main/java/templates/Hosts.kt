package templates

/** The host of the template list: the video editor activity that opens it. */
interface TemplateListHost
