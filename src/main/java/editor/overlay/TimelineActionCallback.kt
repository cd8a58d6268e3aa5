package editor.overlay

/** What the editor's timeline (TimeLineEditorView) asks of its owner: its thumbnail strip's needs, handed on. */
interface TimelineActionCallback : ThumbnailsActionCallback
