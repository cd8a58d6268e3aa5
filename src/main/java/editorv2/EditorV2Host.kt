package editorv2

/** The host of the V2 editor: the video editor activity that opens it. */
interface EditorV2Host
