package app.videoeditor

import effect.timeline.TimelineEffect

/** The V2 editor's screen states (which sheet or edit mode is open), as its view model's screenState holds them. */
interface EditorState

/** The main screen: with nothing selected (IDLE), or back from the effects sheet or the volume edit. */
enum class MainState : EditorState { IDLE, AFTER_EFFECTS, AFTER_VOLUME }

/** The effects sheet's views: its list, grid, one category, one effect's preview. */
object EffectsListState : EditorState
object EffectsGridState : EditorState
object EffectsCategoryState : EditorState
object EffectsPreviewState : EditorState

/** An effect on the timeline (an object) edited; the objects' list; one object's preview. */
data class ObjectEditState(val effect: TimelineEffect) : EditorState
object ObjectListState : EditorState
object ObjectPreviewState : EditorState

/** Drawing on the video, while the draw sheet is open. */
interface DrawModeState : EditorState
object DrawingState : DrawModeState
