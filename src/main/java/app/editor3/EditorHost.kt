package app.editor3

/** The host of the timeline editor (V1): the video editor activity that opens it. */
interface EditorHost
