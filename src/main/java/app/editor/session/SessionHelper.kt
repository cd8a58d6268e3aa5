package app.editor.session

/**
 * The editing session's files and settings, shared by the editor screens.
 */
interface SessionHelper : SessionEditor
