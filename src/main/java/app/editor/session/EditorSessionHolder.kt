/*
 * Wraps one SessionHelper as a read-only property.
 */
package app.editor.session

class EditorSessionHolder(val editorSessionHelper: SessionHelper)
