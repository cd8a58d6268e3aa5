package app.params

/** What the object effects' action buttons are built for: whether captions can be made. */
data class EffectActionsParams(val captionsEnabled: Boolean)
