package app.editor.trimmer

typealias TrimmerParams = editor.effects.EditorArgs
