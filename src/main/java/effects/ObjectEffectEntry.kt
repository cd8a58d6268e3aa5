package effects

/** The camera utilities' name for a blur (pixelate) effect as the session file keeps it. */
typealias ObjectEffectEntry = app.editor.session.SerializableBlurEffect
