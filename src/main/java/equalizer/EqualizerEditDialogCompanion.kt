package equalizer

/** The companion of the voice effects sheet (app.music.editor.EqualizerEditDialog), which its Java listeners name. */
interface EqualizerEditDialogCompanion
