package app.effects.media

/**
 * Whether an editor feature is on, and how it confirms and saves a draft.
 */
enum class FeatureState {
    DISABLED,
    ENABLED,
    ENABLED_WITH_CONFIRMATION,
    ENABLED_ASK_TO_SAVE,
    ENABLED_SAVING_DRAFT,
    ENABLED_SAVING_DRAFT_WITH_CONFIRMATION,
}
