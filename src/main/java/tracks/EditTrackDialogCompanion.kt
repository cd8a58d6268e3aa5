package tracks

/** The companion of the music track sheet (app.music.editor.EditTrackDialogFragment), which its show listener names. */
interface EditTrackDialogCompanion
