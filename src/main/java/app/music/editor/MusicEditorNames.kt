package app.music.editor

import editor.effects.VoiceRecord

// The names the music editor's files call on the classes they use, pointed at the members that
// hold them.

/** A voice record's id, the uuid its music effect takes. */
internal val VoiceRecord.uuid get() = id
