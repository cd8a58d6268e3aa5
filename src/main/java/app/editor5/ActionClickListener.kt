package app.editor5

/**
 * A one-shot action of an editor screen for its fragment to carry out: [Next] goes on,
 * [Dialog] asks for a confirmation first.
 */
abstract class ActionClickListener
