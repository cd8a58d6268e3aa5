package editor.effects

/**
 * What a caption edit puts back on redo, kept in [EditorSnapshot.redoCaptionData]; no edit
 * stores one yet.
 */
class CaptionRedoData
