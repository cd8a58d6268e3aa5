package app.editor.session

/** The effects of a session that holds none yet: no colour, full volumes, no music, objects or timed effects. */
val defaultEditorSession = SerializableEditorEffects(null, 1f, 1f, emptyList(), emptyList(), emptyList())
