/*
 * Holds one EditorConfig, set at construction, to pass as one object.
 */
package adjust

import app.editor5.EditorConfig

class EditorConfigHolder(val editorConfig: EditorConfig)
