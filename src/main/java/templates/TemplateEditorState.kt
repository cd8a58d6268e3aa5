package templates

/** The template editor's effects state under the name the text editor's done action reads it by. */
typealias TemplateEditorState = editor.effects.TemplateEditorEffectsState
